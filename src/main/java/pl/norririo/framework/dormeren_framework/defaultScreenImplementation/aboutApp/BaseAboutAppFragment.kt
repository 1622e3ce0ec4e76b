package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.aboutApp

import android.os.Bundle
import android.view.View
import android.widget.TextView
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

/**
 * The about page: the content page of the slug, with the app version (putVersion) under it.
 */
open class BaseAboutAppFragment : WebViewBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key core's Bundle.putVersion writes.
        val version = arguments?.getString("VERSION") ?: return
        view.findViewById<TextView>(R.id.web_view_version).apply {
            text = getString(R.string.app_version, version)
            visibility = View.VISIBLE
        }
    }
}
