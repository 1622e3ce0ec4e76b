/*
 * Error callback for foreground registration that prints the stack trace and an ERROR line.
 */
package pelrenex.client

internal object ComingToForegroundErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        println("ERROR")

    }
}
