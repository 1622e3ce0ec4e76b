/*
 * Ways the map view may be repositioned. toString returns the ordinal, and fromIntArray passes
 * each int to EnumConverter as a decimal string, together with all values and NONE.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import pl.norririo.library.android_utils_library.EnumConverter

enum class MapUpdateStrategy {
    NONE,
    SEGMENTS_ANIMATED,
    SEGMENTS,
    POIS_ANIMATED,
    POIS,
    NAVIGATION_POINTS_ANIMATED,
    NAVIGATION_POINTS;

    companion object {
        fun fromIntArray(intArray: IntArray): List<MapUpdateStrategy> = intArray.map {
            EnumConverter(NONE).convert(
                values(),
                it.toString()
            )
        }
    }

    /**
     * Bitwise OR of the two ordinals; for example, SEGMENTS (2) or POIS (4) gives 6.
     */
    fun or(other: MapUpdateStrategy) = this.ordinal or other.ordinal

    override fun toString(): String {
        return this.ordinal.toString()
    }
}
