/*
 * Lets the user pick a map area, a zoom range and a name, shows the estimated download size, and
 * starts a background map download. The corners come in from outside through setDataLatLng, and
 * the range seekbar changes the zoom limits; both recompute the size label. The download button
 * follows the task service state stream: it is clickable only when idle and offers a retry on
 * error. When the offline map gateway reports SUCCESS, the current name, corners, zoom range and
 * size label become a MyOfflineMapArea, which is saved, and CREATED is emitted back to the
 * gateway.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.new_area

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar
import com.dd.processbutton.iml.ActionProcessButton
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_download_new_area.*
import library.admistad.pl.map_library.MapCutter.CutterFragment
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_dormeren_framework.map.MapAreaUtils
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.library.location_provider_library.fragment.RxFragment
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.pttkSpecificFiles.CustomTileFactory
import pl.dormeren.amistad.pttk.pttkSpecificFiles.osmName
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapState
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapStateGateway
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list.MyDownloadedAreasActivity
import pl.dormeren.amistad.pttk.settings.DownloadBounds
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.settings.lessByPercent
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapArea
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapAreaRepository

/**
 * Registers itself on current_zoom_seekBar as the change listener, but all three callbacks are
 * empty, so dragging that seekbar changes no state here.
 */
class DownloadNewAreaFragment : RxFragment(), SeekBar.OnSeekBarChangeListener {

    private lateinit var higherAreaSnackbar: Snackbar
    private lateinit var lowerAreaSnackbar: Snackbar
    /**
     * Default zoom range 0..17; these values feed the size calculation until the range seekbar
     * first reports.
     */
    private var zoomMinValue = 0
    private var zoomMaxValue = 17
    private val cutterFragmentTag = "CUTTER"
    private val mapRepository by inject<MyOfflineMapAreaRepository>()

    /**
     * Corners start at (0,0), so size and bounds describe an empty box until setDataLatLng runs.
     * Only sw and ne reach the size calculation, the LatLngBounds and the saved area.
     */
    private var se = LatLng(0.0, 0.0)
    private var sw = LatLng(0.0, 0.0)
    private var ne = LatLng(0.0, 0.0)
    private var nw = LatLng(0.0, 0.0)

