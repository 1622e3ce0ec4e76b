/*
 * Keeps the five lettered route markers A to E and reports their combined state to a
 * MapNavigationCreatorListener. setPoint and swapPoints change markers inside mapView.runOnMap and
 * then call checkPointState, which sends each point's position to the listener and judges
 * readiness by A and B alone. setPoint may also move the camera through the overridable
 * moveToPosition.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.CameraUpdate.getZoom
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.dormeren_framework.mapHelpers.MapPositionUpdater
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.getBitmapDescriptor

open class NavigationPointsManager(
    private val mapView: ControlledMapView,
    private val mapPositionUpdater: MapPositionUpdater<*>,
    private val listener: MapNavigationCreatorListener
) {

    /**
     * Any FindRoutePoint missing from this map makes navigationPoint throw at its !! assertion.
     */
    val navigationPoints =
        mapOf(
            FindRoutePoint.A to NavigationPoint(MarkerOptions().icon(getBitmapDescriptor(R.drawable.marker_a))),
            FindRoutePoint.B to NavigationPoint(MarkerOptions().icon(getBitmapDescriptor(R.drawable.marker_b))),
            FindRoutePoint.C to NavigationPoint(MarkerOptions().icon(getBitmapDescriptor(R.drawable.marker_c))),
            FindRoutePoint.D to NavigationPoint(MarkerOptions().icon(getBitmapDescriptor(R.drawable.marker_d))),
            FindRoutePoint.E to NavigationPoint(MarkerOptions().icon(getBitmapDescriptor(R.drawable.marker_e)))
        )

    /**
     * Remembers whether readiness was last reported, so checkPointState reports its loss once
     * rather than on every check.
     */
    private var pointState: NavigationPointState = NavigationPointState.NOT_READY

    var animateSecondPoint = false

    fun navigationPoint(findRoutePoint: FindRoutePoint): NavigationPoint = navigationPoints[findRoutePoint]!!

    /**
     * Counts any two ready points, while checkPointState looks only at A and B.
     */
    private val ready
        get() = navigationPoints.values.count { it.isReady } >= 2

    fun setPoint(findRoutePoint: FindRoutePoint, position: LatLngAlt, moveInto: Boolean = true, preserveZoom: Boolean = true) {
        mapView.runOnMap { googleMap ->
            navigationPoint(findRoutePoint).setPosition(position, googleMap)
            checkPointState()
            // By now the new position is applied, so ready counts the point just set.
            executeCreation(position.toLatLng(), moveInto, preserveZoom)
        }
    }

    fun clearPoint(findRoutePoint: FindRoutePoint) {
        navigationPoint(findRoutePoint).clear()
        checkPointState()
    }

    /**
     * Skips checkPointState, so the listener hears nothing and pointState keeps its old value
     * until the next set, clear or swap.
     */
    fun clearPointSilent(findRoutePoint: FindRoutePoint) {
        navigationPoint(findRoutePoint).clear()
    }

    private fun executeCreation(position: LatLng, moveInto: Boolean, preserveZoom: Boolean) {
        mapView.runOnMap { googleMap ->
            if (moveInto && (animateSecondPoint || !animateSecondPoint && !ready)) {
                val zoom = if (preserveZoom) googleMap.getZoom() else -1f
                moveToPosition(position, zoom)
            }
        }
    }

    protected open fun moveToPosition(position: LatLng, zoom: Float) {
        mapPositionUpdater.moveToPosition(position, true, zoom)
    }

    fun swapPoints() {
        val pointA = navigationPoint(FindRoutePoint.A)
        // swaps point A with the last point that is ready
        val lastReadyPoint = navigationPoints.values.last { it.isReady }
        // A's state is copied first, because A is overwritten before the last ready point takes
        // the old values.
        val oldPointA = pointA.createCopy()
        mapView.runOnMap { googleMap ->
            pointA.applyFrom(lastReadyPoint, googleMap)
            lastReadyPoint.applyFrom(oldPointA, googleMap)
            checkPointState()
        }
    }

    private fun checkPointState() {
        val startPoint = navigationPoint(FindRoutePoint.A).point
        val endPoint = navigationPoint(FindRoutePoint.B).point
        // Unset points map to null, so the listener always receives every key.
        val pointStates: Map<FindRoutePoint, LatLngAlt?> = navigationPoints.mapValues { it.value.point }
        listener.pointsStateChanged(pointStates)
        if (startPoint != null && endPoint != null) {
            // Fires on each check while A and B are both set, not only when readiness is first
            // reached.
            listener.onPointsReady(startPoint, endPoint)
            pointState = NavigationPointState.READY
        } else {
            if (pointState == NavigationPointState.READY) {
                listener.onPointsNotReadyAnyMore(startPoint, endPoint)
                pointState = NavigationPointState.NOT_READY
            }
        }
    }
}
