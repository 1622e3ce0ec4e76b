/*
 * Stores and reads an item's altitude and category name in its customAttributes map. The altitude
 * is keyed by the second element of ConstPttkValues.ELEVATION_PARAM_ID.
 */
package pl.dormeren.amistad.pttk.extension

import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

fun AbstractSimpleItem.addAltitude(altitude: Int) {
    customAttributes[ConstPttkValues.ELEVATION_PARAM_ID.second] = altitude
}

/**
 * Returns the stored value uncast, whereas getCategoryName gives null for any value that is not a
 * String.
 */
fun AbstractSimpleItem.getAltitude() = customAttributes[ConstPttkValues.ELEVATION_PARAM_ID.second]

fun AbstractSimpleItem.addCategoryName(categoryName: String) {
    customAttributes["CATEGORY_NAME_KEY"] = categoryName
}

fun AbstractSimpleItem.getCategoryName() = customAttributes["CATEGORY_NAME_KEY"] as? String
