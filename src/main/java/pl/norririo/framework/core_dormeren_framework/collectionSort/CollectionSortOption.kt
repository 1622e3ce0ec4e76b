/*
 * Writes a sort option as its name, then its id; createFromParcel reads them back in that same
 * order.
 */
package pl.norririo.framework.core_dormeren_framework.collectionSort

import android.os.Parcel
import android.os.Parcelable

/**
 * The picked [CollectionComparator], by name and id, as it travels in a Bundle.
 */
data class CollectionSortOption(val name: String, val id: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollectionSortOption> {
        /**
         * A null name read from the parcel becomes an empty string.
         */
        override fun createFromParcel(parcel: Parcel) = CollectionSortOption(parcel.readString().orEmpty(), parcel.readInt())
        override fun newArray(size: Int) = arrayOfNulls<CollectionSortOption>(size)
    }
}
