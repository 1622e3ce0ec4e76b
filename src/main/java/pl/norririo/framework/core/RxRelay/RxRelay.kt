package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Values pushed with pushToRelay come out of [observable] after the transformations, applied in
 * the order startWith, observableModifier, postTransformation. The transformations run once, when
 * the relay is made, so they may share one upstream among subscribers (replay, autoConnect).
 */
class RxRelay<T>(
    startWith: (Observable<T>) -> Observable<T> = { it },
    postTransformation: (Observable<T>) -> Observable<T> = { it },
    observableModifier: (Observable<T>) -> Observable<T> = { it }
) {
    /**
     * The pushed values; it replays the last one to new subscribers.
     */
    val subject: BehaviorSubject<T> = BehaviorSubject.create()

    val observable: Observable<T> = postTransformation(observableModifier(startWith(subject.hide())))

    fun pushToRelay(value: T) {
        subject.onNext(value)
    }
}
