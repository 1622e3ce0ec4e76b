/*
 * Category filter screen that lists categories with checkboxes and hands the choice back as a
 * FilterOption. The view model comes from the hosting activity, so fragments of one activity share
 * it. The adapter and view holder manager are created lazily, and the adapter casts the manager
 * when it is first used. onViewCreated wires the confirm, cancel, select-all and deselect-all
 * controls. Each selection change recounts the checked items and decides which bulk buttons show.
 */
package pl.dormeren.amistad.pttk.filter

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.filterAndSort.AbstractCategoryFilterFragment
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.filter.tripFilter.TripCategoryFilterViewModel
import pl.dormeren.amistad.pttk.screen.listCategory.legacy.PttkListAdapter
import pl.dormeren.amistad.pttk.screen.listCategory.legacy.SelectableCategoryViewHolderManager

open class CategoryFilterFragment() : AbstractCategoryFilterFragment() {
    /**
     * Set by the caller before confirm is tapped; when null the gathered options are only printed.
     */
    var onOptionsLoaded: ((FilterOption) -> Unit)? = null

    /**
     * Uses the activity as scope, so first access throws if the fragment is not attached.
     */
    override val viewModel: AbstractCategoryListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripCategoryFilterViewModel::class.java)
    }

    override val adapter: BaseCategoryRecyclerAdapter by lazy {
        // The cast succeeds only if the manager built below also implements
        // ExpandableViewHolderManager; otherwise first use of the adapter throws
        // ClassCastException.
        PttkListAdapter(arrayListOf<ExpandableItemCategory>(), viewHolderManager as ExpandableViewHolderManager<ExpandableItemCategory,ItemCategory>)
    }

    override val viewHolderManager: BaseFilterCategoryViewHolderManager by lazy {
        SelectableCategoryViewHolderManager(layoutInflater)
    }

    override val layoutId = R.layout.fragment_map_category_filter


    /**
     * Subclasses override this; it is copied into the header view once, in onViewCreated.
     */
    open val headerText: String = ""
    /**
     * Looked up on each access, so it works only while the fragment view exists.
     */
    override val categoryList: RecyclerView
        get() = view!!.findViewById(R.id.category_list)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.confirm_button).onClick {
            gatherFilterOptions().also {
                onOptionsLoaded?.invoke(it)
                println("FilterOptions $it")
            }
        }

        view.findViewById<Button>(R.id.cancel_button).onClick {
            (context as? AppCompatActivity)?.onBackPressed()
        }

        viewHolderManager.setOnPickedCategoryListChange {
            changeButtonsOnNewSelection()
        }

        view.findViewById<TextView>(R.id.select_all_button).onClick {
            selectAll(adapter.parentList, true)
        }

        view.findViewById<TextView>(R.id.deselect_all_button).onClick {
            selectAll(adapter.parentList, false)
        }

        view.findViewById<TextView>(R.id.header).text = headerText
    }

    /**
     * Sets every parent flag and every child flag to the same value, redraws the list, then
     * refreshes the bulk buttons for the new state.
     */
    private fun selectAll(parentList: List<ExpandableItemCategory>, result: Boolean) {
        parentList.forEach {
            it.parentCheck = result
            Collections.fill(it.childCheck, result)
        }
        adapter.notifyParentDataSetChanged(true)
        changeButtonsOnNewSelection()
    }

    private fun changeButtonsOnNewSelection() {
        adapter.parentList.also { list ->
            val selectedSize = viewHolderManager.gatherSelectedCount(list)
            // Counts each parent as one item plus its children: parents with 3 and 1 children give
            // 4 + 2 = 6.
            val allSize = list.sumBy { it.childList.size + 1 }

            when {
                // Checked first, so an empty list (0 of 0) counts as all selected.
                selectedSize == allSize -> onAllSelected()
                selectedSize == 0 -> onNoneSelected()
                else -> onSomeSelected()
            }
        }
    }

    private fun onSomeSelected() {
        view!!.findViewById<TextView>(R.id.select_all_button).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.deselect_all_button).visibility = View.VISIBLE
    }

    private fun onNoneSelected() {
        view!!.findViewById<TextView>(R.id.select_all_button).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.deselect_all_button).visibility = View.GONE
    }

    private fun onAllSelected() {
        // INVISIBLE keeps the select-all space in the layout, while the none-selected state uses
        // GONE for deselect-all.
        view!!.findViewById<TextView>(R.id.select_all_button).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.deselect_all_button).visibility = View.VISIBLE
    }
}
