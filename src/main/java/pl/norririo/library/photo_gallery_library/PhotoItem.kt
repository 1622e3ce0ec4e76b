package pl.norririo.library.photo_gallery_library

import pl.norririo.library.photo_utils_library.Photo

/**
 * A gallery page: the photo with its title and author, if known.
 */
class PhotoItem(val photo: Photo, val title: String? = null, val author: String? = null)
