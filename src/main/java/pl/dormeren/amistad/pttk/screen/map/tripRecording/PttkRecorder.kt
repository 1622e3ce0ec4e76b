/*
 * Drives the trip-recording controls on a map screen: a play/pause button, a save button and a
 * black polyline of recorded points. startRecording waits for a successful location fix, gets or
 * creates the active route, starts the recording service when no session is current, then streams
 * that route's points into the polyline. watchSession follows the current session's state, storing
 * it in currentState, which isRecording reads to block a second start, and rewires the play/pause
 * click per state. The polyline is redrawn at once and on camera idle, keeping only points near
 * the visible region. doOnDestroyView disposes both subscriptions.
 */
package pl.dormeren.amistad.pttk.screen.map.tripRecording

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.session.SessionHolder
import library.amistad.pl.recorder.session.SessionState

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.extensions.startWithItemId
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.fadeIn
import pl.norririo.library.view_utils_library.fadeOut
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.onMainThread
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow

import pl.dormeren.amistad.pttk.R

class PttkRecorder(val mapView: ControlledMapView,
                   private val userLocationStateEmitter: Observable<LocationState>,
                   val playPauseImageView: ImageView,
                   private val saveButton: ImageView,
                   val context: Context) {

    /**
     * Shared by onNewPoints, which registers the camera-idle redraw under this tag, and
     * resetRecorder, which removes it by the same tag.
     */
    private val CAMERA_IDLE_REFRESH_POLYLINE_TAG = "CAMERA_IDLE_REFRESH_POLY"

    /**
     * Created lazily by createNew on the first draw and set back to null by resetRecorder, so the
     * next draw after a reset builds a new line.
     */
    private var polyline: Polyline? = null

    private var recordingDisposable: Disposable? = null
    private var sessionDisposable: Disposable? = null

    private var currentPoints: List<RoutePoint> = emptyList()
    /**
     * Written only by watchSession; it starts as IDLE, so the first startRecording call is not
     * blocked.
     */
    private var currentState : SessionState = SessionState.IDLE

    /**
     * While recording or paused this only shows the toast from isRecording; otherwise it hides a
     * visible button, or shows it with the static record icon and a click that starts recording.
     */
    fun toggleRecordingButton() {
        if (isRecording()) return
        if (playPauseImageView.isVisible) {
            playPauseImageView.hideView()
        } else {
            setRecordingIcon(playPauseImageView, false)
            playPauseImageView.showView()
            playPauseImageView.setOnClickListener {
                startRecording()
            }
        }
    }

    fun startRecording() {

        // Read once, before the chain runs; the doOnNext further down tests this snapshot, not the
        // session value at the moment the route arrives.
        val recordingState = RouteRecordingService.sessionSubject.value

        if (isRecording()) {
            return
        }
        //jeśli mamy obecnie coś w recordingDisposable, rezygnujemy z tego
        recordingDisposable?.dispose()

        // take(1) means only the first successful fix leads to the route lookup, and later
        // location changes are ignored. onNewRoute sees every route emission, even with no points,
        // while onNewPoints runs only when the number of points differs from the previous
        // non-empty emission, so updates that keep the count are dropped.
        recordingDisposable = userLocationStateEmitter
                .observeOn(AndroidSchedulers.mainThread()) // zaczynaj patrzeć na locationState na mainthread
                .doOnNext {
                    // Runs before the filter, so every non-success location state shows the toast
                    // until a fix succeeds.
                    if (it !is LocationState.Success) {
                        context.toast(context.getString(R.string.check_your_location_state))
                    }
                }
                .observeOn(Schedulers.io())
                .filter { it is LocationState.Success }
                .take(1)
                .flatMapSingle { RouteRecorder.repository.getActiveOrCreate() } //tworzy albo bedzie pobierac z bazy
                .doOnNext {
                    if (recordingState !is SessionHolder.Current) RouteRecordingService.startWithRouteId(it.id, context) // jezeli sesja nie istnieje wtedy ja stwórz
                }
                .toFlowable(BackpressureStrategy.DROP)
                .flatMap { RouteRecorder.repository.observeRoute(it.id) } //zacznij patrzeć co się dzieje z tą route
                .onMainThread() //zwroc na mainthread
                .doOnNext { onNewRoute(it) } //gdy dostaniemy nowe dane
                .filter { it.points.isNotEmpty() }
                .distinctUntilChanged { t1, t2 -> t1.points.size == t2.points.size }
                .subscribe { data ->
                    onNewPoints(data.points)//zachować sobie punkty
                    currentPoints = data.points
                }


        // Subscribed right away, independent of whether a location fix ever succeeds; it replaces
        // any earlier session subscription.
        watchSession()
    }

    /**
     * Has a side effect: a true result also shows the recording-in-progress toast.
     */
    private fun isRecording(): Boolean {
        if (currentState == SessionState.RECORDING || currentState == SessionState.PAUSED) {
            context.toast(BaseDormerenApplication.getString(R.string.recording_in_progress))
            return true
        }
        return false
    }

    fun watchSession() {
        sessionDisposable?.dispose()
        // Holders other than Current emit nothing. Each current session's state emitter is
        // flattened in, and every state is stored in currentState before the when runs; IDLE has
        // no branch, so it changes only currentState.
        sessionDisposable = RouteRecordingService
                .sessionSubject
                .flatMap { if (it is SessionHolder.Current) Observable.just(it.session) else Observable.empty() }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { it.stateEmitter }
                .doOnNext { currentState = it }
                .subscribeOrThrow({ state ->
                    when (state) {

                        SessionState.RECORDING -> {
                            changeButtonsVisibility(true)
                            // The camera moves to zoom 17 only when a last successful location
                            // exists; otherwise it stays where it is.
                            val userLocation = LastLocation.lastSuccessLocation?.location?.let { LatLng(it.latitude, it.longitude) }
                            if (userLocation != null) {
                                val cameraUpdate = BaseDormerenApplication.cameraUpdateCreator.getCameraUpdate(17f, userLocation)
                                mapView.runOnMap { it.safeUpdate(cameraUpdate, true) }
                            }
                            val stopColor = context.loadColor(R.color.black_80)
                            // While recording, a click pauses through the service, and the icon
                            // animates to the pause drawable tinted black_80.
                            playPauseImageView.setOnClickListener {
                                RouteRecordingService.pause(context)
                            }
                            playPauseImageView.animateDrawableAndColorChange(R.drawable.button_pause, stopColor)

                        }

                        SessionState.PAUSED -> {
                            changeButtonsVisibility(true)
                            playPauseImageView.setOnClickListener {
                                // Resuming goes through a foreground-service intent with the
                                // RESUME action, unlike pausing, which calls
                                // RouteRecordingService.pause.
                                val playIntent = Intent(context, RouteRecordingService::class.java)
                                playIntent.action = "RESUME"
                                ContextCompat.startForegroundService(context, playIntent)
                            }
                            setRecordingIcon(playPauseImageView, true)
                        }

                        SessionState.STOPPED -> {
                            // currentState is already STOPPED here, so isRecording returns false
                            // and a new recording can be started.
                            resetRecorder()
                        }

                    }
                })
    }


    fun setRecordingIcon(button: ImageView, withAnimation: Boolean) {
        val recordColor = context.loadColor(R.color.red)
        if (withAnimation)
            button.animateDrawableAndColorChange(R.drawable.drawer_record, recordColor)
        else {
            button.setImageResource(R.drawable.drawer_record)
            button.imageTintList = ColorStateList.valueOf(recordColor)
        }
    }

    fun changeButtonsVisibility(visible: Boolean) {
        if (visible) {
            saveButton.fadeIn()
            playPauseImageView.fadeIn()
        } else {
            saveButton.fadeOut()
            playPauseImageView.fadeOut()
        }
    }

     /**
      * Hides both buttons and clears the drawn line, the points and the camera-idle redraw.
      */
     fun resetRecorder() {
        changeButtonsVisibility(false)
        polyline?.remove()
        polyline = null
        currentPoints = emptyList()
        mapView.removeOnMapIdleAction(CAMERA_IDLE_REFRESH_POLYLINE_TAG)
    }

    /**
     * Rotates to 180 degrees while fading out, swaps the image and tint only once that ends, then
     * rotates back to 0 while fading in.
     */
    internal fun ImageView.animateDrawableAndColorChange(@DrawableRes resourceId: Int, @ColorInt toColor: Int) {
        this.animate().rotation(180f).alpha(0f).withEndAction {
            this.setImageResource(resourceId)
            this.imageTintList = ColorStateList.valueOf(toColor)
            this.animate().rotation(0f).alpha(1f).start()
        }.start()
    }

    /**
     * The idle action captures this points list, so every camera idle redraws this batch until a
     * newer batch registers its own action; runOnMap draws it once immediately.
     */
    private fun onNewPoints(points: List<RoutePoint>) {
        mapView.addOnMapCameraIdleAction(
                {drawOrCreatePolyline(points, it)
                    false},
                tag = CAMERA_IDLE_REFRESH_POLYLINE_TAG
        )
        mapView.runOnMap { drawOrCreatePolyline(points, it) }
    }

    private fun onNewRoute(route: RecordedRoute) {
        // Replaced on each route emission, so it always opens the save screen for the latest
        // route, pausing the recording first.
        saveButton.setOnClickListener {
            RouteRecordingService.pause(context)
            context.startWithItemId(route.id.toInt(), SaveRecordedTripActivity::class.java)
        }
    }

    /**
     * The radius is the distance from the visible region's center to its northeast corner, times
     * three. For example, if that distance is 2, points 6 or more from the center are left out.
     * The line's points are replaced on each call, not appended.
     */
    fun drawOrCreatePolyline(points: List<RoutePoint>, map: GoogleMap) {
        val polyline = polyline ?: createNew(map)
        println("${polyline.points.size} ")
        val projection = map.projection
        val region = projection.visibleRegion.latLngBounds
        val distance = LatLngAlt.calculateDistance(region.center.latitude, region.center.longitude,
                region.northeast.latitude, region.northeast.longitude)

        // rysujemy tylko punkty w pobliżu widocznego obszaru mapy
        polyline.points = points
                .map { it.latLng }
                .filter { it.checkDistance(distance * 3, region.center) }
    }

    /**
     * Storing the line in the field makes later draws reuse it instead of adding another.
     */
    fun createNew(googleMap: GoogleMap): Polyline {
        val polyline = googleMap.addPolyline(PolylineOptions().color(Color.BLACK).width(4f))
        this.polyline = polyline
        return polyline

    }

    /**
     * Strict comparison: a point exactly at the given distance counts as too far.
     */
    private fun LatLng.checkDistance(distance: Double, center: LatLng): Boolean =
            LatLngAlt.calculateDistance(center.latitude, center.longitude, this.latitude, this.longitude) < distance

    /**
     * Only disposes the subscriptions; the polyline and the camera-idle action stay until
     * resetRecorder runs.
     */
    fun doOnDestroyView() {
        recordingDisposable?.dispose()
        sessionDisposable?.dispose()
    }
}
