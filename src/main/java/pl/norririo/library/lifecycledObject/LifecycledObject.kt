package pl.norririo.library.lifecycledObject

/**
 * Wraps a one-off value (an event) so it is handled once, even when the LiveData holding it
 * redelivers it to a new observer.
 */
class LifecycledObject<out T>(private val value: T) {
    private var handled = false

    /**
     * The value on the first call, null afterwards.
     */
    @Synchronized
    fun consume(): T? = if (handled) null else value.also { handled = true }
}
