/*
 * Slide-and-fade panel that binds trip data through abstract methods and tracks its own visibility
 * with the opened flag. The public open and close calls notify stateChangeListener, while the
 * internal variants only show or hide the panel. This lets a caller that is reacting to a state
 * change use the internal calls without notifying the listener again. The flag makes repeated
 * opens or closes do nothing.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import android.view.View

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.Trip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.view.closable.ManageableView
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip

abstract class BaseTripDetailPanel(val view: View) : ManageableView {

    abstract fun bindTrip(trip: Trip)

    abstract fun bindTrip(simpleTrip: SimpleTrip)

    abstract fun bindSegments(segments: List<MapSegment>)

    abstract fun bindStartPoint(startPoint: String)

    abstract fun bindEndPoint(endPoint: String)

    abstract fun bindStartPointPosition(startPosition: LatLngAlt)

    abstract fun bindEndPointPosition(endPosition: LatLngAlt)

    abstract val panelHeightWithPaddings: Int

    abstract fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>)

    abstract fun bindStartPointDistance(startPointDistance: Long)

    abstract fun bindEndPointDistance(endPointDistance: Long)

    /**
     * Changed as soon as the animation starts, not when it ends, so isOpen reports the new state
     * immediately.
     */
    var opened = false

    override var stateChangeListener: ((Boolean) -> Unit)? = null

    override fun internalClose() {
        if (!opened) return
        onAnimateClose()
        opened = false
    }

    /**
     * Slides the panel down by its height, converted from dp to pixels, while fading it out. It
     * becomes GONE only when the animation ends, so it stays visible while moving.
     */
    open fun onAnimateClose() {
        view.animate()
            .translationY(BaseDormerenApplication.application.dip(panelHeightWithPaddings).toFloat())
            .alpha(0f)
            .withEndAction {
                view.visibility = View.GONE
            }
    }

    override fun publicClose() {
        if (!opened) return
        // The listener hears false before the close animation starts.
        stateChangeListener?.invoke(false)
        internalClose()
    }

    override fun internalOpen() {
        if (opened) return
        // Made visible first, because a GONE view would not show the slide-in.
        view.visibility = View.VISIBLE
        onAnimateOpen()
        opened = true
    }

    open fun onAnimateOpen() {
        view.animate()
            .translationY(0f)
            .alpha(1f)
    }

    override fun publicOpen() {
        if (opened) return
        internalOpen()
        // Unlike closing, the listener is told only after the panel has started opening.
        stateChangeListener?.invoke(true)
    }

    override fun isOpen(): Boolean = opened

    /**
     * Returns null by default; subclasses that observe navigation can return their Disposable.
     */
    open suspend fun bindNavigation(navigationEmitter: Observable<NavigationMessage>, navigation: Navigation): Disposable? = null
}
