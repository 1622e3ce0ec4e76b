/*
 * A closed set of filter-dialog models, where each variant carries the data its picker needs: a
 * category tree, month strings, the longest trip distance or duration, or a free-form attribute
 * map for custom filters.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort

import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.units_library.time.Minute

sealed class FilterModelType {
    class CategoryDialog(val categories: List<ItemCategoryWithChilds>): FilterModelType()
    class MonthDialog(val possibleMonths: List<String>): FilterModelType()
    class TripDistancePicker(val longestTrip: Int): FilterModelType()
    class TripDurationPicker(val longestTripDuration: Minute): FilterModelType()
    class Custom(val customAttributes: Map<String, Any>): FilterModelType()
}
