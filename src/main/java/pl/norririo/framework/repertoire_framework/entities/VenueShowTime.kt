package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.library.baseEntity.Entity

/**
 * One screening of a show at a venue; [time] as stored ("yyyy-MM-dd HH:mm:ss").
 */
data class VenueShowTime(
    override val id: Int,
    var showId: Int = 0,
    var venueItemId: Int = 0,
    var venueName: String = "",
    var time: String = ""
) : Entity(id), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(showId)
        parcel.writeInt(venueItemId)
        parcel.writeString(venueName)
        parcel.writeString(time)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VenueShowTime> {
        override fun createFromParcel(parcel: Parcel) = VenueShowTime(
            parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(), parcel.readString().orEmpty()
        )

        override fun newArray(size: Int) = arrayOfNulls<VenueShowTime>(size)
    }
}
