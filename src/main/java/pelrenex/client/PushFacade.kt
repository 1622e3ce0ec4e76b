/*
 * Defines the push operations a client uses: refreshing the token with a locale, registering, and
 * joining the broadcast or single events, each reporting a PushApiResult.
 */
package pelrenex.client

import io.reactivex.Single
import java.util.Locale

interface PushFacade {
    val subscribedEvents: Set<String>

    fun refreshToken(token: String, locale: Locale)
    fun register(): Single<PushApiResult>
    fun subscribeToBroadcast(): Single<PushApiResult>
    fun subscribeToEvent(eventName: String): Single<PushApiResult>
    fun unsubscribeEvent(eventName: String): Single<PushApiResult>
}
