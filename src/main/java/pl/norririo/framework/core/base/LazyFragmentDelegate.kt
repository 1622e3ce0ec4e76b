/*
 * Property delegate that builds a value on first read, caches it, and drops it when the fragment's
 * view lifecycle is destroyed, so the next read builds it again.
 */
package pl.norririo.framework.core.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyFragmentDelegate<out T>(val producer: () -> T) : ReadOnlyProperty<Fragment, T> {

    private var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A null from producer is never cached, so producer then runs again on each read.
        if (cachedValue != null) {
            return cachedValue!!
        }

        // Fragment throws here if its view does not currently exist, so reads belong between view
        // creation and destruction.
        val viewLifecycleOwner = thisRef.viewLifecycleOwner

        // Drops the cached value together with the fragment's view
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cachedValue = null
            }
        })

        cachedValue = producer()
        return cachedValue!!
    }
}
