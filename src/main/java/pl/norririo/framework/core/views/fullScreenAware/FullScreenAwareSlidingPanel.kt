package pl.norririo.framework.core.views.fullScreenAware

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sothree.slidinguppanel.ScrollableViewHelper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core.viewState.FullScreenState

/**
 * The sliding panel of framework screens, with shorthands for its states. "Visible" means the
 * panel content is out (expanded or anchored). The screen behind the panel counts as full screen
 * while the panel is collapsed or hidden: each settled state is reported to the
 * changeFullScreenMethod, and each state of the fullScreenEmitter goes to the
 * onFullScreenChangeBehavior.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SlidingUpPanelLayout(context, attrs, defStyle) {

    private var changeFullScreenMethod: ((FullScreenState, PanelState) -> Unit)? = null
    private var onFullScreenChange: ((FullScreenState) -> Unit)? = null
    private var fullScreenSubscription: Disposable? = null

    init {
        addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {}

            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState) {
                if (newState == PanelState.DRAGGING) return
                val fullScreen =
                    if (newState == PanelState.COLLAPSED || newState == PanelState.HIDDEN) FullScreenState.OPEN
                    else FullScreenState.CLOSE
                changeFullScreenMethod?.invoke(fullScreen, newState)
            }
        })
    }

    val isVisible: Boolean
        get() = panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED

    /**
     * The scrolling view inside the panel content (the layout only has a setter for it).
     */
    var scrollableView: View? = null
        @JvmName("scrollableViewOf") get
        @JvmName("assignScrollableView") set(value) {
            field = value
            setScrollableView(value)
        }

    var scrollableViewHelper: ScrollableViewHelper? = null
        @JvmName("scrollableViewHelperOf") get
        @JvmName("assignScrollableViewHelper") set(value) {
            field = value
            if (value != null) setScrollableViewHelper(value)
        }

    fun expand() {
        panelState = PanelState.EXPANDED
    }

    fun collapse() {
        panelState = PanelState.COLLAPSED
    }

    fun hide() {
        panelState = PanelState.HIDDEN
    }

    fun setChangeFullScreenMethod(method: (FullScreenState, PanelState) -> Unit) {
        changeFullScreenMethod = method
    }

    fun setOnFullScreenChangeBehavior(behavior: (FullScreenState) -> Unit) {
        onFullScreenChange = behavior
    }

    fun setFullScreenEmitter(emitter: Observable<FullScreenState>) {
        fullScreenSubscription?.dispose()
        fullScreenSubscription = emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFullScreenChange?.invoke(it) }
    }

    override fun onDetachedFromWindow() {
        fullScreenSubscription?.dispose()
        super.onDetachedFromWindow()
    }
}
