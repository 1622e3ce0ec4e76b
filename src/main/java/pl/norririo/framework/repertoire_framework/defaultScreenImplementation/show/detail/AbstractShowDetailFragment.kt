/*
 * Displays one show's details. On resume it asks the view model to load the show whose id comes
 * from the fragment arguments. Once view state is restored, it listens to the view model's
 * emitter, keeps only successful responses and binds them on the main thread. Binding fills the
 * views through a lazily built binder, loads the photo with Glide, renders the description as
 * styled HTML in a web view and opens a gallery when the image is tapped. Subclasses supply the
 * view model and can replace the binder, the view ids and the load steps.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core.base.lazyFragment
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.core_dormeren_framework.util.CustomWebViewClient
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.gallery.DormerenGalleryActivity
import pl.norririo.framework.dormeren_framework.extensions.putIds
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState
import pl.norririo.library.view_utils_library.onClick

abstract class AbstractShowDetailFragment : ArgumentProcessorFragment() {

    abstract val viewModel: AbstractShowViewModel

    /**
     * Built on first access from the fragment view and dropped with that view; the view must exist.
     */
    open val showBinder: BaseShowBinder by lazyFragment {
        // The fragment's root view is cast to ViewGroup for the binder. The photo URL is built
        // from the show's photo id at medium size.
        object : BaseShowBinder(view as ViewGroup) {
            override fun handleImage(imageView: ImageView, show: Show) {
                val photoUrl = UrlProvider.getItemPictureUrl(show.photoId, ImageSize.MEDIUM)
                Glide.with(context!!).load(photoUrl).into(imageView)
            }
        }
    }

    open val descriptionWebViewId: Int
        get() = R.id.description_web_view

    open val itemDetailPanelId: Int
        get() = R.id.show_detail_panel

    /**
     * Looked up in the current view on each access; null while there is no view.
     */
    protected val descriptionWebView get() =
        view?.findViewById<WebView>(descriptionWebViewId)
    protected val itemDetailPanel get() =
        view?.findViewById<ViewGroup>(itemDetailPanelId)

    override fun onResume() {
        super.onResume()
        // A missing arguments bundle or id falls back to 0, which means no show, so nothing is
        // requested. Otherwise the load is repeated on every resume.
        val showId = arguments?.getItemId() ?: 0

        if (showId != 0) {
            viewModel.loadShow(showId)
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // The flatMap drops every non-success response, so loading and failure models never reach
        // the subscriber. Only errors raised by the stream itself reach
        // onLinkBeforeShowLoadedError.
        compositeDisposable.add(viewModel
                .showModelEmitter
                .flatMap {
                    when (it) {
                        is ResponseModel.Success -> Observable.just(it)
                        else -> Observable.empty()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data -> loadShow(data.data) }, { onLinkBeforeShowLoadedError(it) }))
    }

    /**
     * Turns a stream error into a FAILURE activity state carrying the throwable's localized
     * message, which may be null.
     */
    open fun onLinkBeforeShowLoadedError(throwable: Throwable) {
        val message = throwable.localizedMessage
        forceActivityState(ResponseState.FAILURE(message))
    }

    /**
     * Called once for each successful response. The image click listener is set again on every
     * call, so a tap opens the photo of the most recently bound show.
     */
    protected open fun loadShow(show: Show) {
        showBinder.bind(show)
        prepareDescription(show.description, descriptionWebView)

        view?.findViewById<View>(R.id.image)?.onClick {
            with(Bundle()) {
                // The gallery gets a list with a single id, this show's photo id.
                putIds(listOf(show.photoId))
                val intent = Intent(context, DormerenGalleryActivity::class.java)
                intent.putExtras(this)
                context!!.startWithDefaultAnimation(intent)
            }
        }
    }

    /**
     * Does nothing when the web view is absent. The link-handling client gets the detail panel as
     * looked up at this moment, which is null if the panel id is not in the view.
     */
    protected open fun prepareDescription(description: String, view: WebView?) {
        view?.let {
            it.webViewClient = CustomWebViewClient(context, itemDetailPanel)

            val fontSettings = BaseDormerenApplication.settings.fontSettings
            it.settings.defaultTextEncodingName = "utf-8"

            // Loads HTML with no base URL. The decorator wraps the description to remove
            // horizontal scrolling, justify the text and apply the configured web view font, font
            // color and font size.
            it.loadDataWithBaseURL(null, WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAligment("justify")
                    .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                    .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                    .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                    .build(description), "text/html", "UTF-8", null)
        }
    }
}
