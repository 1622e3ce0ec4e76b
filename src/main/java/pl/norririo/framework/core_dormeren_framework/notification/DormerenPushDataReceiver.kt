/*
 * Push receiver that logs through BaseDormerenApplication.logger: each arriving message's payload
 * is logged before the message passes on unchanged, and the first token update is logged as a
 * token or an error.
 */
package pl.norririo.framework.core_dormeren_framework.notification

import android.app.Application
import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pelrenex.FcmReceiverUIBackground
import pelrenex.Message
import pelrenex.TokenUpdate
import pelrenex.client.PushReceiver

open class DormerenPushDataReceiver : PushReceiver {

    override fun register(application: Application, backgroundReceiver: FcmReceiverUIBackground) {
        super.register(application, backgroundReceiver)
    }

    /**
     * Logging is a per-message side effect, and the returned stream carries the same messages.
     */
    override fun onNotification(oMessage: Observable<Message>): Observable<Message> = oMessage
            .doOnNext { BaseDormerenApplication.logger.pushArrived(it.payload()) }

    override fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>) {
        // take(1) ends the subscription after the first token, so later token updates are not
        // logged.
        oTokenUpdate
                .take(1)
                .subscribe(
                        { BaseDormerenApplication.logger.tokenReceived(token = it.token) },
                        { BaseDormerenApplication.logger.tokenError(message = it.message.toString()) }
                )
    }

}
