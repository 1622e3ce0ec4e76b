/*
 * Models a route the user has picked as one of four variants that share segment-based geometry,
 * reversal and sharing. Each variant supplies its map segments. The base class flattens them into
 * points, and derives start, end and the Route object from those points once, on first access.
 * reversed() flips the segment order and each segment, then has the variant rebuild itself through
 * createReversed with its other fields carried over. upload shares a link: Trail and Database
 * share from their own data, while Recorded and Gpx first upload the route over the network and
 * share the URL that comes back.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.extensions.share
import pl.norririo.framework.dormeren_framework.extensions.shareItem
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.getMeters
import pl.norririo.library.units_library.time.Minute
import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.tripPanel.Route
import pl.dormeren.amistad.pttk.screen.planner.network.PttkTripNetwork

/**
 This sealed class models all different routes throughout the app:
 1. Trail
 2. Database
 3. Recorded
 4. Gpx
 **/
sealed class SelectedRoute {

    abstract val name: String
    abstract val mapSegments: List<MapSegment>
    open val subtitle: Subtitle? = null
    abstract val duration: Minute
    abstract val pois: List<SimpleItem>
    abstract val distance: Distance
    /**
     * These are cached on first read; mapSegments is a val in every variant, so they stay
     * consistent with points.
     */
    val start: MapPoint? by lazy { points.firstOrNull() }
    val end: MapPoint? by lazy { points.lastOrNull() }
    val route: Route by lazy { Route(points) }

    abstract fun upload(context: Context)

    /**
     * This method function depicts the methods that are used to identify the category of that route.
     * I.e. (Pedestrian, Cycling, Recorded, GPX, etc. trips).
     */
    abstract fun getCategoryName(context: Context): String

    /**
     * Recomputed on every read by joining all segments' points in order; start, end and route keep
     * their own cached values.
     */
    val points get() = mapSegments.flatMap { it.points }

    /**
     * Reverses both the list and each segment, so segments A→B, B→C become C→B, B→A and start and
     * end swap.
     */
    fun reversed() = createReversed(mapSegments.map { it.reversed() }.reversed())

    protected abstract fun createReversed(mapSegments: List<MapSegment>): SelectedRoute

    class Subtitle(val firstPart: String, val secondPart: String) {
        /**
         * Built once at construction, so "A - B" reversed gives a new Subtitle reading "B - A".
         */
        val wholeSubtitle = "$firstPart - $secondPart"
        fun reversed() = Subtitle(firstPart = secondPart, secondPart = firstPart)
    }

    class Trail(
        val id: Int,
        override val name: String,
        override val mapSegments: List<MapSegment>,
        override val duration: Minute,
        override val pois: List<SimpleItem>,
        val trailCode: String,
        override val distance: Distance
    ) : SelectedRoute() {
        /**
         * Built from the database base URL and trailCode, so the shared link depends only on the
         * trail code.
         */
        private val shareUrl = "${DormerenDatabaseManager.baseUrl}moj-plan/$trailCode"
        override fun getCategoryName(context: Context) = "${context.getString(R.string.route_planned_on)} ${context.getString(R.string.app_url)}"

        override fun upload(context: Context) {
            context.share(shareUrl)
        }

        override fun createReversed(mapSegments: List<MapSegment>): SelectedRoute {
            return Trail(id, name, mapSegments, duration, pois, trailCode, distance)
        }
    }

    /**
     * As a data class, its equality and copy cover every listed field, including colorName and
     * subtitle.
     */
    data class Database(
        val id: Int,
        override val name: String,
        override val subtitle: Subtitle?,
        val colorParamId: Int,
        val type: Database.Type,
        val categoryName: String,
        override val mapSegments: List<MapSegment>,
        val colorName: String?,
        override val duration: Minute,
        override val pois: List<SimpleItem>,
        override val distance: Distance
    ) :
        SelectedRoute() {

        enum class Type { BIKE, PEDESTRIAN, EDU, OTHER, WALKING, HORSE }

        override fun getCategoryName(context: Context): String {

            return buildString {
                // Produces the lowercased trail word and category, then ", color" when colorName
                // is set. RouteColorName turns a known Polish color into the current language in
                // lower case and returns any other name unchanged.
                append("${context.getString(R.string.trail).toLowerCase()} ${categoryName.toLowerCase()}")
                if (colorName != null) {
                    val translatedColor = colorName.translated()
                    if (translatedColor != null) {
                        append(", $translatedColor")
                    }
                }
            }
        }

        override fun upload(context: Context) {
            context.shareItem(id, name, context.getString(R.string.citySlug))
        }

        override fun createReversed(mapSegments: List<MapSegment>): SelectedRoute {
            // Unlike the other variants, this also swaps the subtitle parts so it reads in the new
            // direction.
            return Database(id, name, subtitle?.reversed(), colorParamId, type, categoryName, mapSegments, colorName, duration, pois, distance)
        }
    }

    class Recorded(
            val id: Int,
            override val name: String,
            override val mapSegments: List<MapSegment>,
            override val duration: Minute,
            val description: String,
            val creationDate: String,
            val isVisible: Boolean
    ) : SelectedRoute() {

        override val pois = emptyList<SimpleItem>()

        override fun getCategoryName(context: Context): String {

            return context.getString(R.string.recorded_route)
        }

        /**
         * Not passed in: computed lazily from the route built over all points and wrapped as
         * meters.
         */
        override val distance: Distance by lazy { getMeters(route.distance) }

        override fun upload(context: Context) {
            // The upload result is observed on the main thread so the toast or share runs on the
            // UI thread. A failure shows a toast, and success shares the returned urlForSharing.
            PttkTripNetwork().uploadRecordedRoute(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        context.toast(context.getString(R.string.route_sharing_failed))
                    }) {
                        context.share(it.urlForSharing)
                    }
        }

        override fun createReversed(mapSegments: List<MapSegment>): SelectedRoute {
            return Recorded(id, name, mapSegments, duration, description, creationDate, isVisible)
        }
    }

    class Gpx(
            val id: Int,
            override val name: String,
            override val mapSegments: List<MapSegment>,
            override val duration: Minute,
            override val pois: List<SimpleItem> = emptyList()
    ) : SelectedRoute() {

        override fun getCategoryName(context: Context): String {

            return context.getString(R.string.gpx)
        }

        override val distance: Distance by lazy { getMeters(route.distance) }

        override fun upload(context: Context) {
            // Same upload-and-share flow as Recorded, through the same uploadRecordedRoute call.
            PttkTripNetwork().uploadRecordedRoute(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        context.toast(context.getString(R.string.route_sharing_failed))
                    }) {
                        context.share(it.urlForSharing)
                    }
        }

        override fun createReversed(mapSegments: List<MapSegment>): SelectedRoute {
            return Gpx(id, name, mapSegments, duration, pois)
        }
    }
}

/**
 * A null receiver gives null; any other string goes through RouteColorName.getTranslated.
 */
internal fun String?.translated() = this?.let { RouteColorName(it) }?.getTranslated()
