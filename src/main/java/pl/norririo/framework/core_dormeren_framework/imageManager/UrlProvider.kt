/*
 * Builds server URLs for media, quest and advertising resources by joining fixed path templates
 * onto one shared base URL. Every function joins baseUrl and the path by plain concatenation, so
 * baseUrl must end with a slash for the result to be a valid path. Image functions fill a size
 * slot from ImageSize.text.
 */
package pl.norririo.framework.core_dormeren_framework.imageManager

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.types.CategoryType

object UrlProvider {

    /**
     * Resolved on first access and then cached, so BaseDormerenApplication.manager must be ready
     * before the first URL is built, and later base URL changes are not picked up.
     */
    val baseUrl by lazy {
        BaseDormerenApplication.manager.getBaseUrl()
    }

    fun getCategoryMarkerUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL): String {
        // For categoryId 5 this gives baseUrl + "media/category/5/marker-" + size.text + ".png".
        return "$baseUrl" + "media/category/$categoryId/marker-${size.text}.png"
    }


    fun getQuestTaskMediaUrl(id: Int): String {
        return "$baseUrl" + "quest/media/task/id/$id"
    }

    fun getQuestPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        return "$baseUrl" + "quest/media/thumb/id/$id/${size.text}.png"
    }

    fun getQuestGamePictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        return "$baseUrl" + "quest/media/game/id/$id/${size.text}.png"
    }

    fun getQuestLevelPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        return "$baseUrl" + "quest/media/level/id/$id/${size.text}.png"
    }

    fun getQuestGameAudioUrl(id: Int): String {
        // Shares the quest/media/task/id prefix with getQuestTaskMediaUrl, but adds .mp3 straight
        // after the id.
        return "$baseUrl" + "quest/media/task/id/$id.mp3"
    }


    fun getItemPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        return "$baseUrl" + "media/photo/$id/${size.text}.png"
    }

    fun getMultimediaUrl(id: Int): String {
        return "$baseUrl" + "media/get/$id"
    }


    fun getAdvertisePictureUrl(advertiseId: Int): String {
        return "$baseUrl" + "media/adv/$advertiseId"
    }

    fun getCategoryIconUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL): String {
        return "$baseUrl" + "media/category/$categoryId/icon-${size.text}.png"
    }

    fun getNewsCategoryIconUrl(categoryId: Int): String {
        // The query value is the string form of CategoryType.ARTICLE, and this URL has no size
        // variant.
        return "$baseUrl" + "media/category/$categoryId" + "?type=${CategoryType.ARTICLE}"
    }
}
