/*
 * Writes and reads a route id in a Bundle; a missing id reads as 0.
 */
package library.amistad.pl.recorder.extension

import android.os.Bundle

const val ROUTE_ID = "route_id"

fun Bundle.putRouteId(routeId: Long): Bundle {
    putLong(ROUTE_ID, routeId)
    return this
}

fun Bundle.getRouteId(): Long =
        getLong(ROUTE_ID, 0)
