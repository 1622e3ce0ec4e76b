/*
 * Describes which places to show for a user trip. It builds an item query limited to the place
 * category and to the given ids, then hands that query to the caller's database loader. The id
 * list is the only state. In a Parcel it is stored as a count followed by each value.
 */
package pl.dormeren.amistad.pttk.userSpecificData.trip

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorPoiLoader
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class UserTripPoiLoader(private val ids: List<Int>) : TripSelectorPoiLoader<SimpleItem> {

    override fun loadPois(
        databaseLoader: (sqlBuilder: SqlBuilder) -> Unit,
        poiSetter: (pois: List<SimpleItem>) -> Unit
    ) {
        val sqlBuilder = ItemSqlBuilder()
            .withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
            .filterById { FilterOption.IN(it, ids) }

        // Running the query and delivering the results are left to the supplied callback that
        // receives the builder.
        databaseLoader(sqlBuilder)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many ints follow. For example, ids [4, 9] are
        // written as 2, 4, 9.
        dest.writeInt(ids.size)
        ids.forEach {
            dest.writeInt(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserTripPoiLoader> {
        override fun createFromParcel(parcel: Parcel): UserTripPoiLoader {
            val size = parcel.readInt()
            // The list capacity comes from the stored count. Reads must follow writeToParcel's
            // order, so the sequence 2, 4, 9 rebuilds ids [4, 9].
            val list = ArrayList<Int>(size)
            for (i in 0 until size)
                list.add(parcel.readInt())

            return UserTripPoiLoader(list)
        }

        override fun newArray(size: Int): Array<UserTripPoiLoader?> {
            return arrayOfNulls(size)
        }
    }

}
