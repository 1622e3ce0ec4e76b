/*
 * Lists finished recorded routes and lets the user open or delete them. When the view is created,
 * the repository's routes are loaded, routes with endTime 0 are dropped, and the rest are mapped
 * to SimpleTrip and passed to putPreparedItems. Tapping a row opens GlobalMapActivity with the
 * trip id and a select task. Swiping a row deletes the route from the repository and then removes
 * the row.
 */
package pl.dormeren.amistad.pttk.screen.recorded_trip_list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import library.amistad.pl.recorder.RouteRecorder
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSimpleTrip
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.trip_list.SimpleTripListFragment
import pl.dormeren.amistad.pttk.settings.PttkTasks

class RecordedTripListFragment: SimpleTripListFragment() {


    /**
     * Created lazily on first access. The inflating lambda inside runs once for each new view
     * holder, so layoutInflater is read only when rows are created.
     */
    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy {
        createAdapter()
    }

    private fun createAdapter() = ItemAutoNotifyAdapter<SimpleTrip>(BaseViewHolderManager{
        val layout = layoutInflater.inflate(R.layout.row_recorded_route, it, false)
        RecordedTripViewHolder(layout)
    }).apply {
        // A tap puts the item's id and the SELECT_RECORDED_TRIP_TASK_BY_ID task into a bundle,
        // which GlobalMapActivity receives as extras.
        onViewClicked = { _, _, simpleItem ->
            val context = this@RecordedTripListFragment.context
            val bundle = Bundle()
                .putItemId(simpleItem.id)
                .putTask(PttkTasks.SELECT_RECORDED_TRIP_TASK_BY_ID)
            val intent = Intent(context, GlobalMapActivity::class.java).apply {
                // With CLEAR_TOP, if GlobalMapActivity is already on the back stack, the
                // activities above it are closed rather than a second copy being stacked on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtras(bundle)
            }
            context!!.startWithDefaultAnimation(intent)
        }
    }

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // subscribeOn(io) starts the subscription, and with it the repository read, on an io thread.
    // observeOn(main) delivers the mapped list on the main thread before putPreparedItems touches
    // the adapter.
    RouteRecorder.repository.getRoutes()
        // keep only routes that have an end time
        .map { routes ->
            routes.filter { it.endTime != 0L}
        }
        .subscribeOn(Schedulers.io())
        .map { recorderRoutes ->
            recorderRoutes.map { it.toSimpleTrip() }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOrThrow { list ->
            putPreparedItems(list)

        }

    // dragDirs = 0 turns off drag moves, so only swipes are handled.
    val callback = object : SwipeToDelete(context, dragDirs = 0) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The trip is read from the swiped row's current adapter position. The row is
                // removed from the list only after the repository delete completes.
                val trip = adapter.objects[viewHolder.adapterPosition]
                RouteRecorder.repository.deleteRoute(trip.id.toLong())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrThrow {
                        toast(getString(R.string.route_was_removed))
                        // The trip's row is looked up again here, as the list may have changed
                        // while the delete ran.
                        removeAtPosition(adapter.objects.indexOfFirst { it.id == trip.id })
                    }
            }
        }

        val itemTouchHelper =
            ItemTouchHelper(callback)
        // The helper is attached to the R.id.list RecyclerView inside this fragment's view, which
        // is already set once onViewCreated runs.
        itemTouchHelper.attachToRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.list))

}
}
