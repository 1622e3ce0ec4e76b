/*
 * Base screen for a swipeable list of user items. onViewCreated wires the RecyclerView to the
 * subclass's adapter, a start-gravity snap helper and a swipe handler, then streams user locations
 * into the adapter. A swipe first asks the subclass to delete the item at that position from
 * storage, then drops it from the adapter's list.
 */
package pl.dormeren.amistad.pttk.base.base_user

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.location.LocationState
import pl.dormeren.amistad.pttk.userrepository.BaseItem

abstract class BaseUserFragment<T : BaseItem> : ArgumentProcessorFragment() {
    abstract val recyclerViewId: Int
    abstract val adapter: BaseUserAdapter<T>
    lateinit var recyclerView: RecyclerView

    /**
     * Built lazily on first use in onViewCreated, once the fragment has a context.
     */
    private val swipeHandler by lazy {
        object : SwipeToDelete(context, dragDirs = 0) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Order matters: removeFromDb runs while the item is still in the list, so a
                // subclass can look it up by position. For example, swiping the second row of [A,
                // B, C] deletes B first, and the list then becomes [A, C].
                removeFromDb(viewHolder.adapterPosition)
                removeAtPosition(viewHolder.adapterPosition)
            }
        }
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(recyclerViewId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(recyclerView)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Only successful location states pass, and a location that isTheSame judges equal to the
        // previous one is skipped, so rows are not rebound needlessly. Errors are rethrown.
        compositeDisposable.add(
            observeUserLocation()
                .flatMap { if (it is LocationState.Success) Observable.just(it.location) else Observable.empty() }
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                .subscribe({
                    adapter.setLocation(it)
                }, { throw it })
        )
    }

    fun removeAtPosition(index: Int) {
        val temp = adapter.items.toMutableList()
        temp.removeAt(index)
        adapter.setListItems(temp)
    }

    abstract fun removeFromDb(position: Int)

}
