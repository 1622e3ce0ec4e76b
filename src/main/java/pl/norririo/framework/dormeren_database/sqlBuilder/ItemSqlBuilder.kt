/*
 * Builds SQL over the item table. It joins trip, trip_has_object, event_has_object,
 * trip_has_route_segment or planner only when a method needs their columns or conditions, and
 * registers each join under a name. The overrides at the end return ItemSqlBuilder, so chained
 * calls keep this class's methods.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.dormeren_database.MaxClause
import pl.norririo.framework.dormeren_database.interferer.PlannerInterferer
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.framework.dormeren_database.types.PlannerType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Queries content items (places, trips, events). Each with... adds result columns, each filterBy...
 * a condition on the column it names.
 */
class ItemSqlBuilder : BaseSqlBuilder("item") {

    fun withSimple() = apply {
        column("item.name")
        column("item.category_id")
        column("item.latitude")
        column("item.longitude")
        column("item.address")
    }

    fun withPhotoId() = apply { column("item.photo_id") }
    fun withCity() = apply { column("item.city") }
    fun withType() = apply { column("item.type") }
    fun withWww() = apply { column("item.www") }
    fun withHasSound() = apply { column("item.has_sound") }
    fun withDateStart() = apply { column("item.date_start") }
    fun withDateEnd() = apply { column("item.date_end") }

    /**
     * Every column of the item, for its detail screen.
     */
    fun withAllForItem() = apply {
        withSimple().withPhotoId().withCity().withType().withWww().withHasSound().withDateStart().withDateEnd()
        column("item.phone")
        column("item.email")
        column("item.short_description")
        column("item.description")
    }

    /**
     * Reads the name of the item's category from the translation table in the builder's language,
     * under the same column name that CategorySqlBuilder.withName uses.
     */
    fun withCategoryName() = apply {
        column(
            ItemCategoryTable.Translation.NAME,
            translated(ItemCategoryTable.Translation.TABLE, "category_id", "item.category_id", "name"),
            language
        )
    }

    /**
     * A LEFT JOIN named "trip", so items with no trip row stay in the result with null trip
     * columns. Every trip column method calls it first.
     */
    private fun joinTrip() = join("trip", "LEFT JOIN trip ON trip.item_id = item.id")

    fun withTripAttributes() = apply {
        withDistance().withDuration().withDifficulty()
        column("trip.reversed_duration")
        column("trip.area")
        column("trip.min_altitude")
    }

    fun withDistance() = apply { joinTrip(); column("trip.distance") }
    fun withDuration() = apply { joinTrip(); column("trip.duration") }
    fun withDifficulty() = apply { joinTrip(); column("trip.difficulty") }

    /**
     * MAX makes the query an aggregate, so without grouping it yields one row. Read the value with
     * MaxClause.getIndex; for example, MaxClause("trip.distance") is read from the column
     * MAX_trip.distance.
     */
    fun withMaxTripDistance(maxClause: MaxClause) = apply { joinTrip(); column(maxClause.alias, maxClause.expression) }
    fun withMaxTripDuration(maxClause: MaxClause) = apply { joinTrip(); column(maxClause.alias, maxClause.expression) }

    /**
     * The item's value of enum param [paramId]: its code as the column [name] and its number as
     * [name]_value.
     */
    fun withEnumParam(paramId: Int, name: String) = apply {
        // The param id is bound as a string, so CAST(? AS INTEGER) turns it back into a number
        // before the comparison. For example, withEnumParam(4, "season") adds the columns season
        // and season_value, and an item without that param gets null in both.
        column(name, "SELECT item_param.text FROM item_param WHERE item_param.item_id = item.id AND item_param.param_id = CAST(? AS INTEGER)", paramId.toString())
        column("${name}_value", "SELECT item_param.value FROM item_param WHERE item_param.item_id = item.id AND item_param.param_id = CAST(? AS INTEGER)", paramId.toString())
    }

    fun withLimitAndOffset(limit: Int, offset: Int = 0) = apply { limit(limit, offset) }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }
    fun filterByType(option: (String) -> FilterOption) = apply { filter("item.type", option) }
    fun filterByName(option: (String) -> FilterOption) = apply { filter("item.name", option) }
    fun filterByAnyCategoryId(option: (String) -> FilterOption) = apply { filter("item.category_id", option) }

    /**
     * Places on a trip; they can then be sorted by their distance from the trip's start.
     */
    fun filterByTripId(option: (String) -> FilterOption) = apply {
        // An inner join, so only places linked to the trip remain. sortByDistanceFromTripBeginning
        // reads trip_has_object.distance from this join.
        join(TRIP_HAS_OBJECT, "JOIN trip_has_object ON trip_has_object.object_id = item.id")
        filter("trip_has_object.trip_id", option)
    }

    fun sortByDistanceFromTripBeginning(option: (String) -> SortOption) = apply { sort("trip_has_object.distance", option) }

    /**
     * Trips passing a place.
     */
    fun filterTripsByObjectId(option: (String) -> FilterOption) = apply {
        // Uses the same join name as filterByTripId but links the other way round: here the item
        // is the trip, and the filter is on the place.
        join(TRIP_HAS_OBJECT, "JOIN trip_has_object ON trip_has_object.trip_id = item.id")
        filter("trip_has_object.object_id", option)
    }

    /**
     * Events held at a place.
     */
    fun filterEventsByObjectId(option: (String) -> FilterOption) = apply {
        // Here the item is the event. filterByEventId shares the name EVENT_HAS_OBJECT but treats
        // the item as the place.
        join(EVENT_HAS_OBJECT, "JOIN event_has_object ON event_has_object.event_id = item.id")
        filter("event_has_object.object_id", option)
    }

    /**
     * Places of an event.
     */
    fun filterByEventId(option: (String) -> FilterOption) = apply {
        join(EVENT_HAS_OBJECT, "JOIN event_has_object ON event_has_object.object_id = item.id")
        filter("event_has_object.event_id", option)
    }

    /**
     * Trips running over route segments.
     */
    fun filterBySegmentId(option: (String) -> FilterOption) = apply {
        // An inner join, so a trip over several of the filtered segments appears once per matching
        // segment.
        join("trip_has_route_segment", "JOIN trip_has_route_segment ON trip_has_route_segment.trip_id = item.id")
        filter("trip_has_route_segment.route_segment_id", option)
    }

    /**
     * Only the items the user added to the planner.
     */
    fun filterByPlanner() = apply {
        // PlannerType.ITEM is bound to the ? in the join condition, so the planner's store entries
        // are left out. The (item_id, type) primary key allows at most one match per item.
        join(PlannerInterferer.TABLE, "JOIN ${PlannerInterferer.TABLE} ON ${PlannerInterferer.TABLE}.item_id = item.id AND ${PlannerInterferer.TABLE}.type = ?", PlannerType.ITEM.toString())
    }

    /**
     * Each override only calls the base method and returns this builder, so filters and joins can
     * be reset in the middle of a chain.
     */
    override fun clearFilters() = apply { super.clearFilters() }
    override fun removeJoin(name: String) = apply { super.removeJoin(name) }
    override fun addFilterOption(option: FilterOption) = apply { super.addFilterOption(option) }
    override fun removeFilterOption(column: String) = apply { super.removeFilterOption(column) }

    companion object {
        const val TRIP_HAS_OBJECT = "trip_has_object"
        const val EVENT_HAS_OBJECT = "event_has_object"
    }
}
