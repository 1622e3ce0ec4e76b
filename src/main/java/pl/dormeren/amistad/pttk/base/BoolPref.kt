package pl.dormeren.amistad.pttk.base

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import pl.norririo.library.android_shared_preferences_library.Preferences

/**
 * A Boolean stored under [key] in the owning Preferences file; [default] until it is first set.
 */
class BoolPref(private val key: String, private val default: Boolean) : ReadWriteProperty<Preferences, Boolean> {

    override fun getValue(thisRef: Preferences, property: KProperty<*>): Boolean =
        thisRef.preferences.getBoolean(key, default)

    override fun setValue(thisRef: Preferences, property: KProperty<*>, value: Boolean) {
        thisRef.preferences.edit().putBoolean(key, value).apply()
    }
}
