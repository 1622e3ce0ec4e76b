/*
 * Holds the chosen place photo as a BehaviorSubject of Optional<File>, which replays the latest
 * choice to each new subscriber.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.create

import io.reactivex.subjects.BehaviorSubject

import java.io.File

import pl.norririo.framework.core_dormeren_framework.view_model.RxViewModel
import pl.dormeren.amistad.pttk.general.Optional

class CreateUserPlaceViewModel : RxViewModel() {
    val placePhoto: BehaviorSubject<Optional<File>> = BehaviorSubject.create()
}
