package pl.dormeren.amistad.pttk.screen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.standin.FakeGoogleMap
import com.google.android.gms.maps.standin.ShadowMapView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core_dormeren_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager

/** What the screen tests share: the content sync, waiting, starting, finding views, reading texts. */
object Screens {

    /** Fills the content database from the stub server, as the start-up sync does. */
    fun syncContent() {
        StubServer.start()
        DownloadDatabaseTask(DormerenTaskConstants.UPDATE_DATABASE_TASK, DormerenDatabaseManager)
            .doExecute({}, { throw AssertionError("content sync failed: $it") })
    }

    /** The main looper's clock follows the wall clock, so the views' animations and delayed posts run. */
    fun <T : Any> waitFor(what: String, millis: Long = 5_000, probe: () -> T?): T =
        Host.waitFor(what, millis, java.time.Duration.ofMillis(20), probe)

    fun start(intent: Intent): Activity = Host.start(intent, maxHops = 0)

    /** The activity [from] started, started as the host would. */
    fun next(from: Activity): Activity {
        val intent = waitFor("a started activity") { shadowOf(from).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The first view from [view] down (depth first) that passes [test]. */
    fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The map stand-in behind [activity]'s map view. */
    fun fakeMap(activity: Activity): FakeGoogleMap = Shadow.extract<ShadowMapView>(find(activity.window.decorView) { it is MapView }).fakeMap

    /** The texts of the shown TextViews under [root], in order. */
    fun texts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

    /** The shown view under [root] whose texts include [text] and that takes clicks (the innermost one). */
    fun clickable(root: View, text: String): View? = find(root, text)
        ?: throw AssertionError("no clickable \"$text\" among ${texts(root)}")

    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE || text !in texts(root)) return null
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return root.takeIf { it.hasOnClickListeners() }
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
