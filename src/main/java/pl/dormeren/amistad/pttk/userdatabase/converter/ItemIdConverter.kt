package pl.dormeren.amistad.pttk.userdatabase.converter

import androidx.room.TypeConverter

class ItemIdConverter {

    @TypeConverter
    fun toPoints(idsJson: String): List<Int> {
        // Any entry that is not an integer discards the whole list and returns empty.
        return try {
            idsJson.split("_").map { it.toInt() }
        }
        catch (e: Throwable) {emptyList<Int>()}
    }

    @TypeConverter
    fun fromPoints(ids: List<Int>): String {
        return ids.joinToString ("_")
    }

}
