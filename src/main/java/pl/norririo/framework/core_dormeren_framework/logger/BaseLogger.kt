package pl.norririo.framework.core_dormeren_framework.logger

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.android_utils_library.isDevelop

abstract class BaseLogger(protected val TAG: String) {

    /**
     * Read once when the logger is built, so BaseDormerenApplication.application must already be
     * set by then.
     */
    val isDevelop = BaseDormerenApplication.application.isDevelop()

    var enabled = true

    fun log(message: Any?) {
        // Output needs both a develop build and enabled; either one alone stays silent.
        if (isDevelop && enabled) {
            print("$TAG|    $message")
        }
    }

    fun logln(message: Any?) {
        if (isDevelop && enabled) {
            println("$TAG|    $message")
        }
    }

}
