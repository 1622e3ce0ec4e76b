package pl.norririo.framework.dormeren_framework.view.closable

/**
 * A panel that can be opened and closed. The public variants are the user's actions and tell
 * stateChangeListener; the internal ones only change what is shown.
 */
interface ManageableView {

    var stateChangeListener: ((isOpen: Boolean) -> Unit)?

    fun isOpen(): Boolean

    fun publicOpen()

    fun publicClose()

    fun internalOpen()

    fun internalClose()
}
