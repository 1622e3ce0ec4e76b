/*
 * Moves a map camera along one shared path. Each public moveTo method asks a subclass factory for
 * a SafeCameraUpdate, stores it in lastCameraUpdate and hands it to move, which applies it inside
 * mapView.runOnMap. The list-based factories return a Pair: a null first element skips the move,
 * and the second element is the animate flag. The shared firstUpdateInvoke flag makes the first
 * applied update jump without animation, and moveToSegments can clear it early. moveToLastUpdate
 * replays the stored update.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers

import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core.extensions.releaseOnDestroy
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * P is the item type taken by moveToItem and the item emitter; strategy is the default list for
 * the pois, segments and navigation-point factories when a caller passes none.
 */
abstract class MapPositionUpdater<P : AbstractSimpleItem>(protected val strategy: List<MapUpdateStrategy>, protected val mapView: ControlledMapView) {

    protected val creator: CameraUpdateCreator = BaseDormerenApplication.cameraUpdateCreator

    /**
     * Starts as the application's default update, which moveToLastUpdate reads as nothing recorded
     * yet, so it does not move.
     */
    var lastCameraUpdate: SafeCameraUpdate = BaseDormerenApplication.defaultCameraUpdate
    protected var firstUpdateInvoke = true

    fun moveToPois(items: List<P>, strategy: List<MapUpdateStrategy> = this.strategy) {
        println("pois strategy ${this.strategy.firstOrNull()?.name}")
        createPoisUpdate(items, strategy).run {
            first?.let {
                lastCameraUpdate = it
                move(it, second)
            }
        }
    }

    protected abstract fun createPoisUpdate(items: List<P>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>

    fun moveToSegments(segments: List<MapSegment>, strategy: List<MapUpdateStrategy> = this.strategy, overrideFirstUpdate: Boolean = false) {
        // Clearing the flag lets this move animate if requested, instead of being forced to jump
        // as a first update.
        if (overrideFirstUpdate) firstUpdateInvoke = false
        createSegmentsUpdate(segments, strategy).run {
            // A null update means the subclass chose not to move, so lastCameraUpdate keeps its
            // previous value.
            first?.let {
                lastCameraUpdate = it
                move(it, second)
            }
        }
    }

    protected abstract fun createSegmentsUpdate(segments: List<MapSegment>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>

    fun moveToNavigationPoints(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy> = this.strategy) {
        createNavigationPointsZoomUpdate(points, strategy).run {
            first?.let {
                lastCameraUpdate = it
                move(it, second)
            }
        }
    }

    protected abstract fun createNavigationPointsZoomUpdate(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>

    fun moveToItem(item: P, animate: Boolean) {
        createItemZoomUpdate(item)?.run {
            lastCameraUpdate = this
            move(this, animate)
        }
    }

    protected abstract fun createItemZoomUpdate(item: P): SafeCameraUpdate?

    fun moveToPosition(latLng: LatLng, animate: Boolean, forcedZoom: Float = -1f) {
        // This factory cannot return null, so the camera is moved on every call.
        lastCameraUpdate = createPositionZoomUpdate(latLng, forcedZoom)
        move(lastCameraUpdate, animate)
    }

    protected abstract fun createPositionZoomUpdate(position: LatLng, forcedZoom: Float): SafeCameraUpdate

    fun moveToLatLngs(latLngs: List<LatLng>, margin: Int, animate: Boolean) {
        lastCameraUpdate = createLatLngsUpdate(latLngs, margin)
        move(lastCameraUpdate, animate)
    }

    protected abstract fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate

    fun moveToLastUpdate(animate: Boolean) {
        if (lastCameraUpdate != BaseDormerenApplication.defaultCameraUpdate)
            move(lastCameraUpdate, animate)
    }

    fun attachItemToZoomEmitter(emitter: Observable<P>, lifecycleOwner: LifecycleOwner) {
        // Each emitted item is handled on the main thread and moved to with animation 400 ms
        // later; the subscription is passed to releaseOnDestroy with lifecycleOwner.
        emitter
            .observeOn(AndroidSchedulers.mainThread())
            .delay(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                moveToItem(it, true)
            }.releaseOnDestroy(lifecycleOwner)
    }

    protected open fun move(cameraUpdate: SafeCameraUpdate, animate: Boolean) {
        mapView.runOnMap {
            // The very first camera move is applied without animation
            it.safeUpdate(cameraUpdate, animate && !firstUpdateInvoke)
            // The flag is cleared inside the callback after the update is applied, so the first
            // callback to run is the one that jumps.
            firstUpdateInvoke = false
        }
    }
}
