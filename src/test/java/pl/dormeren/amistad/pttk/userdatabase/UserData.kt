package pl.dormeren.amistad.pttk.userdatabase

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.standin.FakeGoogleMap
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.stubserver.StubServer
import java.time.Duration
import kotlin.concurrent.thread

/** What the user-data tests share: the app's Koin objects, waits, and the map as the user reaches it. */
object UserData {

    inline fun <reified T : Any> koin(): T = GlobalContext.get().koin.get()

    /** Runs [block] off the main thread (Room refuses main-thread queries) and returns its result. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /** Runs the main looper (its clock too) while the app's worker threads run, until [done] gives a value. */
    fun <T> waitFor(what: String, millis: Long = 10_000, done: () -> T?): T = Host.waitFor(what, millis, Duration.ofMillis(50), done)

    /** The stub server up and the content synced: splash → intro, as at every start; returns the intro. */
    fun startedApp(): Activity {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        return Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)
    }

    /** The map opened from the intro's "Map" button. */
    fun mapFromIntro(): Triple<GlobalMapActivity, FakeGoogleMap, ActivityController<GlobalMapActivity>> {
        val intro = startedApp()
        intro.findViewById<View>(R.id.intro_map).performClick()
        return openMap(shadowOf(intro).nextStartedActivity)
    }

    /** The map, its stand-in renderer, and its controller (which hands it new intents, as to a single-top activity on top). */
    fun openMap(intent: Intent): Triple<GlobalMapActivity, FakeGoogleMap, ActivityController<GlobalMapActivity>> {
        val controller = Robolectric.buildActivity(GlobalMapActivity::class.java, intent).setup()
        return Triple(controller.get(), Screens.fakeMap(controller.get()), controller)
    }

    /** What a swipe of the row at [position] ends in: the list's ItemTouchHelper callback's onSwiped. */
    fun swipe(list: RecyclerView, position: Int) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
    }

    fun FakeGoogleMap.markerTitled(title: String) = getShapes("marker").firstOrNull { it.get("Title") == title }

    fun Activity.shownText(text: CharSequence): TextView? =
        Screens.find(window.decorView) { it is TextView && it.isShown && it.text.toString() == text.toString() } as TextView?
}
