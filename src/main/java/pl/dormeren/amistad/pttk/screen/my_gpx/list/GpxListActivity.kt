/*
 * Shows the user's imported GPX trips in a swipeable list that GpxListViewModel drives. The
 * activity observes two streams from the view model. View states toggle the progress, list, empty
 * and error views and replace the adapter contents. View effects either open the map for one trip
 * or launch the system document picker. Row clicks, swipes and the import button only forward an
 * id or event to the view model. A picked document's URI is handed to AddGpxActivity, and this
 * screen finishes just before that starts.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_gpx_list.*

import org.koin.android.viewmodel.ext.android.viewModel

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorLoader
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorPoiLoader
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx.AddGpxActivity
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.userSpecificData.gpx.GpxTripLoader
import pl.dormeren.amistad.pttk.userSpecificData.gpx.GpxTripPoiLoader
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip

class GpxListActivity : BaseActivity() {

    /**
     * Assigned in prepareList, which onCreate calls before registering the observers, so
     * renderViewState finds it initialized.
     */
    lateinit var gpxAdapter: DifferentialListAdapter<GpxTrip>

    override val layoutId: Int = R.layout.activity_gpx_list

    /**
     * Links the picker request made in resolveViewEffect to its result in onActivityResult;
     * results with any other request code are ignored there.
     */
    private val FILE_REQUEST_CODE = 40

    internal val gpxViewModel: GpxListViewModel by viewModel()

    /**
     * Lazy so that layoutInflater is used only once the activity exists; each row is inflated from
     * row_custom_trip into a GpxTripViewHolder.
     */
    private val viewHolderManager by lazy {
        BaseViewHolderManager(viewHolderCreator = { parent ->
            val view = layoutInflater.inflate(R.layout.row_custom_trip, parent, false)
            GpxTripViewHolder(view)
        })
    }

    private val swipeHandler by lazy {
        // Passing dragDirs = 0 turns off drag-to-reorder, so only swipes reach this callback.
        object : SwipeToDelete(this, dragDirs = 0) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                // getItemOnPosition returns a nullable item, so nothing is sent when the position
                // has no trip. This handler does not remove the row itself; it only passes the
                // trip id, as a Long, to the view model.
                gpxAdapter.getItemOnPosition(viewHolder.adapterPosition)?.let { gpx ->
                    gpxViewModel.onSwiped(gpx.id.toLong())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // prepareList must run before the observers below so the adapter and swipe helper exist
        // when the first state is rendered.
        prepareList()
        prepareClicks()
        gpxViewModel.viewStateData.observeSkipNull(this, this::renderViewState)
        gpxViewModel.viewEffectData.observeEvent(this, this::resolveViewEffect)
        setActivityTitle(getString(R.string.gpx_files), null)
        val appName = getString(R.string.tmp_app_title)
        // The empty-state hint is the import message followed by a space, the app name and a full
        // stop.
        val emptyInfo = getString(R.string.msg_gpx_import_info) + " $appName."
        gpx_list_empty_info.text = emptyInfo
    }

    private fun prepareClicks() {
        gpx_list_import.onClick { gpxViewModel.onGpxImportClicked() }
    }

    //
    // View Effect
    //

    private fun resolveViewEffect(listGpxViewEffect: ListGpxViewEffect) {
        when (listGpxViewEffect) {
            is ListGpxViewEffect.ShowOnMap -> startMapActivity(listGpxViewEffect.gpxId)
            // Asks for any document whose MIME type is under application/; the result comes back
            // in onActivityResult with FILE_REQUEST_CODE.
            ListGpxViewEffect.OpenFileChooser -> {
                val getContentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                getContentIntent.type = "application/*"
                startActivityForResult(getContentIntent, FILE_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request is handled, and only when it returned an Intent that carries a
        // URI.
        if (requestCode == FILE_REQUEST_CODE && data != null) {
            data.data?.let { uri ->
                val newIntent = Intent(this, AddGpxActivity::class.java).also { it.data = uri }
                // Finishing first takes this list off the back stack, so leaving AddGpxActivity
                // does not come back to it.
                finish()
                startWithDefaultAnimation(newIntent)
            }
        }
    }


    //
    // View State
    //

    private fun prepareList() {
        gpxAdapter = DifferentialListAdapter(viewHolderManager).apply {
            // A row click sends only the trip id; in this activity the map opens only through the
            // ShowOnMap effect the view model emits.
            onViewClicked = { _, _, gpx ->
                gpxViewModel.onGpxClicked(gpx.id.toLong())
            }
        }
        gpx_list.apply {
            adapter = gpxAdapter
            layoutManager = LinearLayoutManager(this@GpxListActivity)
        }
        // Without this attach step swipes would never reach swipeHandler.onSwiped.
        ItemTouchHelper(swipeHandler).attachToRecyclerView(gpx_list)
    }

    private fun renderViewState(listGpxViewState: ListGpxViewState) {
        gpx_list_progress.setVisibilityBoolean(listGpxViewState.showProgress)
        gpx_list.setVisibilityBoolean(listGpxViewState.showSuccess)
        gpx_list_empty.setVisibilityBoolean(listGpxViewState.showEmpty)
        // The empty image and its info text share the showEmpty flag, so they always appear
        // together.
        gpx_list_empty_info.setVisibilityBoolean(listGpxViewState.showEmpty)
        gpx_list_error.setVisibilityBoolean(listGpxViewState.showError)

        // A new mutable copy of the list is submitted for every state, even while progress or
        // error views are shown.
        gpxAdapter.submitList(listGpxViewState.gpxList.toMutableList())
    }

    private fun startMapActivity(gpxId: Long) {

        // The map screen gets the chosen trip through GpxTripLoader keyed by gpxId, and its points
        // of interest through GpxTripPoiLoader; both travel in the extras bundle.
        val gpxTripLoader = GpxTripLoader(gpxId)
        val poiLoader = GpxTripPoiLoader()

        // Each call returns the bundle, so the start-up tasks and both loaders chain into one
        // extras object.
        val extras = Bundle()
            .putTask(PttkTasks.START_WITH_CUSTOM_LOADER)
            .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
            .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
            .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
            .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
            .putTripSelectorLoader(gpxTripLoader)
            .putTripSelectorPoiLoader(poiLoader)


        val mapActivityIntent = Intent(this, GlobalMapActivity::class.java).apply {
            // If a GlobalMapActivity is already in the task, the activities above it, including
            // this list, are closed and it is brought to the front.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(extras)
        }
        startWithDefaultAnimation(mapActivityIntent)
    }

}
