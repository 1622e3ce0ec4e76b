/*
 * Holds a list or map entry for a trip, can cross a Parcel and offers comparators for sorting trip
 * lists. calculateTripDuration asks the application settings for a duration from length, category
 * and id, rather than reading the duration field. writeToParcel and CREATOR share one field order,
 * which follows the constructor, so a field moved in one must move in the other.
 */
package pl.norririo.framework.dormeren_framework.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.units_library.time.Minute

/**
 * A trip (trail) as shown in lists and on the map: [length] in kilometres, [duration] and
 * [reversedDuration] (walking it end to start) in minutes. [distance] and [numberDistance] are the
 * distance from the user, as text and in metres (-1 while unknown).
 */
data class SimpleTrip(
    override val id: Int,
    var length: Double = 0.0,
    var duration: Minute = Minute(0),
    var reversedDuration: Minute = Minute(0),
    var area: Int = 0,
    var minAltitude: Int = 0,
    override var name: String = "",
    override var categoryId: Int = 0,
    override var position: LatLng? = null,
    override var photoId: Int = 0,
    var difficulty: Int = 0,
    var distance: String = "",
    var numberDistance: Long = -1,
    var weight: Int = 0,
    override val customAttributes: HashMap<String, Any?> = HashMap()
) : AbstractSimpleItem(id), Parcelable {

    /**
     * The duration the application settings give for this trip's length and category.
     */
    fun calculateTripDuration(): Minute =
        BaseDormerenApplication.settings.calculateTripDuration(length, categoryId, id)

    /**
     * This order must match the reads in createFromParcel one for one; here length comes before
     * name, following this constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeDouble(length)
        // Minute is stored as its long value and rebuilt with Minute(...) on reading.
        parcel.writeLong(duration.value)
        parcel.writeLong(reversedDuration.value)
        parcel.writeInt(area)
        parcel.writeInt(minAltitude)
        parcel.writeString(name)
        parcel.writeInt(categoryId)
        // A null position survives the round trip as null.
        parcel.writeParcelable(position, flags)
        parcel.writeInt(photoId)
        parcel.writeInt(difficulty)
        parcel.writeString(distance)
        parcel.writeLong(numberDistance)
        parcel.writeInt(weight)
        // Each custom attribute value must be a type Parcel.writeValue handles.
        parcel.writeMap(customAttributes)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleTrip> {
            // Reads in the write order; a null name or distance text comes back as an empty
            // string.
            override fun createFromParcel(parcel: Parcel) = SimpleTrip(
                parcel.readInt(), parcel.readDouble(), Minute(parcel.readLong()), Minute(parcel.readLong()),
                parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(), parcel.readInt(),
                parcel.readParcelable(LatLng::class.java.classLoader), parcel.readInt(), parcel.readInt(),
                parcel.readString().orEmpty(), parcel.readLong(), parcel.readInt(),
                HashMap<String, Any?>().also { parcel.readMap(it, SimpleTrip::class.java.classLoader) }
            )

            override fun newArray(size: Int) = arrayOfNulls<SimpleTrip>(size)
        }

        /**
         * Ascending numberDistance, so trips still at -1 (unknown) come first.
         */
        val distanceComparator = CollectionComparator<SimpleTrip>("distance", 0, compareBy { it.numberDistance })
        /**
         * Sorts by the forward duration only; reversedDuration plays no part.
         */
        val durationComparator = CollectionComparator<SimpleTrip>("duration", 0, compareBy { it.duration.value })
        /**
         * Sorts by length in kilometres, e.g. 2.5 before 10.0.
         */
        val lengthComparator = CollectionComparator<SimpleTrip>("length", 0, compareBy { it.length })
        /**
         * String natural order, case-sensitive.
         */
        val nameComparator = CollectionComparator<SimpleTrip>("name", 0, compareBy { it.name })
    }
}
