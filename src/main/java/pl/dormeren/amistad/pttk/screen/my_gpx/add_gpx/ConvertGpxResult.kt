/*
 * Holds the id of the saved trip, which the show-on-map effect uses.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

class ConvertGpxResult(
    val gpxTripId: Long
)
