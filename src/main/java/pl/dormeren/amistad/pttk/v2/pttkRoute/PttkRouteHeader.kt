/*
 * Lets a route header come from either a stored SimpleTrip or a RecordedRoute, and exposes both as
 * a SimpleTrip.
 */
package pl.dormeren.amistad.pttk.v2.pttkRoute

import library.amistad.pl.recorder.route.RecordedRoute
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSimpleTrip

sealed class PttkRouteHeader {

    abstract fun asSimpleTrip(): SimpleTrip

    class TrailNetwork(val simpleTrip: SimpleTrip): PttkRouteHeader() {
        override fun asSimpleTrip(): SimpleTrip {
            return simpleTrip
        }
    }

    class Recorded(
        val recordedRoute: RecordedRoute
    ): PttkRouteHeader() {
        override fun asSimpleTrip(): SimpleTrip {
            // Converts on each call; the result is not cached.
            return recordedRoute.toSimpleTrip()
        }

    }
}
