/*
 * Supplies the fragment's host activity as T, or null when the fragment has none.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

class ParentActivityDelegate<T> : BaseParentDelegate<T>() {

    @Suppress("UNCHECKED_CAST")
    override fun extractValue(fragment: Fragment): T? = fragment.activity as? T
}
