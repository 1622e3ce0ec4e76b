/*
 * Holds the GPX trips returned by one fetch of the list.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip

class FetchGpxListResult(val trips: List<GpxTrip>)
