/*
 * Shorthands that create parent-lookup delegates for fragment properties; parentFragmentPort
 * defaults to the immediate parent.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

fun <T> Fragment.activityPort() = ParentActivityDelegate<T>()

fun <T> Fragment.parentFragmentPort(generations: Int = 1) =
    ParentFragmentDelegate<T>(generations)
