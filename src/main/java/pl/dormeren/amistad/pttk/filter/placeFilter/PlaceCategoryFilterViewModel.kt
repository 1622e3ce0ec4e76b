/*
 * View model for place category filters; all of its behaviour comes from
 * AbstractCategoryListViewModel.
 */
package pl.dormeren.amistad.pttk.filter.placeFilter

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel

class PlaceCategoryFilterViewModel : AbstractCategoryListViewModel()
