package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import pl.norririo.library.lifecycledObject.LifecycledObject

fun <T> LiveData<T>.observe(owner: LifecycleOwner, body: (T) -> Unit) = observe(owner, Observer<T> { body(it) })

fun <T> LiveData<T>.observeSkipNull(owner: LifecycleOwner, body: (T) -> Unit) =
    observe(owner, Observer<T> { value -> value?.let(body) })

/**
 * Each event reaches the body once.
 */
fun <T> LiveData<LifecycledObject<T>>.observeEvent(owner: LifecycleOwner, body: (T) -> Unit) =
    observe(owner, Observer<LifecycledObject<T>> { event -> event?.consume()?.let(body) })

fun <T> MutableLiveData<LifecycledObject<T>>.postEvent(event: T) = postValue(LifecycledObject(event))

/**
 * Starts from initialValue and folds every value of source into the current value with body,
 * like a scan.
 */
fun <T, R> MediatorLiveData<T>.scanMap(initialValue: T, source: LiveData<R>, body: (T, R) -> T) {
    value = initialValue
    addSource(source) { result -> value = body(value ?: initialValue, result) }
}