    /**
     * Writes to map_size_mb through the fragment's view, so it must be called after onViewCreated
     * and before the view is destroyed.
     */
    fun setDataLatLng(se: LatLng, sw: LatLng, ne: LatLng, nw: LatLng) {
        this.se = se
        this.sw = sw
        this.ne = ne
        this.nw = nw

        val sumOfKb = MapAreaUtils.calculateSizeOfMap(zoomMaxValue, zoomMinValue, sw, ne)
        bindSizeText(sumOfKb)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_download_new_area, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate, before any view exists, yet the map step reads file_name and
        // map_size_mb, so SUCCESS must arrive while the view is alive. The filter passes only
        // SUCCESS, so emitting CREATED on the same subject does not loop back. An error ends this
        // chain after the stack trace is printed, and later SUCCESS events are then not saved.
        OfflineMapStateGateway.offlineMapState
            .filter { it == OfflineMapState.SUCCESS }
            .map {

                // The south-west corner goes into latitude/longitude and the north-east corner
                // into the ne fields; size stores the label text as shown, such as "4 MB".
                MyOfflineMapArea(
                    name = file_name.text.toString(),
                    latitude = sw.latitude,
                    longitude = sw.longitude,
                    neLatitude = ne.latitude,
                    neLongitude = ne.longitude,
                    minZoom = zoomMinValue,
                    maxZoom = zoomMaxValue,
                    size = map_size_mb.text.toString()
                )
            }.flatMapSingle {
                mapRepository.saveMyArea(it)
            }
            .subscribe(
                {
                    OfflineMapStateGateway.offlineMapState.onNext(OfflineMapState.CREATED)
                }, {
                    it.printStackTrace()
                }
            ).addTo(compositeDisposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupSaveOnSdCard()
        current_zoom_seekBar.setOnSeekBarChangeListener(this)
        // The current zoom is clamped before zoomMinValue/zoomMaxValue are updated, so
        // setZoomIfNeeded compares against the old range. With an old range of 0..17, current zoom
        // 5 and a new min of 8, progress becomes 8, the old limits hold it, and no snackbar
        // appears.
        range_seek_bar.setOnRangeSeekbarChangeListener { minValue, maxValue ->

            if (minValue.toInt() > current_zoom_seekBar.progress) {
                setZoomIfNeeded(minValue.toInt())
            }

            if (maxValue.toInt() < current_zoom_seekBar.progress) {
                setZoomIfNeeded(maxValue.toInt())
            }

            zoomMinValue = minValue.toInt()
            range_min.text = zoomMinValue.toString()

            zoomMaxValue = maxValue.toInt()
            range_max.text = zoomMaxValue.toString()

            val sumOfKb = MapAreaUtils.calculateSizeOfMap(zoomMaxValue, zoomMinValue, sw, ne)

            bindSizeText(sumOfKb)
        }

        compositeDisposable.add(
            MapTaskEmitter.observeServiceWithIdle.subscribe {
                // Any state other than IDLE disables clicks, so the ERROR branch's retry listener
                // only takes effect once IDLE arrives.
                download_button.isClickable = it == TaskServiceState.IDLE
                when (it) {
                    is TaskServiceState.WORKING -> {
                        download_button.setMode(ActionProcessButton.Mode.ENDLESS)
                        download_button.progress = 1
                    }
                    TaskServiceState.IDLE -> {
                        download_button.progress = 0
                        // The click listener is set again on every IDLE emission; each call
                        // replaces the one before.
                        download_button.onClick { startDownloading(view) }
                    }
                    is TaskServiceState.ERROR -> {
                        download_button.setError(getString(R.string.error_occurred))
                        download_button.progress = 0
                        download_button.onClick {
                            // The retry goes straight to the service and skips the name check and
                            // keyboard hiding done in startDownloading.
                            startDownloadService()
                        }
                    }
                }
            }
        )

        file_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A blank or whitespace-only name shows the warning; any other text hides it with
                // GONE, which collapses the space that the initial INVISIBLE kept.
                showError(s == null || s.isBlank())
            }
        })

        // Both snackbars use the same string; they are separate objects so that each one's isShown
        // can be checked on its own.
        this.higherAreaSnackbar = Snackbar.make(view, R.string.increase_minimum_area_to_zoom_out, Snackbar.LENGTH_SHORT)
        this.lowerAreaSnackbar = Snackbar.make(view, R.string.increase_minimum_area_to_zoom_out, Snackbar.LENGTH_SHORT)
        setupCutterFragment()
        empty_file_name_text_view.visibility = View.INVISIBLE

    }

    override fun onResume() {
        super.onResume()
        //update map when come back to the view
        val cutterFragment = childFragmentManager.findFragmentByTag(cutterFragmentTag) as? CutterFragment
        // The safe cast makes this a no-op when no cutter fragment has been attached under the
        // tag.
        cutterFragment?.let {
            val tileFactory = CustomTileFactory(requireContext())
            it.mapView.runOnMap {
                tileFactory.createTile(requireContext().osmName()).styleFunction(it)
            }
        }
    }

    private fun setupSaveOnSdCard() {
        // A model name containing "sdk" counts as removable storage, so the checkbox can appear on
        // an emulator. It is shown only when the feature flag is on and that storage is mounted.
        val isEmulator = Build.MODEL.contains("sdk")
        val sdIsPresent = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        val sdIsRemovable = Environment.isExternalStorageRemovable() || isEmulator
        val sdCardAvailable = sdIsPresent && sdIsRemovable
        if (FeatureFlags.saveMapOnSdCard && sdCardAvailable) {
            showView(save_on_card_check)
        } else {
            hideView(save_on_card_check)
        }
    }

    private fun setupCutterFragment() {
        // The elvis operator adds the cutter only when none exists under the tag, so a child
        // fragment restored after recreation is kept, not replaced. The map opens at zoom 10 on
        // the DownloadBounds centre, zoom is limited to 7..17, and the bounds are passed through
        // lessByPercent(0.5f).
        childFragmentManager.findFragmentByTag(cutterFragmentTag)
            ?: childFragmentManager.beginTransaction()
                .replace(
                    R.id.map_frame,
                    CutterFragment.Builder(DownloadBounds.getCenterLatitude(), DownloadBounds.getCenterLongitude())
                        .drawSquareOnMap(CutterFragment.Drawing.NONE)
                        .tintOnDrawable(R.color.colorPrimary)
                        .mapZoom(10)
                        .maxZoomBlock(17f)
                        .mapBounds(
                            LatLngBounds(
                                DownloadBounds.sw,
                                DownloadBounds.ne
                            ).lessByPercent(0.5f)
                        )
                        .minZoomBlock(7f)
                        .build(),
                    cutterFragmentTag
                ).commit()
    }

    private fun showError(show: Boolean) {
        empty_file_name_text_view.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun checkIfNameIsCorrect() = file_name.text.isNotBlank()

    /**
     * context!! throws if the fragment is detached. The keyboard is hidden before the service
     * starts and the screen changes.
     */
    fun startDownloading(view: View) {
        if (checkIfNameIsCorrect()) {
            val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            startDownloadService()
        } else {
            showError(true)
        }
    }

    /**
     * The LatLngBounds constructor throws IllegalArgumentException when sw's latitude is above
     * ne's. After the service starts, MyDownloadedAreasActivity opens on top, and this fragment
     * stays in the back stack.
     */
    fun startDownloadService() {
        val bundle = Bundle()
        bundle.putParcelable("offlineMapsBounds", LatLngBounds(sw, ne))
        bundle.putInt("minOfflineMapsZoom", zoomMinValue)
        bundle.putInt("maxOfflineMapsZoom", zoomMaxValue)
        bundle.putBoolean(PttkDownloadMapTask.PREFER_SD_CARD, save_on_card_check.isChecked)

        bundle.putServiceTask(DormerenTaskConstants.DOWNLOAD_MAP_TASK)
        toast(R.string.downloading_data_in_progress)
        requireContext().startService(IntentFactory.createWithBundle(requireContext(), DownloadMapService::class.java, bundle))
        requireContext().startWithDefaultAnimation(Intent(requireContext(), MyDownloadedAreasActivity::class.java))
    }

    /**
     * Sets the progress, then clamps it to zoomMinValue..zoomMaxValue by calling itself once with
     * the violated limit. That nested call finds the progress inside the range and stops, provided
     * min ≤ max. A snackbar is shown only if it is not already on screen.
     */
    fun setZoomIfNeeded(progress: Int) {
        current_zoom_seekBar.progress = progress

        if (zoomMinValue > current_zoom_seekBar.progress) {
            setZoomIfNeeded(zoomMinValue)
            if (!higherAreaSnackbar.isShown) {
                higherAreaSnackbar.show()
            }
        } else if (zoomMaxValue < current_zoom_seekBar.progress) {
            setZoomIfNeeded(zoomMaxValue)
            if (!lowerAreaSnackbar.isShown) {
                lowerAreaSnackbar.show()
            }
        }

    }

    /**
     * Integer division truncates. 5000 kB shows "4 MB", not 4.88, while 2048 kB or less, including
     * 1500, stays in kB.
     */
    private fun bindSizeText(sumOfKb: Int) {
        if (sumOfKb > 2048) {
            val mb = sumOfKb / 1024
            map_size_mb.text = "$mb MB"
        } else {
            map_size_mb.text = "$sumOfKb kB"
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    companion object {
        const val TAG = "DownloadNewAreaFragment"
        /**
         * Takes no arguments; the corners must be supplied afterwards through setDataLatLng.
         */
        fun newInstance(): DownloadNewAreaFragment {
            return DownloadNewAreaFragment()
        }
    }
}
