package pl.norririo.framework.core.base

/**
 * A part of a screen that may consume the back press; returns true when it did.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
