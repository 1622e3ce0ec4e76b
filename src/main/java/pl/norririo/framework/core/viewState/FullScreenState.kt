package pl.norririo.framework.core.viewState

/**
 * Whether a screen part is shown full screen.
 */
enum class FullScreenState {
    OPEN,
    CLOSE;

    fun isOpen(): Boolean = this == OPEN

    fun isTheSame(other: FullScreenState): Boolean = this == other
}
