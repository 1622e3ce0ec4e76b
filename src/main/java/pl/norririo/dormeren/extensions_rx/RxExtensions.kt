/*
 * Shorthands for Rx streams: moving delivery of items to the Android main thread, and subscribing
 * with only a success callback.
 */
package pl.norririo.dormeren.extensions_rx

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Only downstream operators and the subscriber move to the main thread; upstream work keeps its
 * own scheduler.
 */
fun <T> Observable<T>.onMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.onMainThread(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.onMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * An error is rethrown on the thread it arrives on instead of being swallowed.
 */
fun <T> Observable<T>.subscribeOrThrow(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, { throw it })

fun <T> Flowable<T>.subscribeOrThrow(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, { throw it })

fun <T> Single<T>.subscribeOrThrow(onSuccess: (T) -> Unit): Disposable = subscribe({ onSuccess(it) }, { throw it })

/**
 * A Completable carries no value, so onComplete takes no argument.
 */
fun Completable.subscribeOrThrow(onComplete: () -> Unit): Disposable = subscribe({ onComplete() }, { throw it })
