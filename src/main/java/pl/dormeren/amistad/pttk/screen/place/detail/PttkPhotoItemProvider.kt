/*
 * Supplies gallery photos for an item and can be written to and restored from a Parcel. If the
 * item carries a custom photo path, that single local file is the whole gallery. Otherwise each
 * multimedia entry becomes a remote photo at XXLARGE size, with its title and author.
 */
package pl.dormeren.amistad.pttk.screen.place.detail

import android.os.Parcel
import android.os.Parcelable

import java.io.File

import pl.norririo.framework.core_dormeren_framework.gallery.PhotoItemProvider
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.dormeren_framework.entities.Item
import pl.norririo.library.photo_gallery_library.PhotoItem
import pl.norririo.library.photo_utils_library.Photo
import pl.dormeren.amistad.pttk.settings.ApplicationSettings

class PttkPhotoItemProvider(
    private val item: Item,
    private val filePath: String? = item.customAttributes
        .get(ApplicationSettings.MY_PLACE_PHOTO_PATH_KEY) as? String
) : PhotoItemProvider {

    override suspend fun loadPhotoItems(): Collection<PhotoItem>  {
        // A local path wins even when the item also has multimedia; with no path, an empty
        // multimedia list gives an empty collection.
        if (filePath != null) {
            return listOf(
                PhotoItem(Photo.File(File(filePath))))
        }
        return item.multimediaList.map {
            PhotoItem(
                Photo.Url(it.getUrl(ImageSize.XXLARGE)), it.title, it.author)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        parcel.writeString(filePath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PttkPhotoItemProvider> = object : Parcelable.Creator<PttkPhotoItemProvider> {
            // Reads fields in the order writeToParcel wrote them: the item first, then the
            // nullable path.
            override fun createFromParcel(parcel: Parcel) = PttkPhotoItemProvider(
                parcel.readParcelable(PttkPhotoItemProvider::class.java.classLoader)!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<PttkPhotoItemProvider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
