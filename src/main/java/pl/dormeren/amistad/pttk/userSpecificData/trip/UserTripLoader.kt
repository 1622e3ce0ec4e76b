/*
 * Loads one stored user trip for the trip selector. The trip record and its segments come from the
 * injected UserTripRepository. Its places of interest are queried from the item database using the
 * item ids the trip lists. The trip is fetched once and then shared by all three load methods.
 * Only the id is written to a Parcel, so a recreated loader fetches the trip again from the
 * repository.
 */
package pl.dormeren.amistad.pttk.userSpecificData.trip

import android.os.Parcel
import android.os.Parcelable

import org.koin.core.KoinComponent
import org.koin.core.inject

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorLoader
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.userSpecificData.toSimpleTrip
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTripWithSegments

class UserTripLoader(private val id: Long) : TripSelectorLoader<SimpleTrip>, KoinComponent {

    private val repository: UserTripRepository by inject()
    /**
     * The property is lazy, so the repository is queried only when a load method first runs, not
     * at construction or unparcelling. Later calls reuse the same result.
     */
    private val trip: UserTripWithSegments by lazy { repository.getTripWithSegments(id) }

    override fun loadTrip(): SimpleTrip {
        return trip.userTrip.toSimpleTrip()
    }

    override fun loadSegments(): List<MapSegment> {
        return trip.segments
    }

    /**
     * Builds a simple-item query limited to the trip's item ids. It runs that query through an
     * ItemRepository with a SimpleItemConverter and suspends until the converted items are
     * returned.
     */
    override suspend fun loadPois(): List<SimpleItem> {
        val sql = ItemSqlBuilder()
            .withSimple()
            .filterById { FilterOption.IN(it, trip.userTrip.itemIds) }

        return ItemRepository(SimpleItemConverter()).asyncGetAndConvertItems(
            sql.buildSql()
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the id is written. createFromParcel reads it back with readLong, so both sides must
     * keep that single Long in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
    }

    companion object CREATOR : Parcelable.Creator<UserTripLoader> {
        override fun createFromParcel(parcel: Parcel): UserTripLoader {
            return UserTripLoader(parcel.readLong())
        }

        override fun newArray(size: Int): Array<UserTripLoader?> {
            return arrayOfNulls(size)
        }
    }
}
