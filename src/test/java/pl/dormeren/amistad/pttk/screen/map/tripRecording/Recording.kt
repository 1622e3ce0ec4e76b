package pl.dormeren.amistad.pttk.screen.map.tripRecording

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.standin.FakeGoogleMap
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.session.SessionHolder
import library.amistad.pl.recorder.session.SessionState
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.intro.IntroActivity

/**
 * The global map with recording started the way the user does it (drawer "record" → play), GPS on,
 * fixes fed through Robolectric's LocationManager; the host runs the services the app starts.
 */
class Recording(val controller: ActivityController<out Activity>) {
    val app = RuntimeEnvironment.getApplication()
    val map: Activity get() = controller.get()
    val fake: FakeGoogleMap
        get() = Screens.fakeMap(map)

    fun feed(lat: Double, lng: Double, accuracy: Float = 5f) {
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; this.accuracy = accuracy; altitude = 300.0; time = System.currentTimeMillis()
            // Fixes closer than the request's interval are held back by the location manager.
            elapsedRealtimeNanos = (++fixes) * 10_000_000_000L
        })
    }

    private var fixes = 0L

    /** Lets the app work (looper, started services) for [millis]. */
    fun idleFor(millis: Long) { await<Unit>("", millis) { null } }

    fun session() = (RouteRecordingService.sessionSubject.value as? SessionHolder.Current)?.session
    fun state(): SessionState? = session()?.state
    /** Points of the active route as stored in the recorder DB. */
    fun points(): Int? = runCatching { db { RouteRecorder.repository.getActiveRoute().blockingGet() }.points.size }.getOrNull()
    fun blackLine(): List<LatLng>? = lines(Color.BLACK).firstOrNull()
    /** The points of each polyline of [color] on the map. */
    fun lines(color: Int): List<List<LatLng>> = fake.getShapes("polyline").filter { it.get("Color") == color }
        .map { @Suppress("UNCHECKED_CAST") (it.get("Points") as List<LatLng>) }

    /** The recording notification's expanded view as the system shows it. */
    fun notificationView(): View? = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .singleOrNull()?.bigContentView?.apply(app, FrameLayout(app))

    /** Idles, runs started services and follows started activities until [done] gives non-null/true. */
    fun <T> await(what: String, millis: Long = 8000, done: () -> T?): T? {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Host.follow(controller, 100)?.let { started = it }
            val r = done()
            if (r != null && r != false) return r
        }
        if (what.isNotEmpty()) fail("timed out waiting for $what")
        return null
    }

    /** The last activity the app started while waiting. */
    var started: ActivityController<out Activity>? = null

    companion object {
        /** Runs [block] on a worker thread, as Room wants (no queries on the main thread). */
        fun <T : Any> db(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

        fun locationManager() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        /** Opens the map from the intro with GPS on, then drawer "record" → play and a first fix. */
        fun start(): Recording {
            val app = RuntimeEnvironment.getApplication()
            // A new process has no session; the static subject (and a session's ticking timer) outlive a test
            // in the same sandbox, so an earlier test's session is ended first.
            (RouteRecordingService.sessionSubject.value as? SessionHolder.Current)?.session?.state = SessionState.STOPPED
            RouteRecordingService.sessionSubject.onNext(SessionHolder.None)
            shadowOf(locationManager()).setLocationEnabled(true)
            shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            val intro = Recording(Host.launch(Intent(app, IntroActivity::class.java)))
            intro.map.findViewById<View>(R.id.intro_map).performClick()
            val rec = Recording(intro.await("the map") { intro.started }!!)
            rec.map.findViewById<View>(R.id.drawer_recording).performClick()
            rec.await("the play button") { rec.map.findViewById<View>(R.id.play_pause_button).isShown }
            rec.map.findViewById<View>(R.id.play_pause_button).performClick()
            rec.feed(50.0, 16.0)
            rec.await("recording the fix the start waited for") { rec.state() == SessionState.RECORDING && rec.points() == 1 }
            return rec
        }
    }
}
