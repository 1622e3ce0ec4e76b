/*
 * Takes a chosen trip category option, stores it on the fragment, switches off map updates and
 * camera moves for filtering, then filters segments on the IO dispatcher.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Created in [TripButtonClick]
 * **applies the trip category filter**
 */
internal class TripCategoryFilterApplier(
  private val tripButtonClick: TripButtonClick,
) : ((FilterOption?) -> Unit) {
  override fun invoke(option: FilterOption?) {
    option?.let {
      tripButtonClick.fragment.apply {
        tripCategoryFilterOption = it
        // Set before launching, so both flags are in place when filtered segments come back.
        mapUpdateStrategy = listOf(MapUpdateStrategy.NONE)
        blockCameraWhenFiltering = true
        launch(DispatcherProvider.IO) {
          viewModel.segmentFilterer.filterAndFill(it)
        }
      }

    }
  }
}
