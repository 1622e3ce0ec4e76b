/*
 * Draws recorded routes on a map as polylines and keeps the drawn set, so each showRoutes call
 * first removes the previous polylines before adding new ones.
 */
package pl.dormeren.amistad.pttk.screen.recordedRoutes

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.amistad.pl.recorder.route.RecordedRoute

class RecordedRoutesWidget(val mapView: ControlledMapView) {

    private var polylines = listOf<Polyline>()

    fun showRoutes(routes: List<RecordedRoute>) {
        mapView.runOnMap { googleMap: GoogleMap ->

            polylines.forEach { polyline ->
                polyline.remove()
            }

            polylines = routes.map {
                googleMap.addPolyline(it.toPolylineOptions()).apply {
                    // The route is stored as the polyline's tag, so anything holding the polyline
                    // can read its route back.
                    tag = it
                }
            }
        }
    }
}
