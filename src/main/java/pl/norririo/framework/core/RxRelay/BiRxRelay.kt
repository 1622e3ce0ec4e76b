package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Like RxRelay, but [transformation] turns the pushed inputs into outputs of another type.
 */
class BiRxRelay<I, O>(transformation: (Observable<I>) -> Observable<O>) {
    /**
     * The pushed values; it replays the last one to new subscribers.
     */
    val subject: BehaviorSubject<I> = BehaviorSubject.create()

    val observable: Observable<O> = transformation(subject.hide())

    fun pushToRelay(value: I) {
        subject.onNext(value)
    }
}
