/*
 * Reads screenings through a converter that takes the show id, venue id and time from
 * venue_show_time and the venue's name from the venue table.
 */
package pl.norririo.framework.repertoire_framework.repository

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.repertoire_framework.entities.VenueShowTime
import java.text.SimpleDateFormat

/**
 * Screenings, with the name of their venue.
 */
class VenueShowTimeRepository : Repository<VenueShowTime>(VenueShowTimeConverter(), DormerenDatabaseManager) {

    private class VenueShowTimeConverter : Converter<VenueShowTime>() {
        override fun columnNames() = listOf("venue_show_time.show_id", "venue_show_time.venue_item_id", "venue_show_time.time", "venue.name")
        override fun createInstance(id: Int) = VenueShowTime(id)
        override fun convert(cursor: Cursor, entity: VenueShowTime): Int {
            val i = indexes
            if (i[0] != -1) entity.showId = cursor.getInt(i[0])
            if (i[1] != -1) entity.venueItemId = cursor.getInt(i[1])
            // Parsed in the default time zone with the pattern yyyy-MM-dd HH:mm:ss; a null stays
            // null, and text in any other form makes parse throw ParseException.
            if (i[2] != -1) entity.time = cursor.getString(i[2])?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it) }
            if (i[3] != -1) entity.venueName = cursor.getString(i[3]).orEmpty()
            return 4
        }
    }
}
