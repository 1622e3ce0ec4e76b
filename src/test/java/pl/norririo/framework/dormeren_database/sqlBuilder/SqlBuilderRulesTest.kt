/*
 * Fills the content database with three categories and their translations, three trips, two
 * places, one parameter and two route segments with their points. It then runs item, category and
 * route-segment queries through their converters and checks ids and fields against those rows.
 * Category names follow the JVM default locale, which one test changes and tearDown puts back.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder

import android.database.sqlite.SQLiteDatabase
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.ItemCategoryConverter
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.converters.SimpleTripConverter
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import java.util.Locale

/**
 * The rules the lists rest on — filters, joins, order, translations, values as parameters — run
 * by the builders and converters against a content database made from the shipped schema.
 */
@RunWith(RobolectricTestRunner::class)
class SqlBuilderRulesTest {

    private lateinit var db: SQLiteDatabase
    /**
     * Kept at construction so tearDown can undo the Locale.setDefault calls, which are
     * process-wide and would otherwise reach later tests.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        db = DormerenDatabase(RuntimeEnvironment.getApplication(), DatabaseConfiguration(49, "https://trails.example/")).writableDatabase
        // Binds every value as a parameter, one placeholder per value, so each row must give all
        // the table's columns in schema order, nulls included.
        fun insert(table: String, vararg rows: Array<Any?>) = rows.forEach { row ->
            db.execSQL("INSERT INTO $table VALUES (${row.joinToString { "?" }})", row)
        }
        // item: id, category_id, type, name, photo_id, city, address, latitude, longitude, has_sound,
        // date_start, date_end, phone, email, www, short_description, description
        fun item(id: Int, category: Int, type: String, name: String, lat: Double?) =
            arrayOf<Any?>(id, category, type, name, 300 + id, "Borowice", null, lat, lat?.let { 16.3 }, 0, null, null, null, null, null, null, null)
        insert("item_category", arrayOf(1, null, "trip", 0), arrayOf(2, 1, "trip", 1), arrayOf(3, null, "place", 2))
        insert("item_category_translation", arrayOf(1, "pl", "Piesze"), arrayOf(1, "en", "Hiking"),
            arrayOf(2, "pl", "Rowerowe"), arrayOf(3, "pl", "Noclegi"), arrayOf(3, "de", "Unterkunft"))
        // Photo ids come out as 300 plus the item id, 310 for trip 10; longitude is 16.3 only
        // where a latitude is given, so place 21 has no position.
        insert("item", item(10, 1, "trip", "Szlak A", 50.9), item(11, 2, "trip", "Szlak B", 50.8),
            item(12, 1, "trip", "Szlak C", 50.7), item(20, 3, "place", "Schronisko O'Hara", 50.95), item(21, 3, "place", "Wieża", null))
        // Columns as the assertions read them: after the trip id come length, duration, reversed
        // duration, difficulty, area and minimum altitude.
        insert("trip", arrayOf(10, 12.5, 180, 200, 2, 1, 300), arrayOf(11, 3.0, 60, 70, 1, 1, 250), arrayOf(12, 7.0, 120, 110, 3, 2, 400))
        insert("trip_has_object", arrayOf(10, 20, 5.0), arrayOf(10, 21, 1.5), arrayOf(12, 20, 0.5))
        insert("item_param", arrayOf(10, 1, 3, "czerwony"))
        insert("route_segment", arrayOf(1, 1, 2, 850.0, 0), arrayOf(2, 2, 3, 400.0, 0))
        // Points are inserted out of order, 102 first, and 101 has no elevation, so the segment
        // test can check that points come back sorted and what a null elevation turns into.
        insert("route_point", arrayOf(102, 1, 2, 50.92, 16.32, 120.0, 0), arrayOf(100, 1, 0, 50.90, 16.30, 100.0, 0),
            arrayOf(101, 1, 1, 50.91, 16.31, null, 0), arrayOf(200, 2, 0, 50.92, 16.32, 120.0, 0), arrayOf(201, 2, 1, 50.93, 16.33, 130.0, 0))
        // Segment 2 has the lower value in the third column and 0 in the fourth, segment 1 the
        // higher and 1; the segment test expects order 2, 1 and reversed false, true.
        insert("trip_has_route_segment", arrayOf(10, 1, 1, 1), arrayOf(10, 2, 0, 0))
    }

    @After
    fun tearDown() = Locale.setDefault(defaultLocale)

    /**
     * Builds the SQL with its bound args, runs it and hands the cursor to the converter's list
     * conversion.
     */
    private fun <T> SqlBuilder.load(converter: Converter<T>): List<T> =
        buildSql().let { converter.fastConvertToList(db.rawQuery(it.sql, it.args)) }

