package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment property read from the fragment's surroundings (its activity or a parent fragment) at
 * each access, so it follows re-attachment. Reading it when nothing there is a T throws.
 */
abstract class BaseParentDelegate<T> : ReadOnlyProperty<Fragment, T> {

    protected abstract fun extractValue(fragment: Fragment): T?

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        extractValue(thisRef)
            ?: throw IllegalStateException("${thisRef.javaClass.simpleName}: no parent provides ${property.name}")
}
