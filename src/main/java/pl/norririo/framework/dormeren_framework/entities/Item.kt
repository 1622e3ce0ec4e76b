/*
 * Holds every detail of an item and moves it whole through an Android Parcel. writeToParcel writes
 * the seventeen constructor fields in constructor order. It then writes the multimedia list as a
 * count followed by five fields per entry, and finally the categories as a typed list. CREATOR
 * reads them back in that same order, builds the item from the first seventeen values and sets
 * multimediaList and categories afterwards. Both sides depend only on the parcel's read position,
 * so any field added, removed or moved must change in both at the same point.
 */
package pl.norririo.framework.dormeren_framework.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractItem

/**
 * An item with everything its detail screen shows.
 */
open class Item(
    id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var position: LatLng? = null,
    var shortDescription: String = "",
    var description: String = "",
    var categoryType: CategoryType = CategoryType.ERROR,
    override var photoId: Int = 0,
    var city: String = "",
    var address: String = "",
    var phone: String = "",
    var email: String = "",
    var www: String = "",
    override var hasSound: Boolean = false,
    var dateStart: String? = null,
    var dateEnd: String? = null,
    override val customAttributes: HashMap<String, Any?> = HashMap()
) : AbstractItem(id), Parcelable {

    /**
     * Written whole (multimedia and categories too), e.g. for a gallery's photo provider.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcels are read by position, not by name, so this order must match the reads in
        // createFromParcel one for one.
        parcel.writeInt(id)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        // position may be null; writeParcelable records that, and readParcelable gives null back.
        parcel.writeParcelable(position, flags)
        parcel.writeString(shortDescription)
        parcel.writeString(description)
        // The enum travels by its constant name; on reading, a null string falls back to ERROR,
        // while a name no constant has makes valueOf throw.
        parcel.writeString(categoryType.name)
        parcel.writeInt(photoId)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(www)
        // Stored as 1 for true and 0 for false; the reader treats only 1 as true.
        parcel.writeInt(if (hasSound) 1 else 0)
        parcel.writeString(dateStart)
        parcel.writeString(dateEnd)
        // Every value in customAttributes must be a type Parcel.writeValue handles, or writing
        // fails at run time; a Date, as setDateExpire stores, goes through as Serializable.
        parcel.writeMap(customAttributes)
        // The count comes first so the reader knows how many five-field entries follow; an empty
        // list writes just 0.
        parcel.writeInt(multimediaList.size)
        multimediaList.forEach {
            parcel.writeInt(it.id)
            parcel.writeInt(it.itemId)
            parcel.writeString(it.type)
            parcel.writeString(it.author)
            parcel.writeString(it.title)
        }
        parcel.writeTypedList(categories)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                // Passed to readMap so it can load any parcelled classes among the custom
                // attribute values.
                val classLoader = Item::class.java.classLoader
                return Item(
                    parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(),
                    parcel.readParcelable(LatLng::class.java.classLoader),
                    parcel.readString().orEmpty(), parcel.readString().orEmpty(),
                    CategoryType.valueOf(parcel.readString() ?: CategoryType.ERROR.name), parcel.readInt(),
                    parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty(),
                    parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readInt() == 1,
                    parcel.readString(), parcel.readString(),
                    HashMap<String, Any?>().also { parcel.readMap(it, classLoader) }
                ).apply {
                    // Reads exactly as many entries as the count written, each as two ints then
                    // three strings, with null strings turned into empty ones.
                    multimediaList = List(parcel.readInt()) {
                        Multimedia(parcel.readInt(), parcel.readInt(), parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty())
                    }
                    // A null list from the parcel becomes empty, so categories is never null after
                    // reading.
                    categories = parcel.createTypedArrayList(ItemCategory.CREATOR).orEmpty()
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<Item>(size)
        }
    }
}
