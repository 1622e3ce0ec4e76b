package pl.dormeren.amistad.pttk.v2.cumulativeMap

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.standin.FakeGoogleMap
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapFragment
import pl.dormeren.amistad.pttk.stubserver.StubServer

/** The map as the user reaches it: splash (content sync, routers) → intro → "Map", with the stub server's data. */
class MapSession {
    val activity: GlobalMapActivity
    val fragment: GlobalMapFragment get() = activity.dataFragment as GlobalMapFragment
    val map: FakeGoogleMap

    init {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // A returning user: the first start downloads the content, the second opens the map on it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Host.start(launch, maxHops = 1)
        val intro = Host.start(launch, maxHops = 1)
        intro.findViewById<View>(R.id.intro_map).performClick()
        idle()
        val intent = shadowOf(intro).nextStartedActivity
        activity = Robolectric.buildActivity(GlobalMapActivity::class.java, intent).setup().get()
        map = Screens.fakeMap(activity)
        waitFor("the trail network drawn") { fragment.allSegmentsOverlay != null && fragment.segments.isNotEmpty() }
    }

    /** Taps the map at [at] and picks [name] from the cloud of trails there; returns once the panel has it. */
    fun selectTrail(at: LatLng, name: String) {
        map.click(at)
        val row = waitFor("$name in the cloud") {
            Screens.find(activity.window.decorView) { it is TextView && it.isShown && it.text == name }
        }
        rowOf(row).performClick()
        waitFor("$name selected") { routeMarkers().size == 2 && activity.texts().contains(name) }
    }

    /** The cloud row (the view with the click listener) holding [text]. */
    fun rowOf(text: View): View = generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }

    /** The start and end pins of the selected route (drawn above the other markers). */
    fun routeMarkers() = map.getShapes("marker").filter { it.get("ZIndex") == 10f }.map { it.get("Position") as LatLng }

    fun state() = "segments=${fragment.segments.size} router=${kotlinx.coroutines.runBlocking { kotlinx.coroutines.withTimeoutOrNull(200) { BaseDormerenApplication.controlledRouter.getAllSegments().size } }} " +
        map.getShapes("tileOverlay").size + " overlays, " + map.getShapes("marker").size + " markers, texts=" + activity.texts()

    /** Lets [millis] of the app's time pass, as between two taps of a user. */
    fun pause(millis: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper while the app's worker threads run, until [done] or a few seconds pass; the app's clock
     * moves on as on a device (coroutine delays, debounces, animations). A timeout tells the map's state.
     */
    fun <T> waitFor(what: String, millis: Long = 8000, done: () -> T?): T = try {
        Host.waitFor(what, millis, Duration.ofMillis(30), done)
    } catch (timeout: AssertionError) {
        throw AssertionError("${timeout.message}; ${state()}")
    }

    companion object {
        fun Activity.texts(): List<String> = mutableListOf<String>().also { collect(window.decorView, it) }

        private fun collect(view: View, out: MutableList<String>) {
            if (!view.isShown) return
            if (view is android.widget.TextView && view.text.isNotEmpty()) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }
    }
}
