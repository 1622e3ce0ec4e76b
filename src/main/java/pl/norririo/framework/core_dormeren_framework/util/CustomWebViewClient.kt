package pl.norririo.framework.core_dormeren_framework.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Opens links of a description in the browser, and lays [panel] out again once the description
 * is loaded, so it fits the loaded content.
 */
class CustomWebViewClient(private val context: Context?, private val panel: ViewGroup?) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
        if (context == null) return false
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        panel?.requestLayout()
    }
}
