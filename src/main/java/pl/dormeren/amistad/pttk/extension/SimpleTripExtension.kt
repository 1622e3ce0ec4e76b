/*
 * Extensions that keep SimpleTrip data in its customAttributes map: start and end points,
 * description, creation date, trail code and color. Start and end points are loaded by trip id
 * from StringParamRepository. When that load fails to find both points, it stores empty strings,
 * so startPoint is no longer null and later IfNeeded calls skip the reload. The subtitle is built
 * from those two points and is hidden for trail, recorded and GPX trips.
 */
package pl.dormeren.amistad.pttk.extension

import java.util.Date

import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.param.StringParamRepository
import pl.norririo.library.android_utils_library.toDefaultString
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.settings.ConstPttkValues.COLOR_PARAM
import pl.dormeren.amistad.pttk.settings.ConstPttkValues.TRIP_END_POINT_PARAM
import pl.dormeren.amistad.pttk.settings.ConstPttkValues.TRIP_START_POINT_PARAM

/**
 * Loads only while the start point has never been stored; an empty string left by
 * markAsNotDormeren counts as loaded.
 */
fun SimpleTrip.loadStartAndEndPointIfNeeded() {
    if (startPoint == null)
        loadStartAndEndPoint()
}

/**
 * blockingGet holds the calling thread until the repository answers; the first result becomes the
 * start point and the second the end point.
 */
fun SimpleTrip.loadStartAndEndPoint() {
    StringParamRepository().loadParams(id, listOf(TRIP_START_POINT_PARAM.first, TRIP_END_POINT_PARAM.first))
            .blockingGet()
            .let {
                if (it.size > 1) {
                    customAttributes[TRIP_START_POINT_PARAM.second] = it[0].value
                    customAttributes[TRIP_END_POINT_PARAM.second] = it[1].value
                } else {
                    // Fewer than two results are treated as a trip with no points, and the trip is
                    // not queried again.
                    markAsNotDormeren()
                }
            }
}

fun SimpleTrip.markAsNotDormeren() {
    customAttributes[TRIP_START_POINT_PARAM.second] = ""
    customAttributes[TRIP_END_POINT_PARAM.second] = ""
}

val SimpleTrip.endPoint get() = customAttributes[TRIP_END_POINT_PARAM.second]
val SimpleTrip.startPoint get() = customAttributes[TRIP_START_POINT_PARAM.second]
val SimpleTrip.subtitle
    get() = when {
        // An empty start point, as left by markAsNotDormeren, gives no subtitle.
        startPoint?.toString()?.isEmpty() == true -> ""
        else -> "$startPoint - $endPoint".let {
            when {
                it == name -> ""
                isTrail -> ""
                isRecorded -> ""
                isGpx -> ""
                else -> it
            }
        }
    }

fun SimpleTrip.getSubtitleAndLoadIfNeeded(): String {
    if (startPoint == null) {
        loadStartAndEndPoint()
    }
    return subtitle
}

var SimpleTrip.recordedRouteDescription: String
    get() = customAttributes["DESCRIPTION"] as? String ?: ""
    set(value) {
        customAttributes["DESCRIPTION"] = value
    }

var SimpleTrip.creationDate: String
    get() = customAttributes["CREATION_DATE"] as? String ?: ""
    set(value) {
        customAttributes["CREATION_DATE"] = value
    }

fun SimpleTrip.setCreationDate(timestamp : Long) {
    this.creationDate = Date(timestamp).toDefaultString()
}

// Trips not coming from Dormeren use negative category ids
val SimpleTrip.isTrail get() = this.categoryId == ConstPttkValues.TRAIL_CATEGORY_ID
val SimpleTrip.isRecorded get() = this.categoryId == ConstPttkValues.RECORDED_CATEGORY_ID
val SimpleTrip.isGpx get() = this.categoryId == ConstPttkValues.GPX_CATEGORY_ID
val SimpleTrip.isFromDormeren get() = this.categoryId >= 0

var SimpleTrip.trailCode: String
    get() = customAttributes["TRAIL_CODE"] as? String ?: ""
    set(value) {
        customAttributes["TRAIL_CODE"] = value
    }

/**
 * No separator is added, so base "B/" and code "T1" give "B/moj-plan/T1", and an empty code gives
 * "B/moj-plan/".
 */
fun SimpleTrip.getTrailCodeUrl(baseUrl : String) = baseUrl + "moj-plan/" + trailCode

/**
 * Expects a Pair at COLOR_PARAM.second with the color first and its name second; a missing or
 * non-Pair value yields 0 here and an empty name below.
 */
val SimpleTrip.colorParam: Int get() { return (customAttributes[COLOR_PARAM.second] as? Pair<*, *> ?: return 0).first as Int? ?: 0 }
val SimpleTrip.colorName: String get() { return (customAttributes[COLOR_PARAM.second] as? Pair<*, *> ?: return "").second as String? ?: "" }
