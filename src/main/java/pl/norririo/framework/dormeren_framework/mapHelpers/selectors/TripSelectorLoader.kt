/*
 * Describes a Parcelable source that supplies a trip, its map segments and its POIs. A loader can
 * be stored in a Bundle and read back under the "trip_selector" key.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import android.os.Bundle
import android.os.Parcelable

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

interface TripSelectorLoader<T : AbstractSimpleItem> : Parcelable {
    fun loadSegments(): List<MapSegment>
    suspend fun loadPois(): List<SimpleItem>
    fun loadTrip(): T
}

fun Bundle.putTripSelectorLoader(loader: TripSelectorLoader<*>): Bundle {
    this.putParcelable("trip_selector", loader)
    return this
}

/**
 * Returns null when the key is absent. T is not checked against the stored loader, so the caller
 * must ask for the type that was put in.
 */
fun <T : AbstractSimpleItem> Bundle.getTripSelectorLoader(): TripSelectorLoader<T>? {
    return getParcelable<TripSelectorLoader<T>>("trip_selector")
}
