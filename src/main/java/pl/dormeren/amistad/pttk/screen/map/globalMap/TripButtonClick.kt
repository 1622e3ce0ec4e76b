package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.dormeren.amistad.pttk.filter.FilterStarter

/**
 * Created in prepareButtons:
 * **starts trip filtering; the picked option is applied by [TripCategoryFilterApplier]**
 */
internal class TripButtonClick(
  val fragment: GlobalMapFragment,
) : ((View) -> Unit) {
  override fun invoke(it: View) {
    (fragment.context as? FilterStarter)?.startFiltering(CategoryType.TRIP, TripCategoryFilterApplier(this))
  }
}
