/*
 * Holds a list or map entry for a place and can cross a Parcel, measure its distance from the user
 * and be sorted. position simply exposes latLng, so the inherited latitude and longitude read it
 * too. calculateDistanceFromUser only returns values; a caller stores them in distance and
 * numberDistance, and the distance comparator then sorts by numberDistance. writeToParcel and
 * CREATOR share one field order.
 */
package pl.norririo.framework.dormeren_framework.entities

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionComparator
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.meters

/**
 * A place (or any item) as shown in lists and on the map. [distance] and [numberDistance] are the
 * distance from the user, as text and in metres (-1 while unknown).
 */
data class SimpleItem(
    override val id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    var latLng: LatLng? = null,
    override var photoId: Int = 0,
    var city: String = "",
    var address: String = "",
    var distance: String = "",
    var numberDistance: Long = -1,
    override val customAttributes: HashMap<String, Any?> = HashMap()
) : AbstractSimpleItem(id), Parcelable {

    /**
     * Builds an item with categoryId 0 and every other field at its default, including
     * numberDistance -1.
     */
    constructor(id: Int, name: String, geoPoint: LatLng) : this(id, 0, name, geoPoint)

    /**
     * A read-only view of latLng: changing latLng moves the item.
     */
    override val position: LatLng?
        get() = latLng

    /**
     * The distance in metres and as text; (-1, "") without a location or a position.
     */
    fun calculateDistanceFromUser(userPosition: Location?): Pair<Double, String> {
        // Copied to a local because latLng is a var, so the null check below can smart-cast it.
        val position = latLng
        if (userPosition == null || position == null) return -1.0 to ""
        // Metres between the two points, computed by LatLngAlt from latitude and longitude only.
        val meters = LatLngAlt.calculateDistance(userPosition.latitude, userPosition.longitude, position.latitude, position.longitude)
        // The same number is returned raw and formatted through the units library's metre type.
        return meters to meters.meters.toStringKmMetres()
    }

    /**
     * This order must match the reads in createFromParcel; city, address and both distance fields
     * travel too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeParcelable(latLng, flags)
        parcel.writeInt(photoId)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(distance)
        parcel.writeLong(numberDistance)
        // Each custom attribute value must be a type Parcel.writeValue handles.
        parcel.writeMap(customAttributes)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleItem> {
            override fun createFromParcel(parcel: Parcel): SimpleItem {
                // Passed to readMap so it can load parcelled classes among the custom attribute
                // values.
                val classLoader = SimpleItem::class.java.classLoader
                return SimpleItem(
                    parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(),
                    parcel.readParcelable(LatLng::class.java.classLoader), parcel.readInt(),
                    parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty(),
                    parcel.readLong(), HashMap<String, Any?>().also { parcel.readMap(it, classLoader) }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SimpleItem>(size)
        }

        /**
         * Sorts by numberDistance ascending, so items still at -1 (unknown) come before all
         * measured ones: -1, 120, 3400.
         */
        val distanceComparator = CollectionComparator<SimpleItem>("distance", 0, compareBy { it.numberDistance })
        /**
         * Uses String's natural order, which is case-sensitive: "Zoo" sorts before "art".
         */
        val nameComparator = CollectionComparator<SimpleItem>("name", 0, compareBy { it.name })

        /**
         * The sort choices offered for places, distance first.
         */
        val comparators: List<CollectionComparator<SimpleItem>> = listOf(distanceComparator, nameComparator)

        /**
         * Keeps only what every AbstractSimpleItem has; city and address start empty and
         * numberDistance at -1. The attribute map is copied, so adding keys to the new item does
         * not touch the source, though the values themselves are shared.
         */
        fun fromAbstractSimpleItem(item: AbstractSimpleItem) = SimpleItem(
            item.id, item.categoryId, item.name, item.position, item.photoId,
            customAttributes = HashMap(item.customAttributes)
        )
    }
}
