/*
 * Lists the user's saved trips, opens a chosen trip on the global map, and offers an import
 * dialog. One repository subscription drives the screen state, the empty layout and the adapter
 * contents on every emission. Rows removed through removeFromDb disappear only when that
 * subscription emits again. UserTripListActivity finds the import dialog through the companion tag
 * and passes it scanned trip ids.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trips.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorLoader
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorPoiLoader
import pl.norririo.library.state.ResponseState
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.base_user.BaseUserAdapter
import pl.dormeren.amistad.pttk.base.base_user.BaseUserFragment
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.userSpecificData.trip.UserTripLoader
import pl.dormeren.amistad.pttk.userSpecificData.trip.UserTripPoiLoader
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip

class UserTripListFragment : BaseUserFragment<UserTrip>() {

    override val recyclerViewId: Int = pl.dormeren.amistad.pttszlakidolnegoslaska.R.id.my_trips
    override val layoutId: Int = R.layout.fragment_my_trips

    /**
     * Built lazily because the context exists only once the fragment is attached; the context!!
     * throws if first read while detached. Each row tap calls start with that row's trip.
     */
    override val adapter: BaseUserAdapter<UserTrip> by lazy { UserTripAdapter(context!!) { start(it) } }
    private val tripRepository by inject<UserTripRepository>()

    /**
     * A single instance is reused for every opening of the import dialog.
     */
    val dialog by lazy { ImportDialog() }


    /**
     * position must be a valid index into the adapter's items. This method leaves the adapter
     * unchanged and only shows a toast on success.
     */
    override fun removeFromDb(position: Int) {
        val trip = adapter.items[position]
        tripRepository.removeMyTrip(trip.tripId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOrThrow { toast(getString(R.string.route_was_removed)) }
            .addTo(compositeDisposable)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays LOADING until the first list arrives from the subscription below.
        forceActivityState(ResponseState.LOADING)


        // Slashes in the app URL become spaces before formatting, so "a/b" is shown as "a b".
        val text =
            getString(R.string.msg_plan_trip_download_to_app_alt_2, getString(R.string.app_url).replace('/',' '))
        requireView().findViewById<TextView>(R.id.text2).setText(text)


        // After an error the Rx stream ends, so later repository changes are not shown until the
        // view is created again.
        tripRepository.observeMyTripsWithSegments()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tripList ->
                forceActivityState(ResponseState.SUCCESS)
                // An empty list also shows the empty layout.
                if (tripList.isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.empty_layout).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.empty_layout).visibility = View.GONE
                    tripList.forEach {
                        println(it)
                    }
                }

                // Segments are dropped here; the adapter receives only each entry's UserTrip, in
                // repository order.
                adapter.setListItems(tripList.map { it.userTrip })
            }, {
                it.printStackTrace()
                forceActivityState(ResponseState.FAILURE(getString(R.string.error_occurred)))
            }).addTo(compositeDisposable)


        // Both import buttons share one handler, so they behave the same way.
        requireView().findViewById<Button>(R.id.import_button).onClick {

            openImportDialog()
        }

        requireView().findViewById<FloatingActionButton>(R.id.import_button2).onClick {

            openImportDialog()
        }


    }

    private fun openImportDialog() {
        // The tag lets UserTripListActivity find this dialog and pass it a scanned trip id. The
        // same lazy instance is shown every time; it is added at once, so a second tap while it
        // is shown does nothing.
        if (!dialog.isAdded) dialog.showNow(childFragmentManager, importDialogTag)

    }


    /**
     * The custom-loader task and the two trip selector loaders together make the map load this
     * trip's id and its item ids. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * GlobalMapActivity in the task. context!! throws if called while detached.
     */
    fun start(trip: UserTrip) {

        val selectorLoader = UserTripLoader(trip.tripId)
        val poiSelectorLoader = UserTripPoiLoader(trip.itemIds)

        val options = Bundle()
            .putTask(PttkTasks.START_WITH_CUSTOM_LOADER)
            .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
            .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
            .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
            .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
            .putTripSelectorLoader(selectorLoader)
            .putTripSelectorPoiLoader(poiSelectorLoader)

        val intent = Intent(context, GlobalMapActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtras(options)
        context!!.startWithDefaultAnimation(intent)


    }


    companion object {

        /**
         * UserTripListActivity looks up the dialog by this exact tag. Renaming it here alone stops
         * scanned ids from reaching the dialog.
         */
        val importDialogTag = "IMPORT_DIALOG"

    }
}
