/*
 * Provides a bottom-anchored panel that holds a height-profile chart and a close button, and
 * slides down to hide or up to show with animations. The opened flag turns each open or close into
 * a no-op when the panel is already in that state. The public variants also notify
 * stateChangeListener, while the internal ones stay silent. Assigning fullScreenEmitter
 * resubscribes, and a false emission closes the panel without notifying the listener.
 * createDefault builds, pads, adds and wires an instance in a fixed order.
 */
package pl.norririo.framework.dormeren_framework.view.closable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Random
import kotlinx.android.synthetic.main.managable_chart_view_layout.view.*
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.view.FullScreenAwareView
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick

class ManageableHeightProfile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {

    override fun onFullscreenChanged(fullscreen: Boolean) {
        // Leaving fullscreen goes through internalClose, so the listener hears nothing; a true
        // value is ignored.
        if (!fullscreen) internalClose()
    }

    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    override val compositeDisposable = CompositeDisposable()

    override var stateChangeListener: ((visible: Boolean) -> Unit)? = null

    var visibleOnStart: Boolean = false

    /**
     * Starts true so that the internalClose in init gets past its guard and actually hides the
     * view.
     */
    var opened = true


    val defaultLayoutParams = createDefaultParams()

    lateinit var root: ViewGroup

    lateinit var heightProfile: HeightProfile

    lateinit var closeButton: ImageButton

    init {

        inflate(context, R.layout.managable_chart_view_layout, this)

        root = root_view
        heightProfile = chart_view
        closeButton = top_label_close_button
        layoutParams = defaultLayoutParams


        top_label_close_button.onClick {
            publicClose()
        }

        // visibleOnStart still holds its default false while init runs, so every newly constructed
        // panel ends up hidden with opened set to false.
        if (!visibleOnStart) internalClose()


    }


    override fun internalClose() {
        if (!opened) return
        val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_down)
        startAnimation(animation)
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) return
        // The listener is told before the close animation starts, whereas publicOpen notifies
        // after opening.
        stateChangeListener?.invoke(false)
        internalClose()
    }

    override fun internalOpen() {
        if (opened) return
        val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
        startAnimation(animation)
        visibility = View.VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if (opened) return
        internalOpen()
        stateChangeListener?.invoke(true)
    }

    override fun onAttachedToWindow() {
        super<RelativeLayout>.onAttachedToWindow()
        onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super<RelativeLayout>.onDetachedFromWindow()
        onDetach(this)
    }

    /**
     * Builds 100 points whose three values are drawn from [0,100), [0,80) and [0,60), creating a
     * new Random for each value.
     */
    fun generateRandom(): ArrayList<LatLngAlt> {
        val list = arrayListOf<LatLngAlt>()
        (1..100).forEach {
            list.add(BaseLatLngAlt(Random().nextDouble() * 100, Random().nextDouble() * 80, Random().nextDouble() * 60))
        }
        return list
    }

    override fun isOpen() = opened

    fun setDefaultPadding() {
        setPadding(dip(8), 0, dip(8), dip(8))
    }

    private fun createDefaultParams(): ConstraintLayout.LayoutParams {
        // Full width and 280 dp tall, pinned to the parent's bottom, start and end; these
        // constraints only apply inside a ConstraintLayout.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(280))
        params.bottomToBottom = ConstraintSet.PARENT_ID
        params.startToStart = ConstraintSet.PARENT_ID
        params.endToEnd = ConstraintSet.PARENT_ID
        return params
    }


    companion object {

        fun createDefault(context: Context, viewGroup: ViewGroup, fullScreenEmitter: Observable<Boolean>, stateChangeListener: (open: Boolean) -> Unit, params: ViewGroup.LayoutParams? = null): ManageableHeightProfile {
            val instance = ManageableHeightProfile(context)
            instance.setDefaultPadding()
            // A non-null params replaces the ConstraintLayout params set in init.
            if (params != null) instance.layoutParams = params
            viewGroup.addView(instance)
            // The setter subscribes immediately, and onAttachedToWindow subscribes again once the
            // view is attached; the clear in observeFullScreen keeps only one subscription.
            instance.fullScreenEmitter = fullScreenEmitter
            instance.stateChangeListener = stateChangeListener
            return instance
        }
    }

}
