package pl.norririo.library.units.distance

import java.util.Locale

/**
 * A length, kept in metres.
 */
class Distance(val inMeters: Double) {

    val inKilometers: Double
        get() = inMeters / 1000

    /**
     * Metres below one kilometre ("850 m"), kilometres with one decimal above ("12.5 km").
     */
    fun toStringKmMetres(): String = when {
        inMeters < 1000 -> "${inMeters.toInt()} m"
        else -> String.format(Locale.getDefault(), "%.1f km", inKilometers)
    }

    override fun toString() = toStringKmMetres()
}

val Double.meters: Distance
    get() = Distance(this)

@JvmName("metersOf")
fun getMeters(meters: Double) = Distance(meters)

/**
 * This number taken as kilometres.
 */
fun Double.getKilometers() = Distance(this * 1000)
