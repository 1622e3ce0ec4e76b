/*
 * Passes gallery settings to DormerenGalleryActivity through intent extras. Writer fills a bundle
 * and starts the activity with it, and the activity reads the same key back with Reader.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.gallery.PhotoItemProvider

sealed class DormerenGalleryConfigurator private constructor() {

    companion object {
        private const val PHOTO_PROVIDER_KEY = "photo_provider_key"
    }

    class Writer(private val bundle: Bundle = Bundle()) {

        fun withPhotoProvider(provider: PhotoItemProvider) = apply {
            bundle.putParcelable(PHOTO_PROVIDER_KEY, provider)
        }

        fun start(context: Context) {
            val intent = Intent(context, DormerenGalleryActivity::class.java)
            intent.putExtras(bundle)
            context.startWithDefaultAnimation(intent)
        }
    }

    class Reader(bundle: Bundle?) {

        /**
         * A null bundle or a missing key gives null, and the activity then loads from the
         * repository instead.
         */
        val photoItemProvider: PhotoItemProvider? = bundle?.getParcelable(PHOTO_PROVIDER_KEY)
    }
}
