/*
 * A base fragment that shows expandable categories as a filter list and turns them into a
 * FilterOption. onViewCreated binds the adapter to the RecyclerView and subscribes on the main
 * thread to the view model's expandable-list stream, keeping the subscription in
 * compositeDisposable. hasCategoryType triggers the category load, and gatherFilterOptions later
 * reads back whatever parent list the adapter currently holds.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.filterAndSort.FilterView
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow

abstract class AbstractCategoryFilterFragment: ArgumentProcessorFragment(), FilterView {
    abstract val categoryList: RecyclerView
    abstract val adapter: BaseCategoryRecyclerAdapter
    abstract val viewModel: AbstractCategoryListViewModel
    abstract val viewHolderManager: BaseFilterCategoryViewHolderManager
    /**
     * Cleared on the first hasCategoryType call, so every later call on this instance returns at
     * once.
     */
    var firstTime: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryList.adapter = adapter
        categoryList.layoutManager = LinearLayoutManager(context)

        val disposable = viewModel.expandableListEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow {
                    // Only Loaded states reach the adapter; any other ListScreenModel state is
                    // ignored here.
                    when (it) {
                        is ListScreenModel.Loaded -> setObjects(it.data)
                    }
                }
        compositeDisposable.add(disposable)
    }

    private fun setObjects(data: List<ExpandableItemCategory>) {
        // Hands the adapter a mutable copy of data as its new parent list, then signals a change
        // of all parent data.
        adapter.setParentList(data.toMutableList(), true)
        adapter.notifyParentDataSetChanged(true)
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        if (!firstTime) return
        firstTime = false
        // Loads on a fresh start or when KillDetector reports a kill; a plain restore with a
        // non-null savedInstanceState issues no query here.
        if (savedInstanceState == null || KillDetector.wasKilled()) {
            // Filters to categories whose type equals the given type and whose parent id is null,
            // which means top-level categories only.
            val builder: CategorySqlBuilder = CategorySqlBuilder()
                    .withName()
                    .filterByType { FilterOption.EQ(it, type) }
                    .filterByParentId { FilterOption.ISNULL(it) }

            viewModel.loadCategoriesWithChild(builder)
        }
    }

    /**
     * Uses the adapter's current parent list, so the result reflects the last Loaded data set.
     */
    override fun gatherFilterOptions(): FilterOption = viewHolderManager.gatherFilterOptions(adapter.parentList)

    override fun onDestroyView() {
        super.onDestroyView()
        println("DESTROYING FILTER FRAGMENT $this")
    }
}
