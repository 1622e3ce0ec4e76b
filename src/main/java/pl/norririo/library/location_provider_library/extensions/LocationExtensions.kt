package pl.norririo.library.location_provider_library.extensions

import android.location.Location

/** The provider name of stand-in locations made where no real fix exists. */
const val FAKE_PROVIDER = "fake"

val Location.isFake: Boolean
    get() = provider == FAKE_PROVIDER

fun Location.isTheSame(other: Location): Boolean = latitude == other.latitude && longitude == other.longitude

/**
 * Seconds to milliseconds.
 */
fun Long.toMilis(): Long = this * 1000
