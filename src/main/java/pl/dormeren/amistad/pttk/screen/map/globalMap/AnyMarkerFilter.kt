package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.model.Marker

/**
 * Marker filter of the poiCreator
 *
 * **marker->true**
 */
internal object AnyMarkerFilter:((Marker)->Boolean){
  /**
   * Returns true for every marker, whatever its tag.
   */
  override fun invoke(marker: Marker) = true
}
