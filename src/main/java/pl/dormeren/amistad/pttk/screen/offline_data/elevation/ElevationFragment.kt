/*
 * Lets the user download or delete offline elevation data with one button. Once the view exists,
 * the fragment fetches an ElevationModel over Retrofit on an IO thread. On success it wraps the
 * model in an ElevationDataManager rooted at the app cache directory. It then follows the download
 * task's state stream, switching the button between loading, ready (download or delete) and error
 * modes. A failed model fetch shows an error button that retries the fetch, while a failed task
 * shows one that restarts the download; all subscriptions are collected in compositeDisposable.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.elevation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.network.UpdateApi
import pl.norririo.framework.dormeren_framework.elevation.ElevationDataManager
import pl.norririo.framework.dormeren_framework.extensions.putElevationModel
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.elevationData.DownloadElevationService
import pl.dormeren.amistad.pttk.elevationData.ElevationTaskEmitter

class ElevationFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_elevation


    /**
     * Built lazily on first access, so no Retrofit instance exists until fetchElevationModel first
     * runs.
     */
    val updateApi: UpdateApi by lazy {
        createDefaultRetrofit(DormerenDatabaseManager.baseUrl)
            .create(UpdateApi::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts only after super.onViewCreated, because both result handlers call
        // requireView() and need the view already in place.
        fetchElevationModel()
    }

    /**
     * The request runs on Schedulers.io() and results come back on the main thread, since both
     * handlers change views.
     */
    private fun fetchElevationModel() {
        updateApi.fetchElevationInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onModelLoaded(it)
            }, {
                onError(it)
            }).addTo(compositeDisposable)
    }

    private fun onError(throwable: Throwable) {
        // The button stays hidden until the fetch either fails or succeeds.
        requireView().findViewById<Button>(R.id.download_elevation_button)
            .visibility = View.VISIBLE
        prepareErrorButton()

    }

    private fun onModelLoaded(model: ElevationModel) {
        requireView().findViewById<Button>(R.id.download_elevation_button)
            .visibility = View.VISIBLE

        prepareButton(
            ElevationDataManager(
                model,
                requireContext().cacheDir.path
            )
        )
    }

    /**
     * Each call adds another subscription to the task-state stream, and every emitted state
     * rebuilds the button's look and click handler. WORKING makes it busy, IDLE picks download or
     * delete mode, and ERROR offers a new download.
     */
    fun prepareButton(elevationDataManager: ElevationDataManager) {
        compositeDisposable.add(
            ElevationTaskEmitter
                .observeServiceWithIdle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    when (state) {
                        is TaskServiceState.WORKING -> {
                            prepareLoadingButton()
                        }
                        TaskServiceState.IDLE -> {
                            // allSaved is read again on each IDLE state, so a download that has
                            // just finished switches the screen to delete mode.
                            val areAllSaved = elevationDataManager.allSaved
                            prepareText(areAllSaved)
                            prepareReadyButton(areAllSaved, elevationDataManager)
                        }
                        is TaskServiceState.ERROR -> {
                            prepareServiceErrorButton(elevationDataManager)
                        }
                    }
                }
        )
    }

    private fun prepareText(areAllSaved: Boolean) {
        // For example, true shows the finished message and false shows the prompt to download.
        val resId = if (areAllSaved)
            R.string.downloading_elevation_data_finished else R.string.msg_to_be_able_to_display_elevation_download_data
        requireView().findViewById<TextView>(R.id.elevation_text).text = getString(resId)
    }

    /**
     * The model is already known here, so the click restarts the download instead of fetching the
     * model again.
     */
    private fun  prepareServiceErrorButton(elevationDataManager: ElevationDataManager) = requireView().apply {
        findViewById<Button>(R.id.download_elevation_button).isEnabled = true
        findViewById<Button>(R.id.download_elevation_button).alpha = 1f
        findViewById<Button>(R.id.download_elevation_button).text = getString(R.string.error_occurred)
        findViewById<Button>(R.id.download_elevation_button).onClick{
            startDownloading(elevationDataManager)
        }
    }

    /**
     * The click retries the model fetch; on success that path runs onModelLoaded and prepareButton
     * again.
     */
    private fun prepareErrorButton() = requireView().apply {
        findViewById<Button>(R.id.download_elevation_button).isEnabled = true
        findViewById<Button>(R.id.download_elevation_button).alpha = 1f
        findViewById<Button>(R.id.download_elevation_button).text = getString(R.string.error_occurred)
        findViewById<Button>(R.id.download_elevation_button).onClick{
            fetchElevationModel()
        }
    }

    private fun prepareReadyButton(
        areAllSaved: Boolean,
        elevationDataManager: ElevationDataManager
    ) {
        // Kept as a lambda so the delete branch can reuse it to put the button back into download
        // mode right after the files are removed.
        val prepareWhenNoData = {
            requireView().apply {
                findViewById<Button>(R.id.download_elevation_button).text =
                    getString(R.string.download_elevation_data) + "(" + elevationDataManager.getSizeString()

                findViewById<Button>(R.id.download_elevation_button).alpha = 1f
                findViewById<Button>(R.id.download_elevation_button).isEnabled = true

                findViewById<Button>(R.id.download_elevation_button).onClick {
                    startDownloading(elevationDataManager)
                }
            }
        }
        if (!areAllSaved) {
            prepareWhenNoData()
        } else {
            requireView().apply {
                findViewById<Button>(R.id.download_elevation_button).text =
                    getString(R.string.delete_elevation_data) + "(" + elevationDataManager.getSizeString()

                findViewById<Button>(R.id.download_elevation_button).alpha = 1f
                findViewById<Button>(R.id.download_elevation_button).isEnabled = true

                findViewById<Button>(R.id.download_elevation_button).onClick {
                    // After removeAll the button and text are set to the no-data state directly,
                    // without waiting for a new IDLE state from the stream.
                    elevationDataManager.removeAll(requireContext().cacheDir.path)
                    prepareWhenNoData()
                    prepareText(false)
                }
            }
        }
    }

    /**
     * isEnabled false blocks repeat taps while the task is WORKING, and alpha 0.7 marks the button
     * as busy.
     */
    private fun prepareLoadingButton() = requireView().apply {
        findViewById<Button>(R.id.download_elevation_button).isEnabled = false
        findViewById<Button>(R.id.download_elevation_button).alpha = 0.7f
        findViewById<Button>(R.id.download_elevation_button).text = getString(R.string.downloading_data_in_progress)

    }

    /**
     * The service gets only the task id and the ElevationModel, not the manager; the button
     * changes that follow come from the state stream observed in prepareButton.
     */
    fun startDownloading(elevationDataManager: ElevationDataManager) =
        Bundle()
            .putServiceTask(DownloadElevationService.DOWNLOAD_ELEVATION_TASK)
            .putElevationModel(elevationDataManager.elevationModel)
            .run {
                DownloadElevationService.start(requireContext(), this)
            }
}
