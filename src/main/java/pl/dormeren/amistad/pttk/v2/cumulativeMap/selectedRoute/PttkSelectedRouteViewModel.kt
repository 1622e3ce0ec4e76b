/*
 * Turns a stored trip into a SelectedRoute subtype chosen by the kind of trip. getByDatabaseId
 * loads the trip and hands it to getBySimpleTrip, which loads its route segments and passes both
 * to getBySimpleTripWithSegments; callers that already hold segments, and possibly POIs, can enter
 * at the later steps. Each mapper copies the trip's fields into its subtype. Only the Database
 * mapper runs further queries itself, loading POIs, a start/end subtitle and a route type, so that
 * path costs the most database work.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_framework.repository.param.IntParamRepository
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.units.distance.getKilometers
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.extension.addAltitude
import pl.dormeren.amistad.pttk.extension.addCategoryName
import pl.dormeren.amistad.pttk.extension.getColorName
import pl.dormeren.amistad.pttk.extension.getColorParam
import pl.dormeren.amistad.pttk.extension.getCreationDate
import pl.dormeren.amistad.pttk.extension.getEndPoint
import pl.dormeren.amistad.pttk.extension.getRecordedRouteDescription
import pl.dormeren.amistad.pttk.extension.getStartPoint
import pl.dormeren.amistad.pttk.extension.getTrailCode
import pl.dormeren.amistad.pttk.extension.isFromDormeren
import pl.dormeren.amistad.pttk.extension.isGpx
import pl.dormeren.amistad.pttk.extension.isRecorded
import pl.dormeren.amistad.pttk.extension.isTrail
import pl.dormeren.amistad.pttk.extension.loadStartAndEndPointIfNeeded
import pl.dormeren.amistad.pttk.pttkSpecificFiles.isVisible
import pl.dormeren.amistad.pttk.screen.trip_list.PttkTripConverter
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.v2.Model
import pl.dormeren.amistad.pttk.v2.utils.fillSegments

class PttkSelectedRouteViewModel : Model() {

    /**
     * Reads route segments for a trip; used only by loadSegmentsByTripId.
     */
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    /**
     * Converts a query row into a SimpleTrip; used only by loadSimpleTripById.
     */
    private val pttkTripRepository = ItemRepository<SimpleTrip>(PttkTripConverter())

    /**
     * Converts query rows into SimpleItem POIs for the Database path.
     */
    private val poisRepository = ItemRepository<SimpleItem>(SimpleItemConverter())

    /**
     * Runs two queries one after the other: the trip row first, then its segments inside
     * getBySimpleTrip.
     */
    suspend fun getByDatabaseId(tripId: Int): SelectedRoute {
        val trip = loadSimpleTripById(tripId)
        return getBySimpleTrip(trip)
    }

    suspend fun getBySimpleTrip(simpleTrip: SimpleTrip): SelectedRoute {
        val tripId = simpleTrip.id
        val segments = loadSegmentsByTripId(tripId)
        return getBySimpleTripWithSegments(simpleTrip, segments)
    }

    /**
     * The first predicate that matches wins, so a trip that passes several checks is treated as
     * the earliest one listed. GPX routes get no POIs here, and a trip that matches none of the
     * four kinds throws IllegalArgumentException.
     */
    suspend fun getBySimpleTripWithSegments(trip: SimpleTrip, segments: List<MapSegment>): SelectedRoute = when {
        trip.isFromDormeren -> trip.mapDatabaseTripToSelectedRoute(segments)
        trip.isGpx -> trip.mapGpxTripToSelectedRoute(segments, emptyList())
        trip.isRecorded -> trip.mapRecorderTripToSelectedRoute(segments)
        trip.isTrail -> trip.mapTrailTripToSelectedRoute(segments)
        else -> throw IllegalArgumentException("Couldn't map $trip to selected route")
    }

    /**
     * Uses the same order of checks as getBySimpleTripWithSegments, but only the Gpx and Trail
     * results receive the given POIs. Recorded drops them, and Database ignores them and loads its
     * own through loadPoisByTripId.
     */
    suspend fun getBySimpleTripWithSegmentsAndPois(trip: SimpleTrip, segments: List<MapSegment>, pois: List<SimpleItem>): SelectedRoute = when {
        trip.isFromDormeren -> trip.mapDatabaseTripToSelectedRoute(segments)
        trip.isGpx -> trip.mapGpxTripToSelectedRoute(segments, pois)
        trip.isRecorded -> trip.mapRecorderTripToSelectedRoute(segments)
        trip.isTrail -> trip.mapTrailTripToSelectedRoute(segments, pois)
        else -> throw IllegalArgumentException("Couldn't map $trip to selected route")
    }

    /**
     * Duration is always Minute(0) here, and the distance is the trip length converted by
     * getKilometers.
     */
    private suspend fun SimpleTrip.mapTrailTripToSelectedRoute(segments: List<MapSegment>,
                                                               pois: List<SimpleItem> = emptyList()): SelectedRoute.Trail {
        return SelectedRoute.Trail(
                id = id,
                name = name,
                mapSegments = segments,
                duration = Minute(0),
                pois = pois,
                trailCode = getTrailCode(),
                distance = length.getKilometers()
        )
    }

    /**
     * Recorded routes carry a description, a creation date and visibility, but no POIs or
     * distance; duration is fixed at zero.
     */
    private suspend fun SimpleTrip.mapRecorderTripToSelectedRoute(segments: List<MapSegment>): SelectedRoute.Recorded {
        return SelectedRoute.Recorded(
                id = id,
                name = name,
                mapSegments = segments,
                duration = Minute(0),
                description = getRecordedRouteDescription(),
                creationDate = getCreationDate(),
                isVisible = isVisible
        )
    }

    private suspend fun SimpleTrip.mapGpxTripToSelectedRoute(
            segments: List<MapSegment>,
            pois: List<SimpleItem>
    ): SelectedRoute.Gpx {
        return SelectedRoute.Gpx(
                id = id,
                name = name,
                mapSegments = segments,
                duration = Minute(0),
                pois = pois
        )
    }

    /**
     * Unlike the other mappers, this one takes its duration from the trip. Before building the
     * result it runs the POI queries, then the subtitle lookup, then maps the category to a type.
     */
    private suspend fun SimpleTrip.mapDatabaseTripToSelectedRoute(segments: List<MapSegment>): SelectedRoute.Database {
        val tripId = id
        val pois = loadPoisByTripId(tripId)
        val subtitle = createSubtitleFromTrip(this)
        val type = createTypeByCategoryId(categoryId)

        return SelectedRoute.Database(
                id = tripId,
                name = name,
                subtitle = subtitle,
                colorParamId = getColorParam(),
                type = type,
                categoryName = createCategoryName(),
                mapSegments = segments,
                colorName = getColorName(),
                duration = duration,
                pois = pois,
                distance = length.getKilometers()
        )
    }

    private fun SimpleTrip.createCategoryName(): String {
        // Gives an empty string when the attribute is missing or is not a String.
        return customAttributes[ItemCategoryTable.Translation.NAME] as? String ?: ""
    }

    /**
     * Filters segments by trip id with an equality option; fillSegments post-processes the
     * converted list before it is returned.
     */
    private suspend fun loadSegmentsByTripId(tripId: Int): List<RouteSegment> {
        val sql = RouteSegmentSqlBuilder()
                .withAll()
                .filterByTripId { FilterOption.EQ(it, tripId) }
                .buildSql()

        val segments = routeSegmentRepository.asyncGetAndConvertItems(sql)
        return segments.fillSegments()
    }

    private suspend fun loadPoisByTripId(tripId: Int): List<SimpleItem> {
        val sql = ItemSqlBuilder()
                .withSimple()
                .filterByTripId { FilterOption.EQ(it, tripId) }
                .buildSql()

        val pois = poisRepository.asyncGetAndConvertItems(sql)

        // For each POI this runs an elevation lookup, a category query and a location read. Cost
        // therefore grows with the number of POIs, and blockingGet holds the current thread until
        // the parameter loads.
        return pois.map { poi ->
            // TODO optimize this, don't do two separate queries for this
            val altitudeParam = IntParamRepository(poi.id).loadParam(ConstPttkValues.ELEVATION_PARAM_ID.first).blockingGet()
            val altitude = altitudeParam.value
            // A stored altitude of 0 counts as absent, so a POI at exactly 0 gets no altitude
            // added.
            if (altitude != 0) {
                poi.addAltitude(altitude)
            }

            val categorySql = CategorySqlBuilder()
                    .withName()
                    .filterById { FilterOption.EQ(it, poi.categoryId) }
                    .buildSql()

            // When no category row is found or its name is null, the POI keeps no category name.
            val category = CategoryRepository().simpleGetAndConvertItem(categorySql)
            val name = category?.name
            if (name != null) {
                poi.addCategoryName(name)
            }

            // The cached location is read once per POI; when it is not a Success, the POI is
            // returned without distance fields.
            val lastCachedLocation = getLastCachedLocation()
            if (lastCachedLocation is LocationState.Success) {
                // If location is success, check the distance
                val myLocation = lastCachedLocation.location.toLatLngAlt()
                val distance = myLocation.distanceToPoint(BaseLatLngAlt(poi.latitude, poi.longitude))
                // Returns a new item rather than changing poi. numberDistance truncates the
                // measured distance with toLong, so 1234.7 becomes 1234.
                poi.copy(distance = distance.toDistanceStringFormat(), numberDistance = distance.toLong())
            } else {
                poi
            }
        }
    }

    /**
     * Besides the basic fields, the query asks for trip attributes, category name, www and the
     * colour enum parameter, so the Database mapper's getters have data to read.
     */
    private suspend fun loadSimpleTripById(tripId: Int): SimpleTrip {
        val sql = ItemSqlBuilder()
                .withSimple()
                .withTripAttributes()
                .filterById { FilterOption.EQ(it, tripId) }
                .withCategoryName()
                .withWww()
                .withEnumParam(ConstPttkValues.COLOR_PARAM.first, ConstPttkValues.COLOR_PARAM.second)
                .buildSql()

        return pttkTripRepository.asyncGetAndConvertItem(sql)
    }

    private fun createSubtitleFromTrip(trip: SimpleTrip): SelectedRoute.Subtitle? {
        // Must run before the getters below so that the start and end point attributes are
        // present.
        trip.loadStartAndEndPointIfNeeded()

        // Yields null when either point is missing or is not a String.
        val startPoint = trip.getStartPoint() as? String ?: return null
        val endPoint = trip.getEndPoint() as? String ?: return null

        // Only both ends being blank drops the subtitle; start "A" with a blank end still gives
        // Subtitle("A", "").
        if (startPoint.isBlank() and endPoint.isBlank()) return null

        return SelectedRoute.Subtitle(
                firstPart = startPoint,
                secondPart = endPoint
        )
    }

    private fun createTypeByCategoryId(categoryId: Int): SelectedRoute.Database.Type {
        // The ID sets are checked in this order, so an id found in several sets takes the first
        // type listed; any other id maps to OTHER.
        return when (categoryId) {
            in ConstPttkValues.BIKE_CATEGORY_IDS -> SelectedRoute.Database.Type.BIKE
            in ConstPttkValues.PEDESTRIAN_CATEGORY_IDS -> SelectedRoute.Database.Type.PEDESTRIAN
            in ConstPttkValues.EDU_CATEGORY_IDS -> SelectedRoute.Database.Type.EDU
            in ConstPttkValues.WALK_CATEGORY_IDS -> SelectedRoute.Database.Type.WALKING
            in ConstPttkValues.HORSE_CATEGORY_IDS -> SelectedRoute.Database.Type.HORSE
            else -> SelectedRoute.Database.Type.OTHER
        }
    }

}
