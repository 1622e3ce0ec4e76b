/*
 * Holds one recording session for a route, with a state that is replayed to new subscribers and a
 * seconds counter that advances only while that state is RECORDING.
 */
package library.amistad.pl.recorder.session

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.route.RecordedRoute

class RouteRecordingSession(
    val route:RecordedRoute,
    val pointEmitter: Observable<RoutePoint>) {

    var sessionTime = 0L

    private val stateSubject = BehaviorSubject.create<SessionState>()

    /**
     * startWith emits a tick at once, and map returns sessionTime before incrementing it, so three
     * recording ticks emit 0, 1, 2 and leave it at 3.
     */
    val timeEmitter : Observable<Long> = Observable.interval(1L, TimeUnit.SECONDS, Schedulers.newThread())
            .startWith(0)
            .filter { state == SessionState.RECORDING }
            .map { sessionTime++ }

    val stateEmitter: Observable<SessionState> = stateSubject

    var state: SessionState
        get() = stateSubject.value ?: SessionState.IDLE
        set(value) {
            stateSubject.onNext(value)
        }

}
