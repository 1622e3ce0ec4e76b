package pl.norririo.framework.core_dormeren_framework.gallery

import android.os.Parcelable
import pl.norririo.library.photo_gallery_library.PhotoItem

/**
 * Gives the photos a gallery screen shows; it travels to the screen in a Bundle.
 */
interface PhotoItemProvider : Parcelable {
    suspend fun loadPhotoItems(): Collection<PhotoItem>
}
