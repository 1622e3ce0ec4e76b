/*
 * Sets up the item detail view model. The base class gets a repository of full Item entities, and
 * a second repository builds SimpleTrip entities with PttkTripConverter. The multimedia query
 * selects author, type and item id, ordered by ordinal ascending.
 */
package pl.dormeren.amistad.pttk.screen.place.viewModel

import pl.norririo.framework.dormeren_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.dormeren_framework.converters.ItemConverter
import pl.norririo.framework.dormeren_framework.entities.Item
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.dormeren.amistad.pttk.screen.trip_list.PttkTripConverter

class ItemDetailViewModel : AbstractItemDetailViewModel<Item>(ItemRepository(ItemConverter())) {

    val tripsInItemRepository: ItemRepository<SimpleTrip> = ItemRepository(PttkTripConverter())
    override val multimediaSqlBuilder: MultimediaSqlBuilder = MultimediaSqlBuilder()
                .withAuthor()
                .withType()
                .withItemId()
                .sortByOrdinal { SortOption.ASC(it) }
}
