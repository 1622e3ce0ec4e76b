/*
 * Shows a photo gallery built from intent extras: a URL, a current index and a list of ids. On
 * first creation the items are built on the IO dispatcher, either from a provider passed through
 * the configurator's Reader or, without one, from the multimedia repository id by id. The activity
 * then switches to the main dispatcher, puts a gallery fragment in the container and loads the
 * items into it.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_dormeren_framework.R
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.dormeren_framework.extensions.getIds
import pl.norririo.framework.dormeren_framework.repository.multimediaRepository.MultimediaRepository
import pl.norririo.library.android_utils_library.getURL
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.library.photo_gallery_library.PhotoItem
import pl.norririo.library.photo_utils_library.Photo

internal class DormerenGalleryActivity : AppCompatActivity(), CoroutineScope {

    private val job = Job()
    /**
     * Coroutines launched from this activity run on the main dispatcher unless given another, and
     * are children of job, which ends with the activity.
     */
    override val coroutineContext = DispatcherProvider.main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gallery)

        // Each of these reads needs extras to be present; without them the !! throws.
        val currentUrl = intent.extras!!.getURL()
        val currentMultimediaId = intent.extras!!.getIndex()
        val multimediaIds = intent.extras!!.getIds()

        // The list is filled on the IO thread and read only after withContext moves to main, so
        // the two uses run one after the other.
        val photoItems = arrayListOf<PhotoItem>()

        val configReader = DormerenGalleryConfigurator.Reader(intent.extras)

        launch(DispatcherProvider.IO) {
            // The items are loaded off the main thread. The gallery is only built on first
            // creation; on recreation the fragment manager restores the existing fragment, so it
            // is not replaced again.
            if (savedInstanceState == null) {
                if (configReader.photoItemProvider == null) {
                    for (multimediaId in multimediaIds) {
                        // blockingGet blocks the IO thread for each id, and the items keep the
                        // order of multimediaIds. An error from the load is thrown here and ends
                        // the coroutine.
                        val multimedia = MultimediaRepository().loadMultimedia(multimediaId).blockingGet()
                        photoItems.add(PhotoItem(
                                Photo.Url(UrlProvider.getItemPictureUrl(multimediaId, ImageSize.XXLARGE)),
                                multimedia.title,
                                multimedia.author))
                    }

                    // The extra URL always comes after the repository items, so with 3 ids it
                    // becomes item index 3.
                    if (currentUrl.isNotEmpty())
                        photoItems.add(PhotoItem(Photo.Url(currentUrl)))
                } else {
                    photoItems.addAll(configReader.photoItemProvider.loadPhotoItems())
                }
                withContext(DispatcherProvider.main) {
                    val fragment = PhotoGalleryBuilder().setCurrentItem(currentMultimediaId).build()
                    // commitAllowingStateLoss lets the commit proceed even if state was saved
                    // while loading ran.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .commitAllowingStateLoss()

                    fragment.load(photoItems)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancellation does not interrupt a blocking load, but withContext checks it when
        // switching to main, so a late load never touches the fragment manager.
        job.cancel()
    }
}
