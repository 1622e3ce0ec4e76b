/*
 * Pairs a venue show time with its show so both can travel as one Parcelable, with the entity id
 * taken from the show.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.repertoire_framework.entities.VenueShowTime
import pl.norririo.library.baseEntity.Entity

data class VenueWithShow(
        val venueShowTime: VenueShowTime,
        val show: Show
) : Entity(show.itemId), Parcelable {
    /**
     * Reads the two parts in the same order that writeToParcel writes them, venue show time first
     * and then show; changing the order on either side would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
            VenueShowTime.CREATOR.createFromParcel(parcel),
            Show.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        venueShowTime.writeToParcel(parcel, 0)
        show.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VenueWithShow> {
        override fun createFromParcel(parcel: Parcel): VenueWithShow {
            return VenueWithShow(parcel)
        }

        override fun newArray(size: Int): Array<VenueWithShow?> {
            return arrayOfNulls(size)
        }
    }
}
