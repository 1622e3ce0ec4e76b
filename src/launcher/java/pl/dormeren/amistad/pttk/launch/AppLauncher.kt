package pl.dormeren.amistad.pttk.launch

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric, the Android host here: `mvn -q -Plaunch process-test-classes`
 * with optional -Dlaunch.activity=<class> and -Dlaunch.extras=key=value,... . Writes screen.png and
 * views.txt to -Dlaunch.out. The stub server (stubs/server) plays the app's outside hosts meanwhile. Host part only: the app's own logic runs in its own classes.
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LaunchScreen::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
