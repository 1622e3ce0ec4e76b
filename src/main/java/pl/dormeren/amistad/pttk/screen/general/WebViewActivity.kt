/*
 * Hosts a framework web view fragment and sets the screen title from the launching intent's
 * extras.
 */
package pl.dormeren.amistad.pttk.screen.general

import android.os.Bundle

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment
import pl.norririo.library.android_utils_library.getTitle
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

open class WebViewActivity : BaseDormerenActivity() {
    override var dataFragment: AbstractPostFragment = WebViewBaseFragment()
    override val titleProvider: RxRelay<String> = RxRelay()

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            val title = bundle.getTitle()
            // An empty title is not pushed, so the relay gets no value from the extras.
            if (title.isNotEmpty()) {
                titleProvider.pushToRelay(title)
            }
        }
        // The title is pushed before super.onCreate, so the relay already holds it when the base
        // activity's setup runs.
        super.onCreate(savedInstanceState)
    }
}
