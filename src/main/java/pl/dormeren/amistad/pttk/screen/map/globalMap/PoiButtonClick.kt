/*
 * On click, asks a FilterStarter host context for a place filter option and reloads the POIs with
 * it.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.dormeren.amistad.pttk.filter.FilterStarter

/**
 * Created in prepareButtons:
 * **starts place filtering and reloads the POIs**
 */
internal class PoiButtonClick(
  private val fragment: GlobalMapFragment,
) : ((View) -> Unit) {
  override fun invoke(it: View) {
    (fragment.context as? FilterStarter)?.startFiltering(CategoryType.PLACE) {
      // A null option leaves the current POIs untouched.
      option ->
      option?.let {
        // Earlier filters are cleared before adding this one.
        fragment.loadPois(
          fragment.defaultPoiSqlBuilder.clearFilters().addFilterOption(it)
        )
      }
    }
  }
}
