/*
 * Shows places as a vertical list of rows, and tapping a row opens the detail screen. Items come
 * from an SQL builder limited to the PLACE type, with simple and city data, and the
 * ItemListViewModel is shared with the host activity. The first time a non-empty list arrives with
 * a real location, the list is tagged to scroll to the top. When the view is created, the second
 * available comparator is pushed as the only picked sort option.
 */
package pl.dormeren.amistad.pttk.screen.place.placeList

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.types.ItemType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.extensions.startWithItemId
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.extensions.isFake
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemListViewModel

open class PlaceListFragment : AbstractItemListFragment<SimpleItem>() {

    /**
     * This is looked up again on every access, so it needs the fragment's view to exist.
     */
    override val listView: RecyclerView
        get() = requireView().findViewById(R.id.list)

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }

    override val viewModel by lazy {
        // Scoped to the activity so the fragment shares the model PlaceListActivity uses; it
        // throws if the fragment is detached.
        ViewModelProviders.of(activity ?: throw NullPointerException()).get(ItemListViewModel::class.java)
    }

    override var itemSqlBuilder = ItemSqlBuilder().withSimple().withCity()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val createHolder: ((ViewGroup) -> PlaceViewHolder) =
            { parent -> layoutInflater.inflate(R.layout.row_place, parent, false).run { PlaceViewHolder(this) } }

        return ItemAutoNotifyAdapter<SimpleItem>(BaseViewHolderManager(createHolder)).apply {
            // Tapping a row starts ItemDetailActivity with the clicked item's id.
            onViewClicked = { _, _, item -> context.startWithItemId(item.id, ItemDetailActivity::class.java) }
        }
    }

    /**
     * Returns a copy with both distance fields replaced and leaves the original entity unchanged.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long) =
        entity.copy(distance = newDistance, numberDistance = newNumberDistance)

    /**
     * Stays true until a list that is non-empty and paired with a non-fake location arrives. Empty
     * lists and fake locations leave it set, so a later load can still trigger the one-time
     * scroll.
     */
    var isDataLoadedFirstTime = true
    override fun onItemsAndLocationLoaded(items: List<SimpleItem>, first: Location) {
        super.onItemsAndLocationLoaded(items, first)
        if (items.isNotEmpty() && !first.isFake && isDataLoadedFirstTime) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP
            isDataLoadedFirstTime = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires at least two comparators: index 1 is read directly, so a shorter list throws
        // IndexOutOfBoundsException.
        possibleComparators
            .let { it[1]}
            .createCollectionSortOption().let {
                filterViewModel.pickedCollectionSortSubject.onNext(
                    listOf(
                        it
                    )
                )
            }
    }
}
