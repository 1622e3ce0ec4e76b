/*
 * Ties a Disposable to a LifecycleOwner by adding an observer that disposes it when the owner
 * reaches ON_DESTROY or ON_STOP. The dispose happens inside the observer callback, so the
 * Disposable stays live until that event arrives.
 */
package pl.norririo.framework.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

fun Disposable.releaseOnDestroy(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            dispose()
        }
    })
}

fun Disposable.releaseOnStop(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            dispose()
        }
    })
}
