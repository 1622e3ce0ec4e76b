/*
 * Lists the user's downloaded offline map areas and deletes one on swipe. The repository stream
 * fills the adapter and shows or hides the empty-list label, while MapTaskEmitter separately
 * drives a download progress panel. Both subscriptions are added to compositeDisposable. A swipe
 * reads the area right away, then a lifecycle coroutine removes its tile files from the map
 * directory, removes its database row, and shows a toast.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import java.io.File
import kotlinx.android.synthetic.main.fragment_my_downloaded_areas.view.*
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.state.ResponseState
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.DefaultTileFactory
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapArea
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMaps
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.MapTaskEmitter
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapArea
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapAreaRepository

class MyDownloadedAreasFragment : ArgumentProcessorFragment() {
    override val layoutId: Int = R.layout.fragment_my_downloaded_areas
    val recyclerViewId = R.id.my_downloaded_areas

    lateinit var recyclerView: RecyclerView
    /**
     * The adapter is built on first access and needs an attached context, because context!! throws
     * otherwise; onViewCreated is where it is first touched.
     */
    val adapter: UserDownloadedAreasAdapter by lazy { UserDownloadedAreasAdapter(context!!) }
    private val mapRepository: MyOfflineMapAreaRepository by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(recyclerViewId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(recyclerView)
        // Swipe deletion is wired here; the handler itself is created lazily on this first use.
        ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView)

        // The screen stays in LOADING until the repository's first emission, even an empty list,
        // switches it to SUCCESS.
        forceActivityState(ResponseState.LOADING)
        mapRepository.observeMyAreas()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOrThrow {
                forceActivityState(ResponseState.SUCCESS)
                if (it.isEmpty()) {
                    // The empty label only reflects the latest emitted list; the adapter is
                    // replaced with the same list right after.
                    this.view!!.empty_list.visibility = View.VISIBLE
                } else {
                    this.view!!.empty_list.visibility = View.GONE
                }
                adapter.setListItems(it)
            }.addTo(compositeDisposable)

        MapTaskEmitter.emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onTaskChanged)
            .addTo(compositeDisposable)
    }

    private fun onTaskChanged(task: TaskState) {
        // Progress 0 and 100 both count as finished, so the panel hides at those values even when
        // finished is false; for example, progress 40 with finished false shows the panel with its
        // bar at 40.
        val taskFinished = task.finished || task.progress == 0 || task.progress == 100
        view!!.downloading_panel.setVisibilityBoolean(!taskFinished)
        view!!.downloading_progress.progress = task.progress
    }

    private val swipeHandler by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {
                // The position is read when the swipe happens, before the coroutine starts.
                val deletedArea = adapter.items[viewHolder.adapterPosition]
                // The work suspends while the lifecycle is below CREATED. File removal runs before
                // the database removal, and the toast appears only after both calls return.
                lifecycleScope.launchWhenCreated {
                    removeFromDisc(deletedArea)
                    removeFromDb(deletedArea)
                    toast(getString(R.string.map_area_was_removed))
                }
            }
        }
    }

    suspend fun removeFromDb(area: MyOfflineMapArea) {
        mapRepository.removeMyArea(area.id)
    }

    suspend fun removeFromDisc(myOfflineMapArea: MyOfflineMapArea) {
        val deletedOfflineMapArea = myOfflineMapArea.toOfflineMapArea()
        // These areas are passed to removeAreaFiles alongside the deleted one, and the area being
        // deleted is excluded from the query by its id.
        val otherMapAreas = mapRepository.getAreasBut(deletedOfflineMapArea.id)
            .map { it.toOfflineMapArea() }
        // Tiles are looked up under the MAP file provider's path with the png extension.
        val offlineMaps = OfflineMaps(DefaultTileFactory())
        offlineMaps.removeAreaFiles(
            deletedOfflineMapArea,
            otherMapAreas,
            File(
                BaseDormerenApplication
                    .fileSettings
                    .getFileProvider(FileType.MAP)
                    .path
            ),
            "png",
        )
    }

    /**
     * Maps the stored corners, latitude/longitude as south-west and neLatitude/neLongitude as
     * north-east, into the bounding box used for file removal, keeping the same id and zoom range.
     */
    private fun MyOfflineMapArea.toOfflineMapArea() = OfflineMapArea(
        id = id,
        southWest = BaseLatLngAlt(latitude, longitude),
        northEast = BaseLatLngAlt(neLatitude, neLongitude),
        minZoom = minZoom,
        maxZoom = maxZoom
    )
}
