package pl.norririo.framework.core_dormeren_framework.database

/**
 * The tables of a content database. The server's updates fill them row by row, naming these
 * tables and columns; columns an update does not know stay empty.
 */
object DormerenSchema {
    const val VERSION = 1

    val tables = listOf(
        "CREATE TABLE item (id INTEGER PRIMARY KEY, category_id INTEGER, type TEXT, name TEXT, photo_id INTEGER, " +
            "city TEXT, address TEXT, latitude REAL, longitude REAL, has_sound INTEGER DEFAULT 0, date_start TEXT, " +
            "date_end TEXT, phone TEXT, email TEXT, www TEXT, short_description TEXT, description TEXT)",
        "CREATE TABLE trip (item_id INTEGER PRIMARY KEY, distance REAL, duration INTEGER, reversed_duration INTEGER, " +
            "difficulty INTEGER, area INTEGER, min_altitude INTEGER)",
        "CREATE TABLE item_category (id INTEGER PRIMARY KEY, parent_id INTEGER, type TEXT, ordinal INTEGER)",
        "CREATE TABLE item_category_translation (category_id INTEGER, language TEXT, name TEXT, PRIMARY KEY (category_id, language))",
        // One value of a param per item: int params use value, string params text, enum params both
        // (value is the option's number, text its code).
        "CREATE TABLE item_param (item_id INTEGER, param_id INTEGER, value INTEGER, text TEXT, PRIMARY KEY (item_id, param_id))",
        "CREATE TABLE trip_has_object (trip_id INTEGER, object_id INTEGER, distance REAL, PRIMARY KEY (trip_id, object_id))",
        "CREATE TABLE event_has_object (event_id INTEGER, object_id INTEGER, PRIMARY KEY (event_id, object_id))",
        "CREATE TABLE route_segment (id INTEGER PRIMARY KEY, start_node_id INTEGER, end_node_id INTEGER, distance REAL, zoom INTEGER)",
        "CREATE TABLE route_point (id INTEGER PRIMARY KEY, route_segment_id INTEGER, ordinal INTEGER, latitude REAL, " +
            "longitude REAL, elevation REAL, zoom INTEGER)",
        "CREATE INDEX route_point_segment ON route_point (route_segment_id)",
        "CREATE TABLE trip_has_route_segment (trip_id INTEGER, route_segment_id INTEGER, ordinal INTEGER, reversed INTEGER DEFAULT 0, " +
            "PRIMARY KEY (trip_id, route_segment_id))",
        "CREATE TABLE multimedia (id INTEGER PRIMARY KEY, item_id INTEGER, type TEXT, author TEXT, title TEXT, ordinal INTEGER)",
        "CREATE TABLE page (id INTEGER PRIMARY KEY, slug TEXT, name TEXT, content TEXT)"
    )
}