    @Test
    fun tripListFiltersJoinsAndConverts() {
        val builder = ItemSqlBuilder().withSimple().withPhotoId().withTripAttributes().withEnumParam(1, "color")
            .filterByType { FilterOption.EQ(it, "place") }
            .filterByType { FilterOption.EQ(it, "trip") } // replaces the type filter
            .filterByAnyCategoryId { FilterOption.IN(it, listOf(1)) }
        val trips = builder.load(SimpleTripConverter()).sortedBy { it.id }

        // Trip 11 is in category 2, whose parent is 1, yet is left out: the filter matches the
        // item's own category. Places 20 and 21 drop out because the later type filter stands.
        assertEquals(listOf(10, 12), trips.map { it.id })
        with(trips[0]) {
            assertEquals("Szlak A", name)
            assertEquals(LatLng(50.9, 16.3), position)
            assertEquals(310, photoId)
            assertEquals(12.5, length, 0.0)
            assertEquals(180L, duration.value)
            assertEquals(200L, reversedDuration.value)
            assertEquals(listOf(2, 1, 300), listOf(difficulty, area, minAltitude))
        }
        val colors = builder.buildSql().let { db.rawQuery(it.sql, it.args) }.use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getString(c.getColumnIndexOrThrow("color")) + c.getInt(c.getColumnIndexOrThrow("color_value")) else null }.toMap()
        }
        // Trip 12 has no item_param row, so its color reads as null and color_value as 0, giving
        // null0.
        assertEquals(mapOf(10 to "czerwony3", 12 to "null0"), colors)
        // An IN with no values matches nothing instead of being dropped from the query.
        assertTrue(ItemSqlBuilder().filterByAnyCategoryId { FilterOption.IN(it) }.load(SimpleTripConverter()).isEmpty())
    }

    @Test
    fun placesOnTripSortedPagedAndValuesAsParameters() {
        // A function, so each call builds a new query; the paged one below adds its limit to a
        // builder of its own.
        fun onTrip10() = ItemSqlBuilder().withSimple().withCity().filterByTripId { FilterOption.EQ(it, 10) }
            .sortByDistanceFromTripBeginning { SortOption.DESC(it) }
        val places = onTrip10().load(SimpleItemConverter())
        // DESC by distance from the trip's start puts place 20 (5.0 in trip_has_object) before
        // place 21 (1.5).
        assertEquals(listOf(20, 21), places.map { it.id })
        assertEquals(LatLng(50.95, 16.3), places[0].latLng)
        assertNull(places[1].latLng)
        // Limit 1 with offset 1 skips place 20 and keeps only the next row.
        assertEquals(listOf(21), onTrip10().withLimitAndOffset(1, 1).load(SimpleItemConverter()).map { it.id })
        assertEquals(listOf(10, 12), ItemSqlBuilder().filterTripsByObjectId { FilterOption.EQ(it, 20) }
            .load(SimpleTripConverter()).map { it.id }.sorted())

        val byName = ItemSqlBuilder().withSimple().filterByName { FilterOption.EQ(it, "Schronisko O'Hara") }.buildSql()
        // The apostrophe would end a quoted SQL literal. The name is missing from the SQL text and
        // there is one arg per placeholder, which shows it is bound instead.
        assertFalse(byName.sql.contains("O'Hara"))
        assertEquals(byName.sql.count { it == '?' }, byName.args.size)
        assertEquals(listOf(20), SimpleItemConverter().fastConvertToList(db.rawQuery(byName.sql, byName.args)).map { it.id })
    }

    @Test
    fun categoryNamesInContentLanguageElsePolish() {
        Locale.setDefault(Locale("de"))
        val german = CategorySqlBuilder().withAll().load(ItemCategoryConverter()).associate { it.id to it.name }
        // Categories 1 and 2 have no German row, so both fall back to Polish; category 3 has its
        // German name.
        assertEquals(mapOf(1 to "Piesze", 2 to "Rowerowe", 3 to "Unterkunft"), german)

        Locale.setDefault(Locale("en"))
        val english = CategorySqlBuilder().withAll().filterByName { FilterOption.EQ(it, "Hiking") }.load(ItemCategoryConverter())
        assertEquals(listOf(1 to "Hiking"), english.map { it.id to it.name })
        val itemCategory = ItemSqlBuilder().withCategoryName().filterById { FilterOption.EQ(it, 11) }.buildSql()
        db.rawQuery(itemCategory.sql, itemCategory.args).use {
            assertTrue(it.moveToFirst())
            // Trip 11's category 2 has only a Polish name, so under English the Polish one is
            // returned.
            assertEquals("Rowerowe", it.getString(1))
        }
    }

    @Test
    fun tripSegmentsInTripOrderWithAllPoints() {
        val segments = RouteSegmentSqlBuilder().withReversed().filterByTripId { FilterOption.EQ(it, 10) }
            .load(RouteSegmentConverter())
        assertEquals(listOf(2, 1), segments.map { it.id })
        assertEquals(listOf(false, true), segments.map { it.reversed })
        // Points come in ordinal order; one without elevation is kept (at 0 m).
        assertEquals(listOf(100, 101, 102), segments[1].rawPoints.map { it.id })
        assertEquals(listOf(100.0, 0.0, 120.0), segments[1].rawPoints.map { it.elevation })
        assertEquals(listOf(1, 2, 850.0), listOf(segments[1].startNodeId, segments[1].endNodeId, segments[1].distance))
    }
}
