package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap

/**
 * Created in onViewCreated:
 * **disables the compass and the map toolbar**
 */
internal object DisableCompassAndToolbar : ((GoogleMap) -> Unit) {
  override fun invoke(it: GoogleMap) {
    // Only these two controls change; every other uiSettings value is left as it was.
    it.uiSettings.apply {
      isCompassEnabled = false
      isMapToolbarEnabled = false
    }
  }
}
