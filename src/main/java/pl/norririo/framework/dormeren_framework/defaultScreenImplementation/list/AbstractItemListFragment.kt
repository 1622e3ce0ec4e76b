package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * Shows the loaded items in [listView]: filtered by the typed name, ordered by the picked sort
 * option ([possibleComparators], offered to the filter panel) in the picked order, and with each item's distance from the user once a location is
 * known (onItemsAndLocationLoaded, copyWithNewDistance). The loading state goes to the activity.
 */
abstract class AbstractItemListFragment<T : AbstractSimpleItem> : AbstractSimpleItemListFragment<T>() {

    override val layoutId: Int = R.layout.base_fragment_list

    abstract val adapter: MultiViewRecyclerAdapter<T>

    abstract val listView: RecyclerView

    abstract val layoutManager: RecyclerView.LayoutManager

    open val filterViewModel: BaseFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(BaseFilterViewModel::class.java)
    }

    open val possibleComparators: List<CollectionComparator<T>> = emptyList()

    /**
     * The list shows the user's planner (PlannerTripsFragment, PlannerPlacesFragment): it loads
     * again each time the screen comes back, as an item may have left the planner meanwhile.
     */
    open val enablePlanner: Boolean = false

    /**
     * Layout shown in place of the list while the loaded list is empty; 0 for none.
     */
    open val emptyLayoutId: Int = 0

    private var emptyView: View? = null

    private var resumedBefore = false

    /**
     * The tag the next shown list goes with; it is reset once used.
     */
    var currentListTag: ScreenModelTag = ScreenModelTag.EMPTY_TAG

    private val shownItems = BehaviorSubject.create<Pair<List<T>, ScreenModelTag>>()

    /**
     * A copy of [entity] with the given distance from the user, as text and in metres.
     */
    abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        adapter.populateList(shownItems.toFlowable(BackpressureStrategy.LATEST), listView).releaseOnDestroyView()

        filterViewModel.filterSubject
            .subscribe { applyFilterOptions(it) }
            .releaseOnDestroyView()
        possibleComparators.takeIf { it.isNotEmpty() }
            ?.let { list -> filterViewModel.sortOptionsSubject.onNext(list.map { it.createCollectionSortOption() }) }

        viewModel.listEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model -> forceActivityState(model.toState()) }, { throw it })
            .releaseOnDestroyView()

        val items = viewModel.listEmitter.ofType(ListScreenModel.Loaded::class.java).map {
            @Suppress("UNCHECKED_CAST")
            it.data as List<T>
        }
        val location: Observable<Location> = observeUserLocation()
            .ofType(LocationState.Success::class.java)
            .map { it.location }
            .startWith(NO_LOCATION)
        Observables.combineLatest(
            items,
            viewModel.nameFilterRelay.observable.startWith(""),
            filterViewModel.pickedCollectionSortSubject.startWith(emptyList<CollectionSortOption>()),
            filterViewModel.descendingOrderSubject,
            location
        ) { list, name, sort, descending, userLocation ->
            val named = if (name.isBlank()) list else list.filter { it.name.contains(name.trim(), ignoreCase = true) }
            val withDistances = if (userLocation === NO_LOCATION) named else withDistances(named, userLocation)
            sorted(withDistances, sort, descending) to userLocation
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (list, userLocation) ->
                if (userLocation !== NO_LOCATION) onItemsAndLocationLoaded(list, userLocation)
                showItems(list)
            }, { throw it })
            .releaseOnDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A planner list has no load task: it loads its builder on the first resume, again on each later one.
        if (enablePlanner) { if (resumedBefore) reloadItems() else loadItems() }
        resumedBefore = true
    }

    override fun onDestroyView() {
        emptyView = null
        super.onDestroyView()
    }

    /**
     * Drops the shown row at [index] (e.g. after its item was deleted).
     */
    fun removeAtPosition(index: Int) {
        val shown = shownItems.value?.first ?: return
        if (index !in shown.indices) return
        shownItems.onNext(shown.toMutableList().apply { removeAt(index) } to ScreenModelTag.EMPTY_TAG)
        showEmptyLayout(shown.size == 1)
    }

    /**
     * Called with the items (their distances from [first] set) just before they are shown, e.g. to
     * set currentListTag for them.
     */
    open fun onItemsAndLocationLoaded(items: List<T>, first: Location) {}

    /**
     * Shows items prepared elsewhere, as they are.
     */
    fun putPreparedItems(items: List<AbstractSimpleItem>) {
        @Suppress("UNCHECKED_CAST")
        showItems(items as List<T>)
    }

    private val snapHelper = LinearSnapHelper()

    /**
     * One helper per fragment, so calling this again (e.g. on every new list) keeps the snap.
     */
    fun setSnapOnList() {
        snapHelper.attachToRecyclerView(listView)
    }

    fun setListOrientation(orientation: Int) {
        (layoutManager as? LinearLayoutManager)?.orientation = orientation
    }

    private fun withDistances(items: List<T>, location: Location): List<T> = items.map { item ->
        val position = item.position ?: return@map item
        val meters = LatLngAlt.calculateDistance(location.latitude, location.longitude, position.latitude, position.longitude)
        copyWithNewDistance(item, meters.toDistanceStringFormat(), meters.toLong())
    }

    private fun showItems(items: List<T>) {
        shownItems.onNext(items to currentListTag)
        currentListTag = ScreenModelTag.EMPTY_TAG
        showEmptyLayout(items.isEmpty())
    }

    private fun showEmptyLayout(empty: Boolean) {
        if (emptyLayoutId == 0) return
        val parent = listView.parent as? ViewGroup ?: return
        val shown = emptyView ?: layoutInflater.inflate(emptyLayoutId, parent, false).also {
            parent.addView(it)
            emptyView = it
        }
        shown.visibility = if (empty) View.VISIBLE else View.GONE
        listView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun sorted(items: List<T>, sort: List<CollectionSortOption>, descending: Boolean): List<T> {
        val comparators = sort.mapNotNull { option -> possibleComparators.firstOrNull { it.createCollectionSortOption() == option }?.comparator }
        if (comparators.isEmpty()) return items
        val comparator = comparators.reduce { first, second -> first.then(second) }
        return items.sortedWith(if (descending) comparator.reversed() else comparator)
    }

    private companion object {
        /**
         * Stands for "no location yet" in the combined stream.
         */
        val NO_LOCATION = Location("none")
    }
}
