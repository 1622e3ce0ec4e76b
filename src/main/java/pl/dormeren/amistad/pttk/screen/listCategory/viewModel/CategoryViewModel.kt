/*
 * Uses the shared category-list view model unchanged for this screen.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.viewModel

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel

class CategoryViewModel: AbstractCategoryListViewModel()
