/*
 * A show that can travel in a Parcel; writeToParcel and createFromParcel must use the same field
 * order.
 */
package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.library.baseEntity.Entity

/**
 * A show (e.g. a film) of the item [itemId].
 */
data class Show(
    override val id: Int,
    var itemId: Int = 0,
    var title: String = "",
    var description: String = "",
    var photoId: Int = 0
) : Entity(id), Parcelable {

    /**
     * The order is id, itemId, title, description, photoId; changing it here without changing
     * createFromParcel mixes up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(itemId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(photoId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Show> {
        /**
         * A null string that is read back becomes empty.
         */
        override fun createFromParcel(parcel: Parcel) = Show(
            parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<Show>(size)
    }
}
