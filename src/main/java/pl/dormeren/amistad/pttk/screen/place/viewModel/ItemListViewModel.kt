/*
 * Binds the base item list view model to a repository that produces SimpleItem entities through
 * SimpleItemConverter.
 */
package pl.dormeren.amistad.pttk.screen.place.viewModel

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.repository.ItemRepository

class ItemListViewModel : AbstractItemListViewModel<SimpleItem>(ItemRepository(SimpleItemConverter()))
