package pl.dormeren.amistad.pttk.screen.map

import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.extensions.startWithItemId
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceListFragment
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceViewHolder

/**
 * Place list variant that shows row_poi rows inside fragment_poi_list and opens the item's detail
 * screen when a row is tapped.
 */
class PoiListFragment: PlaceListFragment() {

    /**
     * Lazy property that contains the adapter for the RecyclerView.
     */
    override val adapter by lazy { createListAdapter() }


    /**
     * Create a new [MultiViewRecyclerAdapter].
     */
    fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        // Define the factory that will create new ViewHolders for the RecyclerView
        val holderManager = BaseViewHolderManager({ parent ->
            val view = layoutInflater.inflate(R.layout.row_poi, parent, false)
            // Every row uses the same holder type, so the list has a single view type.
            PlaceViewHolder(view)
        })

        return ItemAutoNotifyAdapter(holderManager).apply {
            // Set the listener that is triggered when a view is clicked
            onViewClicked = { _, _, item ->
                context.startWithItemId(item.id, ItemDetailActivity::class.java)
            }
        }
    }

    override val layoutId: Int = R.layout.fragment_poi_list
}
