/*
 * Shows a scrollable list of trips and opens the global map activity on the tapped trip. Both view
 * models are requested from the activity, so any fragment of the same activity that asks for these
 * classes gets the same instances. On each view-state restore, the picked sort is reset to
 * distance and the search field's text is forwarded to the host's SearchListener. Results from the
 * base class arrive in onItemsAndLocationLoaded, which asks for a scroll to the top once. The base
 * class calls copyWithNewDistance to build updated rows.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.location_provider_library.extensions.isFake
import pl.norririo.library.view_utils_library.onTextChanged
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.filter.PttkFilterViewModel
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

open class TripListFragment : AbstractItemListFragment<SimpleTrip>() {

    override val layoutId: Int
        get() = R.layout.fragment_trip_list

    /**
     * Lazy, so the manager is built on first access, once the fragment has a context.
     */
    override val layoutManager: RecyclerView.LayoutManager by lazy {
        return@lazy LinearLayoutManager(context)
    }

    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy {
        return@lazy createListAdapter()
    }

    override val viewModel: TripListViewModel by lazy {
        // activity!! throws if this is first read while the fragment is detached.
        return@lazy ViewModelProviders.of(activity!!).get(TripListViewModel::class.java)
    }

    override val filterViewModel: PttkFilterViewModel by lazy {
        return@lazy ViewModelProviders.of(activity!!).get(PttkFilterViewModel::class.java)
    }

    /**
     * Looked up on every access, so it only works after the view exists, or view!! throws.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    /**
     * Obtained through ParentActivityDelegate; receives every text change from the search field
     * wired in onViewStateRestored.
     */
    private val searchListener: SearchListener by ParentActivityDelegate()
    /**
     * Each with call adds to the query the list is built from; the enum param takes its key and
     * value from the COLOR_PARAM pair.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withCategoryName()
            .withTripAttributes()
            .withPhotoId()
            .withEnumParam(
                    ConstPttkValues.COLOR_PARAM.first,
                    ConstPttkValues.COLOR_PARAM.second
            )

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleTrip> {
        // Rows are inflated without being attached to the parent, since RecyclerView attaches them
        // itself.
        val viewHolderManager = BaseViewHolderManager { viewGroup: ViewGroup ->
            val itemView: View = layoutInflater.inflate(R.layout.row_trip, viewGroup, false)
            PttkItemViewHolder(itemView)
        }
        return ItemAutoNotifyAdapter<SimpleTrip>(viewHolderManager).also {
            // The two Int arguments are ignored; only the tapped trip's id is passed, with the
            // SELECT_TRIP_BY_ID task.
            it.onViewClicked = { _: Int, _: Int, simpleItem: SimpleTrip ->
                val fragmentContext = context
                val bundle = Bundle()
                        .putItemId(simpleItem.id)
                        .putTask(GlobalMapTasks.SELECT_TRIP_BY_ID)
                val intent = Intent(fragmentContext, GlobalMapActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtras(bundle)
                fragmentContext!!.startWithDefaultAnimation(intent)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Each view-state restore resets the picked sort to distance. Its id 1 matches the first
        // entry of possibleComparators.
        this.filterViewModel.pickedCollectionSortSubject.onNext(
                listOf(SimpleTrip.distanceComparator
                        .copy(getString(R.string.sort_by_distance_from_current_location), 1)
                        .createCollectionSortOption())
        )

        // If the layout has no search field, no listener is attached.
        view!!.findViewById<EditText>(R.id.search)?.onTextChanged { searchListener.onTextChanged(it) }
    }

    /**
     * A new list is built on each read, with ids 1 to 4 in this order, and translated labels.
     */
    override val possibleComparators: List<CollectionComparator<SimpleTrip>>
        get() = mutableListOf<CollectionComparator<SimpleTrip>>().apply {
            this.add(SimpleTrip.distanceComparator.copy(getString(R.string.sort_by_distance_from_current_location), 1))
            this.add(SimpleTrip.durationComparator.copy(getString(R.string.sort_by_duration), 2))
            this.add(SimpleTrip.lengthComparator.copy(getString(R.string.sort_by_length), 3))
            this.add(SimpleTrip.nameComparator.copy(getString(R.string.sort_by_name), 4))
        }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    /**
     * The title is always the trails string, whatever ids the list holds.
     */
    override fun hasCategoryIdList(listId: List<Int>, savedInstanceState: Bundle?) {
        this.viewModel.publishTitle(getString(R.string.trails))
    }

    /**
     * Starts true and is cleared only after the scroll is requested, so later loads never request
     * it again.
     */
    var isFirstDataLoaded = true
    override fun onItemsAndLocationLoaded(items: List<SimpleTrip>, first: Location) {
        super.onItemsAndLocationLoaded(items, first)

        // Scroll to the top only once, after the first real location arrives
        val anyResultsFound = items.isNotEmpty()
        // Example: a first load of 10 items with a fake location skips this, and the next load
        // with a real location scrolls and clears the flag.
        if (anyResultsFound && !first.isFake && isFirstDataLoaded) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP
            isFirstDataLoaded = false
        }
    }

    /**
     * Only the two distance fields change; the data class copy keeps every other field.
     */
    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long): SimpleTrip {
        return entity.copy(
                distance = newDistance,
                numberDistance = newNumberDistance
        )
    }
}
