package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.standin.FakeGoogleMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.Screens.find
import pl.dormeren.amistad.pttk.stubserver.StubServer
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * The global map as the user reaches it with the stub server's data: the app started twice (the first start downloads the
 * content, the next builds the trail router from it), then the intro's "Map" button, with the extras it passes.
 */
class MapScreen {
    val app = RuntimeEnvironment.getApplication()
    val activity: GlobalMapActivity
    val fragment get() = activity.dataFragment as GlobalMapFragment
    val map: FakeGoogleMap

    init {
        StubServer.start()
        startApp()
        val intro = startApp()
        intro.findViewById<View>(R.id.intro_map).performClick()
        idle()
        activity = Robolectric.buildActivity(GlobalMapActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        map = Screens.fakeMap(activity)
        waitFor("the trail network") { trailDrawnAt(LatLng(50.99223, 16.3399)) }
    }

    private fun startApp() = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper while the app's worker threads run, until [done] gives a value (or true). */
    fun <T> waitFor(what: String, millis: Long = 10_000, done: () -> T?): T = Host.waitFor(what, millis, done = done)

    fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /** Clicks the row showing [text] (its clickable ancestor). */
    fun clickText(text: String, root: View) {
        var view: View? = find(root) { it is TextView && it.isShown && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        idle()
    }

    /** Opens the filter panel of [button] once it lists its categories (read from the database); returns the panel. */
    fun openFilter(button: Int): View {
        click(button)
        val panel = activity.findViewById<View>(R.id.filter_fragment_container)
        waitFor("the filter's categories") { (panel.findViewById<RecyclerView>(R.id.category_list).adapter?.itemCount ?: 0) > 0 }
        return panel
    }

    /** Ticks the check box of the filter row showing [category]. */
    fun check(category: String, root: View) {
        val name = find(root) { it is TextView && it.isShown && it.text.toString() == category }!!
        (name.parent as View).findViewById<View>(R.id.category_parent_check).performClick()
        idle()
    }

    fun routerTiles(): List<RouterTileProvider> = map.getShapes("tileOverlay")
        .mapNotNull { (it.options as TileOverlayOptions).tileProvider as? RouterTileProvider }

    /** Whether the trail overlay paints pixels within a few pixels of [point] in its zoom-14 tile. */
    fun trailDrawnAt(point: LatLng): Boolean {
        val provider = routerTiles().lastOrNull() ?: return false
        val n = 1 shl 14
        val worldX = (point.longitude + 180) / 360 * n
        val s = sin(Math.toRadians(point.latitude))
        val worldY = (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * n
        val data = provider.getTile(worldX.toInt(), worldY.toInt(), 14).data ?: return false
        val tile = BitmapFactory.decodeByteArray(data, 0, data.size)
        val px = ((worldX % 1) * tile.width).toInt()
        val py = ((worldY % 1) * tile.height).toInt()
        return (-6..6).any { dx -> (-6..6).any { dy ->
            val x = px + dx
            val y = py + dy
            x in 0 until tile.width && y in 0 until tile.height && Color.alpha(tile.getPixel(x, y)) > 0
        } }
    }

    fun texts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
