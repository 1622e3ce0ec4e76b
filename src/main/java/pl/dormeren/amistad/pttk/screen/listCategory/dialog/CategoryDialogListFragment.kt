/*
 * Shows the categories of the type given in the fragment arguments as a three-column grid, with a
 * pager of recommended items that open ItemDetailActivity when tapped. Both view models are taken
 * from the host activity, so they are shared with it rather than owned by the fragment.
 * onViewCreated attaches the adapter to the grid and wires the clicks. onStart then starts
 * observing categories and recommended items, so the list already has its adapter when data
 * arrives. Tapping a category with children opens a CategoryDialog of those children. Tapping any
 * other category goes straight to the click handler, and the "all" button opens PlaceListActivity
 * filtered by category type.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.dialog

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import jp.wasabeef.recyclerview.animators.LandingAnimator

import kotlinx.android.synthetic.main.activity_category_list.view.*

import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.dormeren_framework.extensions.getCategoryType
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.framework.dormeren_framework.extensions.startWithItemId
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.listCategory.viewModel.CategoryViewModel
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceListActivity
import pl.dormeren.amistad.pttk.screen.place.recommended.RecommendedPlaceFragment
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemListViewModel

class CategoryDialogListFragment : AbstractCategoryListFragment() {


    /**
     * Created on first use; context!! throws if the fragment is not attached at that moment.
     */
    private val viewHolderManager by lazy {
        CategoryListViewHolderManager(context!!)
    }

    /**
     * Activity-scoped, so any other screen part asking the same activity for ItemListViewModel
     * gets this instance.
     */
    private val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    /**
     * One adapter instance serves both prepareCategoryList and observeCategoryList, so clicks and
     * data go to the same list.
     */
    private val listAdapter by lazy {
        AutoNotifyRecyclerAdapter(viewHolderManager)
    }

    override val fragmentCreator: () -> RecommendedPlaceFragment = { RecommendedPlaceFragment() }

    /**
     * Activity-scoped, so CategoryListActivity reads its titleProvider from this same view model
     * instance.
     */
    override val categoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }

    /**
     * Forwards the given SQL builder to the shared item view model, passing true as the second
     * argument.
     */
    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = {
        itemViewModel.loadItems(it, true)
    }

    override fun onStart() {
        super.onStart()

        observeCategoryList(listAdapter)
        observeRecommendedItems(itemViewModel.listEmitter, R.id.recommended_items_pager)
        {
            // it is the tapped recommended item's id, handed to startWithItemId to open the detail
            // screen.
            context!!.startWithItemId(it, ItemDetailActivity::class.java)
        }
    }




    override val layoutId: Int = R.layout.activity_category_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareCategoryList(listAdapter)

        // Built once per view creation; arguments!! requires the fragment to be created with
        // arguments holding a category type.
        val showAllFilter = Bundle()
            .putCategoryType(arguments!!.getCategoryType())
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)

        this.view!!.all_button.onClick { context!!.startWithBundle(showAllFilter, PlaceListActivity::class.java) }

        // Maps CategoryType.PLACE to PlaceListActivity, which is where a chosen category leads.
        val handler = OnCategoryClickHandler(arguments!!.getCategoryType(), activity!!, CategoryType.PLACE to PlaceListActivity::class.java)

        // For example, a category with three children opens the dialog with those three, while one
        // with none calls the handler with its own id.
        listAdapter.onViewClicked = { _, _, item ->
            if (item.childCategories.isNotEmpty()) {
                val dialog = CategoryDialog()
                    .putCategories(item.parentCategory, item.childCategories)
                dialog.show(childFragmentManager, "categoryDialog")
                // The same handler serves taps inside the dialog, so both paths lead to the same
                // destinations.
                dialog.categoryClickHandler = handler
            }
            else handler.onCategoryClick(item.parentCategory.id)
        }


    }

    /**
     * Vertical grid of three columns; LandingAnimator animates rows as they are added or removed.
     */
    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        view!!.category_list.adapter = adapter
        view!!.category_list.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        view!!.category_list.itemAnimator = LandingAnimator()
    }

}
