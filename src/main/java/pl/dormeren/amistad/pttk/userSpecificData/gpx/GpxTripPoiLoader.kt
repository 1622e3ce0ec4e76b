/*
 * Supplies an empty point-of-interest list for GPX trips and makes itself parcelable by writing a
 * single marker int.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorPoiLoader

class GpxTripPoiLoader : TripSelectorPoiLoader<SimpleItem> {

    override fun loadPois(
        databaseLoader: (SqlBuilder) -> Unit,
        poiSetter: (List<SimpleItem>) -> Unit
    ) {
        // The database loader is never called, and the setter receives an empty list at once.
        poiSetter(emptyList())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GpxTripPoiLoader> {
            // Reads back the marker from writeToParcel. The 1 written there gives a new instance,
            // and a 0 would give null instead of a loader.
            override fun createFromParcel(parcel: Parcel) = GpxTripPoiLoader().takeIf { parcel.readInt() != 0 }
            override fun newArray(size: Int) = arrayOfNulls<GpxTripPoiLoader>(size)
        }
    }
}
