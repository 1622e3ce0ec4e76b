/*
 * Wraps the PushApi subscribe and unsubscribe calls. Any response body maps to SUCCESS and any
 * error maps to ERROR, and the stored event set in PushMemory is updated to match.
 */
package pelrenex.client

import io.reactivex.Single

class PushSubscriber(private val pushApi: PushApi, private val pushMemory: PushMemory) {
    fun subscribe(eventName: String, subscriberId: String): Single<PushApiResult> {
        // doAfterSuccess runs only when the request succeeds, so a failed call leaves the stored
        // set as it was. The API takes subscriberId first, then eventName.
        return pushApi.subscribe(subscriberId, eventName).map { PushApiResult.SUCCESS }.doAfterSuccess {
            pushMemory.addSubscribedEvent(eventName)
        }.onErrorReturn { PushApiResult.ERROR }
    }

    fun unsubscribe(eventName: String, subscriberId: String): Single<PushApiResult> {
        return pushApi.unsubscribe(subscriberId, eventName).map { PushApiResult.SUCCESS }.doAfterSuccess {
            pushMemory.removeSubscribedEvent(eventName)
        }.onErrorReturn { PushApiResult.ERROR }
    }
}
