/*
 * Opens the given URL in a browser, using the fragment's context, each time the attached view is
 * clicked.
 */
package pl.dormeren.amistad.pttk.screen.tutorial

import android.view.View
import pl.norririo.library.android_utils_library.openBrowser

internal class IconClickListener(private val iconUrl: String, private val fragment: TutorialFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        openBrowser(fragment.requireContext(),iconUrl)
    }
}
