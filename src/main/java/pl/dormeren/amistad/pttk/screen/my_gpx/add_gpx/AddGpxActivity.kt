/*
 * Imports a GPX file handed to the screen as the intent's data URI: it opens that URI as a stream,
 * passes it to AddGpxViewModel for parsing, and shows the outcome through progress, success and
 * error views. State snapshots arrive through viewStateData and drive rendering, while one-shot
 * effects from viewEffectData choose where to navigate, either to the global map with loaders for
 * the parsed trip or to the GPX list. The view model receives the same URI as a Koin parameter, so
 * it sees the file the activity parses.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.parameter.parametersOf
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorLoader
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.putTripSelectorPoiLoader
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.my_gpx.list.GpxListActivity
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.userSpecificData.gpx.GpxTripLoader
import pl.dormeren.amistad.pttk.userSpecificData.gpx.GpxTripPoiLoader

class AddGpxActivity : BaseActivity() {

    override val layoutId = R.layout.activity_add_gpx

    /**
     * Created lazily by Koin the first time it is read, which is in onCreate, using the URI from
     * intentParameterList as its parameter.
     */
    private val gpxViewModel: AddGpxViewModel by viewModel { intentParameterList() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers are attached before startParsingGpx, so the screen reacts to the states
        // and effects that parsing produces.
        gpxViewModel.viewStateData.observeSkipNull(this) { renderViewState(it) }
        gpxViewModel.viewEffectData.observeEvent(this) { resolveViewEffect(it) }

        setupClickListeners()
        startParsingGpx()
    }

    private fun startParsingGpx() {
        // When the intent carries no data URI, nothing is parsed and the screen keeps whatever
        // state the view model starts in.
        val uri = intent?.data ?: return
        // A stream that cannot be opened (missing file, no read permission) is handed to the view
        // model as null, which it reports as an error.
        val stream = runCatching { contentResolver.openInputStream(uri) }.getOrNull()
        gpxViewModel.parseGpx(createGpxName(uri), stream, 1)
    }

    /**
     * Example: a last path segment of "docs/trips/hike.gpx" loses ".gpx" to give
     * "docs/trips/hike", and splitting on '/' keeps "hike". A null segment becomes an empty name.
     * Every ".gpx" occurrence is removed, not just a trailing one.
     */
    private fun createGpxName(uri: Uri) = uri.lastPathSegment
        ?.replace(".gpx", "")
        .orEmpty()
        .split('/')
        .let {
            it.lastOrNull() ?: it.first()
        }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.add_gpx_map_button).onClick {
            gpxViewModel.onMapButtonClicked()
        }

        findViewById<Button>(R.id.add_gpx_list_button).onClick {
            gpxViewModel.onListButtonClicked()
        }
    }

    private fun resolveViewEffect(viewEffect: AddGpxViewEffect) {
        when(viewEffect) {
            is AddGpxViewEffect.ShowOnMap -> {
                // Finishing first drops this screen from the back stack, so going back from the
                // map does not return to the import result.
                finish()

                val gpxLoader = GpxTripLoader(viewEffect.gpxTripId)
                val poiLoader = GpxTripPoiLoader()
                val tasksBundle = Bundle()
                    .putTask(PttkTasks.START_WITH_CUSTOM_LOADER)
                    .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
                    .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
                    .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
                    .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
                    .putTripSelectorLoader(gpxLoader)
                    .putTripSelectorPoiLoader(poiLoader)

                // With FLAG_ACTIVITY_CLEAR_TOP, an existing GlobalMapActivity in the task has the
                // activities above it cleared and receives this intent and its task bundle.
                val mapIntent = Intent(this, GlobalMapActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtras(tasksBundle)
                startWithDefaultAnimation(mapIntent)
            }
            AddGpxViewEffect.GoToList -> {
                finish()
                startWithDefaultAnimation(Intent(this, GpxListActivity::class.java))
            }
        }
    }

    /**
     * Each flag sets one group of views independently. The success title and both navigation
     * buttons share showSuccess, so they appear and hide together.
     */
    private fun renderViewState(viewState: AddGpxViewState) = with(viewState) {
        setActivityTitle(convertGpxTitle, null)

        findViewById<ProgressBar>(R.id.add_gpx_progress).setVisibilityBoolean(showProgress)

        findViewById<TextView>(R.id.add_gpx_success_title).setVisibilityBoolean(showSuccess)
        findViewById<Button>(R.id.add_gpx_list_button).setVisibilityBoolean(showSuccess)
        findViewById<Button>(R.id.add_gpx_map_button).setVisibilityBoolean(showSuccess)

        findViewById<TextView>(R.id.add_gpx_error_title).setVisibilityBoolean(showError)
    }

    /**
     * Without a data URI, the view model is built with no parameters.
     */
    fun intentParameterList(): DefinitionParameters = intent.data
        ?.let { parametersOf(it) }
        ?: emptyParametersHolder()
}
