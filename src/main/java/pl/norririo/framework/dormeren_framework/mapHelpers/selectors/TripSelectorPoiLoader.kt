/*
 * Describes a Parcelable POI source whose loadPois takes a database callback on a SqlBuilder and a
 * setter for the resulting list. The key "trip_selector_poi" lets it share a Bundle with a trip
 * loader.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import android.os.Bundle
import android.os.Parcelable

import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

interface TripSelectorPoiLoader<T : AbstractSimpleItem> : Parcelable {

    fun loadPois(databaseLoader: (SqlBuilder) -> Unit, poiSetter: (List<T>) -> Unit)
}

fun Bundle.putTripSelectorPoiLoader(loader: TripSelectorPoiLoader<*>): Bundle {
    this.putParcelable("trip_selector_poi", loader)
    return this
}

/**
 * Returns null when the key is absent. T is not checked against the stored loader, so the caller
 * must ask for the type that was put in.
 */
fun <T : AbstractSimpleItem> Bundle.getTripSelectorPoiLoader(): TripSelectorPoiLoader<T>? {
    return getParcelable<TripSelectorPoiLoader<T>>("trip_selector_poi")
}
