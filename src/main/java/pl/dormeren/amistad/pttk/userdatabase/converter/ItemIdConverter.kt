/*
 * Room converter that stores an Int list as one underscore-joined string and parses it back.
 */
package pl.dormeren.amistad.pttk.userdatabase.converter

import androidx.room.TypeConverter

class ItemIdConverter {

    @TypeConverter
    fun toItemIds(joinedIds: String): List<Int> {
        return try {
            // If any part fails toInt, the whole result is an empty list.
            joinedIds.split("_").map { it.toInt() }
        }
        catch (e: Throwable) {emptyList<Int>()}
    }

    @TypeConverter
    fun fromItemIds(ids: List<Int>): String {
        return ids.joinToString ("_")
    }

}
