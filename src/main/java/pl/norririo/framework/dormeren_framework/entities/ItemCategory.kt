/*
 * Describes one category and lets it cross a Parcel, while loadIcon fetches its icon through the
 * application's image manager. writeToParcel and CREATOR share a fixed field order, and a null
 * parentId travels as the sentinel NO_PARENT, which the reader turns back into null.
 */
package pl.norririo.framework.dormeren_framework.entities

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import io.reactivex.Single
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.library.baseEntity.Entity

/**
 * A category of items; [parentId] is null for a top-level category.
 */
data class ItemCategory(
    override val id: Int,
    var name: String = "",
    var parentId: Int? = null,
    var type: CategoryType = CategoryType.ERROR
) : Entity(id), Parcelable {

    /**
     * Downloads the icon at the URL UrlProvider gives for this id and wraps the bitmap in a
     * BitmapDrawable built with the application's resources.
     */
    fun loadIcon(): Single<Drawable> = BaseDormerenApplication.imageManager.download(UrlProvider.getCategoryIconUrl(id))
        .map { BitmapDrawable(BaseDormerenApplication.application.resources, it) }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // A null parent is written as NO_PARENT, so a real parent id equal to Int.MIN_VALUE would
        // also read back as null.
        parcel.writeInt(parentId ?: NO_PARENT)
        parcel.writeString(type.name)
    }

    override fun describeContents() = 0

    companion object {
        private const val NO_PARENT = Int.MIN_VALUE

        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemCategory> {
            // Example: parentId null is written as Int.MIN_VALUE, read back, fails takeIf and
            // becomes null again; parentId 7 passes through as 7.
            override fun createFromParcel(parcel: Parcel) = ItemCategory(
                parcel.readInt(),
                parcel.readString().orEmpty(),
                parcel.readInt().takeIf { it != NO_PARENT },
                CategoryType.valueOf(parcel.readString() ?: CategoryType.ERROR.name)
            )

            override fun newArray(size: Int) = arrayOfNulls<ItemCategory>(size)
        }
    }
}
