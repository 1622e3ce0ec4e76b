package library.admistad.pl.map_library.HeightProfile

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A point of a height profile chart.
 */
data class ChartLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double
) : LatLngAlt
