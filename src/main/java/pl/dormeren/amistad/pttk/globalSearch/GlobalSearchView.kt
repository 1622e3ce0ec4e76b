/*
 * The constructor connects the adapter and the menu icon, and startObserving connects the data.
 * Text changes go to the query consumer, and the latest successful location is kept. Each result
 * list gets its distances worked out from that location before it replaces the adapter's rows. All
 * subscriptions end together when the fragment's view is destroyed.
 */
package pl.dormeren.amistad.pttk.globalSearch

import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.mypopsy.widget.FloatingSearchView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.hideKeyboard

/**
 * The map's search field: typed text goes to the query consumer, the found categories and places
 * are listed under the field, nearest first, and a picked one goes to [onModelSelected] with its
 * row position and view type.
 */
class GlobalSearchView(
    private val searchView: FloatingSearchView,
    private val activity: AppCompatActivity,
    private val onModelSelected: (Int, Int, GlobalSearchModel) -> Unit,
    onMenuClicked: () -> Unit
) {

    /**
     * Holds the rows shown under the field; each result list replaces them all.
     */
    private val adapter = MultiViewRecyclerAdapter(GlobalSearchViewHolderManager(activity.layoutInflater))

    /**
     * Set only by Success states and null until the first one arrives; it is passed as is to
     * calculateDistanceFromUser.
     */
    private var userPosition: Location? = null

    init {
        searchView.setAdapter(adapter)
        searchView.setOnIconClickListener { onMenuClicked() }
        // The adapter passes the view type first, and the arguments are swapped to match
        // onModelSelected's order: position, view type, model. The field is cleared and
        // deactivated before the choice is passed on.
        adapter.onViewClicked = { viewType, position, model ->
            hideKeyboard(activity, searchView)
            searchView.setText("")
            searchView.isActivated = false
            onModelSelected(position, viewType, model)
        }
    }

    /**
     * Runs until the fragment's view is destroyed.
     */
    fun startObserving(
        fragment: Fragment,
        queryConsumer: (String) -> Unit,
        globalSearchObservable: Observable<List<GlobalSearchModel>>,
        locationObservable: Observable<LocationState>
    ) {
        val disposables = CompositeDisposable()
        // The consumer gets the trimmed text, or an empty string when the Editable is null.
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                queryConsumer(s?.toString()?.trim().orEmpty())
            }
        })
        // Other location states leave the last known position in place. The empty error handler
        // means an error simply ends position updates.
        locationObservable
            .ofType(LocationState.Success::class.java)
            .subscribe({ userPosition = it.location }, {})
            .addTo(disposables)
        globalSearchObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ models ->
                models.forEach { it.calculateDistanceFromUser(userPosition) }
                adapter.setItems(models.sortedWith(GlobalSearchModel.locationComparator))
            }, {})
            .addTo(disposables)
        // The subscriptions are tied to the fragment's view lifecycle rather than the fragment's
        // own, and clear disposes all of them at once.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposables.clear()
        })
    }
}
