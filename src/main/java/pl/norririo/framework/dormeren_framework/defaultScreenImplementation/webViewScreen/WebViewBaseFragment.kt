/*
 * Once the view exists, loads a page through a view model scoped to this fragment, then calls
 * onPageLoaded on the main thread to write the page's HTML into the layout's web view; the
 * subscription is released with the view.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.webViewScreen

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.baseViewModel.WebViewScreenViewModel
import pl.norririo.framework.dormeren_framework.entities.Page
import pl.norririo.framework.dormeren_framework.extensions.slug

/**
 * Shows the content page whose slug the arguments carry (putSlug); without a slug it stays empty.
 */
open class WebViewBaseFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_web_view

    open val viewModel: WebViewScreenViewModel by lazy {
        ViewModelProviders.of(this).get(WebViewScreenViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val slug = arguments?.slug ?: return
        // A load error is rethrown from the error callback rather than shown on screen.
        viewModel.loadPageBySlug(slug)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onPageLoaded(it) }, { throw it })
            .releaseOnDestroyView()
    }

    /**
     * Open for subclasses; the default finds web_view through requireView, which throws if no view
     * is attached.
     */
    open fun onPageLoaded(page: Page) {
        // Base and history URLs are null, so the content is loaded as given and its relative links
        // have no base to resolve against.
        requireView().findViewById<WebView>(R.id.web_view)
            .loadDataWithBaseURL(null, page.content, "text/html", "UTF-8", null)
    }
}
