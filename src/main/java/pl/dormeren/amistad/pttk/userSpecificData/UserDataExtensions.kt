/*
 * Extension functions that convert stored user places and trips into the framework's SimpleItem
 * and SimpleTrip entities. A converted place keeps its description, a user-place flag set to true
 * and, if present, its photo path in customAttributes. A converted trip always gets the trail
 * category id, and its trail code is set with setTrailCode after construction.
 */
package pl.dormeren.amistad.pttk.userSpecificData

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.extension.setTrailCode
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip

fun UserPlace.toSimpleItem(): SimpleItem {
    val place = SimpleItem(
        this.id.toInt(),
        name = this.name,
        geoPoint = LatLng(this.latitude,this.longitude))
    place.customAttributes[ApplicationSettings.MY_PLACE_DESCRIPTION_KEY] = this.description
    place.customAttributes[ApplicationSettings.IS_USER_PLACE_KEY] = true

    // The photo-path key is written only when photoPath is not null, so a missing key means the
    // place has no photo.
    this.photoPath?.let {
        place.customAttributes[ApplicationSettings.MY_PLACE_PHOTO_PATH_KEY] = it
    }

    return place
}




fun UserTrip.toSimpleTrip(): SimpleTrip {
    // tripId narrows to Int the same way; the second duration is always zero and a plan is always a trail.
    val trip = SimpleTrip(
        this.tripId.toInt(),
        this.length,
        Minute(this.duration.toLong()),
        Minute(0L),
        categoryId = ConstPttkValues.TRAIL_CATEGORY_ID,
        name = this.name
    )

    // The code is applied through the setTrailCode extension on the finished SimpleTrip, not
    // passed to the constructor.
    trip.setTrailCode(this.code)

    return trip
}
