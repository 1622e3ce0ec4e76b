/*
 * Adapts a stored GPX trip, looked up by its id, to the trip-selector loader contract. The
 * repository record is fetched on first use and then either converted into a SimpleTrip or read
 * for its segments, while no points of interest are offered. Only the id crosses a Parcel, so a
 * recreated loader resolves its dependencies through Koin again and fetches the trip anew.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx

import android.os.Parcel
import android.os.Parcelable

import org.koin.core.KoinComponent
import org.koin.core.inject

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorLoader
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.GpxDataConverter
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments

class GpxTripLoader(private val id: Long) : TripSelectorLoader<SimpleTrip>, KoinComponent {

    private val repository: GpxTripRepository by inject()
    private val dataConverter: GpxDataConverter by inject()

    /**
     * Loaded lazily and cached, so calling both loadTrip and loadSegments reaches the repository
     * only once per instance.
     */
    private val trip: GpxTripWithSegments by lazy { repository.getTripWithSegments(id) }

    override fun loadTrip(): SimpleTrip {
        return dataConverter.convert(trip)
    }

    override fun loadSegments(): List<MapSegment> {
        return trip.segments
    }

    override suspend fun loadPois(): List<SimpleItem> {
        return emptyList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GpxTripLoader> {
            override fun createFromParcel(parcel: Parcel) = GpxTripLoader(parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<GpxTripLoader?>(size)
        }
    }
}
