/*
 * Wraps the listed SimpleTrip properties in getter and setter functions. The two setters store an
 * empty string when given null.
 */
package pl.dormeren.amistad.pttk.extension

import pl.norririo.framework.dormeren_framework.entities.SimpleTrip

// Function forms of the SimpleTrip attributes declared as properties in SimpleTripExtension.kt.
fun SimpleTrip.getStartPoint() = startPoint
fun SimpleTrip.getEndPoint() = endPoint
fun SimpleTrip.getSubtitle() = subtitle
fun SimpleTrip.getTrailCode() = trailCode
/**
 * Null is turned into an empty string before it is stored.
 */
fun SimpleTrip.setTrailCode(code: String?) {
    trailCode = code ?: ""
}
fun SimpleTrip.getRecordedRouteDescription() = recordedRouteDescription
fun SimpleTrip.setRecordedRouteDescription(description: String?) {
    recordedRouteDescription = description ?: ""
}
fun SimpleTrip.getCreationDate() = creationDate
fun SimpleTrip.getColorParam() = colorParam
fun SimpleTrip.getColorName() = colorName
