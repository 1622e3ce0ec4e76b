package pl.norririo.library.android_shared_preferences_library

import android.content.Context
import android.content.SharedPreferences

/**
 * A named SharedPreferences file; subclasses declare their values as properties over it.
 */
open class Preferences(name: String, context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
