/*
 * Shares one app-wide BehaviorSubject, so late subscribers receive the latest offline map state.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object OfflineMapStateGateway {
    val offlineMapState: Subject<OfflineMapState> = BehaviorSubject.create()
}
