package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.model.Marker
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace

/**
 * Created in onViewCreated:
 * **marker filter, `marker -> marker.tag !is UserPlace`**
 */
internal object NotUserPlaceMarkerClick : ((Marker) -> Boolean) {
  /**
   * Untagged markers also return true, since a null tag is not a UserPlace.
   */
  override fun invoke(it: Marker) = it.tag !is UserPlace
}
