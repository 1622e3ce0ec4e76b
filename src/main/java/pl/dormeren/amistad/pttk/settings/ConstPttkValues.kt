/*
 * Holds fixed identifiers and map geometry for the app: special category ids, category id lists,
 * numbered parameter keys, offline map bounds and a lazily built initial camera target.
 */
package pl.dormeren.amistad.pttk.settings

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object ConstPttkValues {

    /**
     * The three special category ids are negative, which keeps them apart from the positive ids in
     * the category lists below.
     */
    const val TRAIL_CATEGORY_ID = -1
    const val RECORDED_CATEGORY_ID = -2
    const val GPX_CATEGORY_ID = -3

    const val hasMapFeatures = true

    // Categories
    val BIKE_CATEGORY_IDS = listOf(0x9, 11)
    val PEDESTRIAN_CATEGORY_IDS = listOf(0x7 - 1) // Pieszy
    val EDU_CATEGORY_IDS = listOf(100004 - 99994) // Edukacyjny
    val WALK_CATEGORY_IDS = listOf(0x8 - 1) // Spacerowy
    val HORSE_CATEGORY_IDS = listOf(0x9 - 1) // Konny

    /**
     * Each parameter pairs a numeric id with a string key.
     */
    val COLOR_PARAM = Pair(1, "COLOR_PARAM")
    val TRIP_START_POINT_PARAM = Pair(2, "TRIP_START_POINT")
    val TRIP_END_POINT_PARAM = Pair(3, "TRIP_END_POINT")
    val ELEVATION_PARAM_ID = Pair(4, "POINT_ELEVATION")

    val baseOfflineMapsBounds = LatLngBounds(
        LatLng(50.190840, 15.196625),
        LatLng(51.577036, 17.813362),
    )

    // Initial camera position and zoom level
    val baseCameraUpdateIngredients: Pair<LatLng, Float> by lazy { Pair(LatLng(50.980599, 16.354781), 7f) }
}
