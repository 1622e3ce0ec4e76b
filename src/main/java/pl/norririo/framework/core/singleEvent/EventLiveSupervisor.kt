package pl.norririo.framework.core.singleEvent

/**
 * A value to be acted on once, such as a message to show: getContentIfNotHandled gives it the
 * first time only.
 */
class EventLiveSupervisor<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else content.also { hasBeenHandled = true }
}
