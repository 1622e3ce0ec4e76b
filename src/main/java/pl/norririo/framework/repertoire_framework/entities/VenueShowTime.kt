/*
 * A screening that can travel in a Parcel, written and read field by field in the same order: id,
 * showId, venueItemId, venueName, time.
 */
package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.library.baseEntity.Entity
import java.util.Date

/**
 * One screening of a show at a venue; [time] null while unknown.
 */
data class VenueShowTime(
    override val id: Int,
    var showId: Int = 0,
    var venueItemId: Int = 0,
    var venueName: String = "",
    var time: Date? = null
) : Entity(id), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(showId)
        parcel.writeInt(venueItemId)
        parcel.writeString(venueName)
        // A Date is written as its milliseconds, and null is written as -1.
        parcel.writeLong(time?.time ?: -1)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VenueShowTime> {
        /**
         * A -1 read back gives a null time; any other value becomes a Date.
         */
        override fun createFromParcel(parcel: Parcel) = VenueShowTime(
            parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(), parcel.readLong().takeIf { it != -1L }?.let { Date(it) }
        )

        override fun newArray(size: Int) = arrayOfNulls<VenueShowTime>(size)
    }
}
