package pl.norririo.framework.core_dormeren_framework.entities

import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.library.baseEntity.Entity

/**
 * A photo (or other medium) of an item, shown in [ordinal] order.
 */
data class Multimedia(
    override val id: Int,
    var itemId: Int = 0,
    var type: String = "",
    var author: String = "",
    var title: String = ""
) : Entity(id) {

    fun isPhoto() = type == PHOTO

    /**
     * The address of the photo in [size].
     */
    fun getUrl(size: ImageSize) = UrlProvider.getItemPictureUrl(id, size)

    companion object {
        const val PHOTO = "photo"
    }
}
