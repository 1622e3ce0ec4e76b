package pl.norririo.framework.core_database.updater.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The elevation data the content server offers: HGT tiles named in [files] (e.g. "N50E016.hgt"),
 * each downloadable from [url] + file name, [size] bytes in all.
 */
data class ElevationModel(
    val url: String,
    val files: List<String>,
    val size: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeStringList(files)
        parcel.writeLong(size)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ElevationModel> {
        override fun createFromParcel(parcel: Parcel) =
            ElevationModel(parcel.readString().orEmpty(), parcel.createStringArrayList().orEmpty(), parcel.readLong())

        override fun newArray(size: Int) = arrayOfNulls<ElevationModel>(size)
    }
}
