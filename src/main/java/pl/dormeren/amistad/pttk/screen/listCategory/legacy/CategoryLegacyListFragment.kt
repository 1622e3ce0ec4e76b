/*
 * Shows a selectable, expandable list of top-level categories for one category type, then opens a
 * place or trip list for the chosen ones. Category rows arrive from the activity-scoped
 * CategoryViewModel through expandableListEmitter, which onViewCreated subscribes to before
 * hasCategoryType asks the view model to load. Each loaded list replaces the adapter's parents,
 * and the view holder manager tracks the check marks that the buttons read and toggle. The title
 * and loading state are pushed out to the hosting activity.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.onMainThread
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.listCategory.viewModel.CategoryViewModel
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceListActivity
import pl.dormeren.amistad.pttk.screen.trip_list.TripListActivity

class CategoryLegacyListFragment : ArgumentProcessorFragment() {
    override val layoutId: Int = R.layout.fragment_list_legacy_category

    /**
     * Remembers the last state sent by the "all categories" button; the first press sends true,
     * the next sends false.
     */
    private var checkAllParents = false

    /**
     * Lazy because layoutInflater needs an attached fragment; the adapter uses the same instance,
     * so selections made in its rows can be gathered here.
     */
    private val viewHolderManager: SelectableCategoryViewHolderManager by lazy {
        SelectableCategoryViewHolderManager(layoutInflater)
    }

    /**
     * Starts with an empty parent list; setObjects replaces it once data arrives.
     */
    private val listAdapter: PttkListAdapter by lazy {
        PttkListAdapter(ArrayList(), viewHolderManager)
    }

    /**
     * Shares the activity's view model, so the title published here reaches the activity's
     * titleProvider.
     */
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.category_list).adapter = listAdapter
        requireView().findViewById<RecyclerView>(R.id.category_list).layoutManager = LinearLayoutManager(context)

        // Keeps the activity in its loading state until the first Loaded model comes through
        // setObjects.
        forceActivityState(ResponseState.LOADING)

        val disposable = viewModel.expandableListEmitter
                .onMainThread()
                .subscribe(
                        {
                            // Every other ListScreenModel state is ignored, so the screen stays in
                            // the loading state until data is loaded.
                            if (it is ListScreenModel.Loaded) {
                                setObjects(it.data)
                            }
                        },
                        {
                            // Errors from the emitter are thrown again on the main thread.
                            throw it
                        }
                )
        // Added to compositeDisposable, so the subscription is tied to that container rather than
        // left running on its own.
        compositeDisposable.add(disposable)
    }

    private fun setObjects(data: List<ExpandableItemCategory>) {
        forceActivityState(ResponseState.SUCCESS)
        // Copies into a mutable list for the adapter; the second argument is passed again to the
        // notify call below.
        listAdapter.setParentList(data.toMutableList(), true)
        listAdapter.notifyParentDataSetChanged(true)
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        // Only PLACE and TRIP are mapped to target activities here.
        val onCategoryClickHandler = OnCategoryClickHandler(type, context!!,
                CategoryType.PLACE to PlaceListActivity::class.java,
                CategoryType.TRIP to TripListActivity::class.java
        )
        requireView().findViewById<Button>(R.id.show_button)
                .onClick {
                    // Selection is read from the manager at click time, not cached; zero ids shows
                    // a toast, one id such as [7] opens a single category, three ids go to
                    // onManyCategoryClicked.
                    val list = viewHolderManager.gatherCategoryIds(listAdapter.parentList)
                    if (list.isEmpty()) {
                        toast(getString(R.string.msg_at_least_one_category))
                    } else if (list.size == 1) {
                        onCategoryClickHandler.onCategoryClick(list[0])
                    } else {
                        onCategoryClickHandler.onManyCategoryClicked(list)
                    }
                }
        requireView().findViewById<Button>(R.id.all_categories_button)
                .onClick {
                    // Toggles the stored flag rather than checking the current selection, so after
                    // manual ticks one press may check all and the next uncheck all.
                    checkAllParents = !checkAllParents
                    viewHolderManager.checkAllParents(checkAllParents)
                }

        // The when has no else branch and names every CategoryType handled here; SHOW and ERROR
        // share the generic categories title.
        val searchTitle = when (type) {
            CategoryType.PLACE -> getString(R.string.places)
            CategoryType.TRIP -> getString(R.string.trails)
            CategoryType.EVENT -> getString(R.string.events)
            CategoryType.ARTICLE -> getString(R.string.articles)
            CategoryType.SHOW -> getString(R.string.categories)
            CategoryType.ERROR -> getString(R.string.categories)
        }
        // The title is published on every call, but the load below runs only on a fresh start or
        // after KillDetector reports the process was killed, leaving the view model's loaded data
        // in use otherwise.
        viewModel.publishTitle(searchTitle)
        // Only top-level categories of the given type are loaded
        if (savedInstanceState == null || KillDetector.wasKilled())
            // Rows produced by this query come back through expandableListEmitter, which
            // onViewCreated already subscribes to.
            viewModel.loadCategoriesWithChild(CategorySqlBuilder()
                .withName()
                .filterByType { FilterOption.EQ(it, type) }
                .filterByParentId { FilterOption.ISNULL(it) }
        )
    }
}
