package pl.dormeren.amistad.pttk.launch

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import pl.dormeren.amistad.pttk.stubserver.StubServer
import java.io.File
import java.time.Duration

/** The host's part of a start: launches an Activity and does what a device would do with what it starts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchScreen {

    @Test
    fun launch() {
        // Started in the sandbox, after Robolectric has set up the JVM's security providers.
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("launch.activity").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(app, Class.forName(name))
        // k=v puts a String; typed forms k:bool=true, k:int=2, k:ints=2;4 (an IntArray), k:latlng=50.99;16.33 put those types.
        System.getProperty("launch.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val key = it.substringBefore('=').substringBefore(':')
            val value = it.substringAfter('=')
            when (it.substringBefore('=').substringAfter(':', "")) {
                "bool" -> intent.putExtra(key, value.toBoolean())
                "int" -> intent.putExtra(key, value.toInt())
                "ints" -> intent.putExtra(key, value.split(';').map(String::toInt).toIntArray())
                "latlng" -> intent.putExtra(key, value.split(';').map(String::toDouble).let { (lat, lng) -> com.google.android.gms.maps.model.LatLng(lat, lng) })
                else -> intent.putExtra(key, value)
            }
        }
        // A named screen opens after the app's own start (splash, content sync, intro), as on a device.
        if (name.isNotEmpty()) Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)
        val activity = Host.start(intent)
        val out = File(System.getProperty("launch.out") ?: "target/launch").apply { mkdirs() }
        Host.writeScreen(activity, File(out, "screen.png"), File(out, "views.txt"))
        println("Launched ${activity.javaClass.name}; wrote ${out.absolutePath}/screen.png and views.txt")
    }
}

/** What the Android host does: runs providers, the looper, started services and started activities. */
object Host {
    private val services = mutableListOf<org.robolectric.android.controller.ServiceController<out Service>>()

    fun start(intent: Intent, maxHops: Int = 3): Activity {
        var controller = launch(intent)
        repeat(maxHops) { controller = follow(controller) ?: return controller.get() }
        return controller.get()
    }

    /** Starts the Activity of [intent] (after the startup provider and the permissions), for [follow]. */
    fun launch(intent: Intent): ActivityController<out Activity> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "pl.dormeren.amistad.pttk.androidx-startup")
        // The user has allowed location and notifications, as on a device after the first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * Idles the looper and runs the services the app starts, as a device would, until the activity
     * starts another one (returned) or [waitMillis] pass; the app's worker threads run meanwhile.
     */
    fun follow(controller: ActivityController<out Activity>, waitMillis: Long = 60_000): ActivityController<out Activity>? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + waitMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedService?.let { service ->
                // A running service gets the later commands itself; one that stopped itself is destroyed.
                services.removeAll { shadowOf(it.get()).isStoppedBySelf || it.get().application !== RuntimeEnvironment.getApplication() }
                @Suppress("UNCHECKED_CAST")
                val running = services.firstOrNull { it.get().javaClass.name == service.component!!.className }?.withIntent(service)
                    ?: Robolectric.buildService(Class.forName(service.component!!.className) as Class<Service>, service).create().also { services += it }
                if (shadowOf(running.startCommand(0, services.size).get()).isStoppedBySelf) running.destroy()
            }
            val next = shadowOf(controller.get()).nextStartedActivity ?: app.nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
                    .also { shadowOf(Looper.getMainLooper()).idle() }
            }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Idles the main looper until [done] gives a value (not null or false); fails after [millis]. Each round moves the
     * looper's clock on by [clock] (delayed posts, animations), none by default.
     */
    fun <T> waitFor(what: String, millis: Long = 8_000, clock: Duration = Duration.ZERO, done: () -> T?): T {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(clock)
            done()?.takeIf { it != false }?.let { return it }
            if (System.currentTimeMillis() >= end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(30)
        }
    }

    fun writeScreen(activity: Activity, png: File, tree: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        tree.writeText(buildString { dump(root, 0) })
    }

    private fun StringBuilder.dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" }.orEmpty()
        append("  ".repeat(depth)).append(view.javaClass.simpleName).append(id)
            .append(" [${view.left},${view.top},${view.right},${view.bottom}]").append(text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
