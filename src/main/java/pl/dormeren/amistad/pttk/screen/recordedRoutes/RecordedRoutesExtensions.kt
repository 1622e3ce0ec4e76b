/*
 * Turns a recorded route into Google Maps polyline options: a fixed-width, fixed-colour line
 * through its points.
 */
package pl.dormeren.amistad.pttk.screen.recordedRoutes

import android.graphics.Color
import com.google.android.gms.maps.model.PolylineOptions
import library.amistad.pl.recorder.route.RecordedRoute

fun RecordedRoute.toPolylineOptions(): PolylineOptions {
    return PolylineOptions().apply {
        // Points are joined in their recorded order.
        addAll(this@toPolylineOptions.points.map{ it.latLng })
        width(10F)
        color(Color.rgb(99, 71, 148))
        // zIndex 10 draws these routes above overlays with lower zIndex.
        zIndex(10F)
    }
}
