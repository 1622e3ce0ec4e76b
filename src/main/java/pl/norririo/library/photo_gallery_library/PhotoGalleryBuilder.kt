/*
 * Creates a PhotoGalleryFragment whose arguments hold the index of the first page, 0 unless set;
 * the fragment clamps that index to its photos.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle

class PhotoGalleryBuilder {
    private var currentItem = 0

    /**
     * The index of the page shown first.
     */
    fun setCurrentItem(index: Int): PhotoGalleryBuilder = apply { currentItem = index }

    fun build(): PhotoGalleryFragment = PhotoGalleryFragment().apply {
        arguments = Bundle().apply { putInt(PhotoGalleryFragment.CURRENT_ITEM_KEY, currentItem) }
    }
}
