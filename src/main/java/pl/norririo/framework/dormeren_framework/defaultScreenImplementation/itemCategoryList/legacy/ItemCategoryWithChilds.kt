/*
 * Pairs a category with its child categories and lets the pair travel in a Parcel; its entity id
 * is the parent category's id. writeToParcel writes the parent, then the child count, then each
 * child, and CREATOR reads them back in that order, so the two must change together. Equality and
 * hashing defer to the Entity base class.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.baseEntity.Entity

class ItemCategoryWithChilds(var parentCategory: ItemCategory, var childCategories: List<ItemCategory>) : Entity(parentCategory.id), Parcelable {


    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parentCategory.writeToParcel(parcel, 0)
        val listSize = childCategories.size
        parcel.writeInt(listSize)
        for (ic in childCategories)
            ic.writeToParcel(parcel, 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemCategoryWithChilds> {

            override fun createFromParcel(parcel: Parcel): ItemCategoryWithChilds {
                val parentCategory = ItemCategory.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                val childCategories = ArrayList<ItemCategory>(size).apply {
                    // Counting down from size to 1 reads exactly size children; a size of 0 yields
                    // an empty list.
                    for (i in size downTo 1)
                        add(ItemCategory.CREATOR.createFromParcel(parcel))
                }
                return ItemCategoryWithChilds(parentCategory, childCategories)
            }


            override fun newArray(size: Int): Array<ItemCategoryWithChilds?> {
                return arrayOfNulls(size)
            }
        }
    }
}
