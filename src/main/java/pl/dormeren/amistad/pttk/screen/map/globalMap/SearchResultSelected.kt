/*
 * Reacts to a chosen search result: a place item is selected on the map at once, a trip item by
 * its id in a coroutine; anything else is ignored.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import androidx.lifecycle.lifecycleScope
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.dormeren.amistad.pttk.globalSearch.GlobalSearchModel

/**
 * Created in onViewCreated:
 * **handles a selected search result**
 */
internal class SearchResultSelected(
  private val fragment: GlobalMapFragment,
) : ((Int, Int, GlobalSearchModel) -> Unit) {
  override fun invoke(
    position: Int,
    searchType: Int,
    globalSearchModel: GlobalSearchModel,
  ) {
    if (globalSearchModel is GlobalSearchModel.Item) {
      if (globalSearchModel.type == CategoryType.PLACE) fragment.itemSelector.select(globalSearchModel.item)

      if (globalSearchModel.type == CategoryType.TRIP) {
        // Starts once the view lifecycle reaches CREATED and is cancelled when that view is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
          fragment.tripSelector.selectTrip(globalSearchModel.id)
        }
      }
    }
  }
}
