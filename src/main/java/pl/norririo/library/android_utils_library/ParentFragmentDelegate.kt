/*
 * Resolves a fragment property from the ancestor fragment a fixed number of levels up; for
 * example, generations = 2 reads the parent's parent.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

class ParentFragmentDelegate<T>(val generations: Int = 1) : BaseParentDelegate<T>() {

    init {
        if (generations < 1) {
            throw IllegalStateException("Generations cannot be lower than 1")
        }
    }

    override fun extractValue(fragment: Fragment): T? {
        // Walk up the fragment hierarchy the requested number of levels
        var current: Fragment? = fragment
        repeat(generations) {
            current = current?.parentFragment
        }
        // Running out of parents leaves current null, so the base getValue throws.
        return current as? T
    }
}
