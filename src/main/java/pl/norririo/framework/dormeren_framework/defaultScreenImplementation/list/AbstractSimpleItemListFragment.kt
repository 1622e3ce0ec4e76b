package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list

import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A screen listing items of the content database: [itemSqlBuilder] is the query's base, a load
 * task narrows it (loadItems), and the picked filter options (applyFilterOptions) are added on top.
 */
abstract class AbstractSimpleItemListFragment<T : AbstractSimpleItem> : ArgumentProcessorFragment() {

    abstract val viewModel: AbstractItemListViewModel<T>

    abstract var itemSqlBuilder: ItemSqlBuilder

    private var lastBuilderCreator: (ItemSqlBuilder) -> ItemSqlBuilder = { it }

    private var filterOptions: List<FilterOption> = emptyList()

    private var loadedOnce = false

    /**
     * Queries a copy of [itemSqlBuilder] changed by [sqlBuilderCreator]; the creator is kept for the
     * reloads after a filter change.
     */
    fun loadItems(sqlBuilderCreator: (ItemSqlBuilder) -> ItemSqlBuilder = { it }) {
        lastBuilderCreator = sqlBuilderCreator
        loadedOnce = true
        val builder = itemSqlBuilder.copyTo(ItemSqlBuilder()) as ItemSqlBuilder
        filterOptions.forEach { builder.addFilterOption(it) }
        viewModel.loadItems(sqlBuilderCreator(builder))
    }

    /**
     * Queries again as the last load did (nothing if the list was never loaded by a query).
     */
    fun reloadItems() {
        if (loadedOnce) loadItems(lastBuilderCreator)
    }

    /**
     * Replaces the picked filter options and loads the list again with them.
     */
    fun applyFilterOptions(options: List<FilterOption>) {
        filterOptions = options
        loadItems(lastBuilderCreator)
    }
}
