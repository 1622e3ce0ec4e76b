// Stand-in for the FCM transport's RxFcm (not served by Maven Central; FCM is a Google service that isn't here):
// a plain relay that keeps the registered receivers and hands on the tokens and messages given to it.
package pelrenex.internal

import android.app.Application
import io.reactivex.Maybe
import io.reactivex.Observable
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmRefreshTokenReceiver
import pelrenex.Message
import pelrenex.TokenUpdate
import java.util.concurrent.CopyOnWriteArrayList

object RxFcm {
    object Notifications {
        @Volatile private var token: String? = null
        @Volatile private var dataReceiver: FcmReceiverData? = null
        @Volatile private var backgroundReceiver: FcmReceiverUIBackground? = null
        private val tokenReceivers = CopyOnWriteArrayList<FcmRefreshTokenReceiver>()

        fun init(application: Application, dataReceiver: FcmReceiverData, backgroundReceiver: FcmReceiverUIBackground) {
            this.dataReceiver = dataReceiver
            this.backgroundReceiver = backgroundReceiver
        }

        fun onRefreshToken(receiver: FcmRefreshTokenReceiver) {
            tokenReceivers.add(receiver)
        }

        /** The last token handed in, read at subscription; empty while there is none. */
        fun currentToken(): Observable<String> = Maybe.fromCallable<String> { token }.toObservable()

        /** Hands a new token to every token receiver. */
        fun newToken(token: String) {
            this.token = token
            tokenReceivers.forEach { it.onTokenReceive(Observable.just(TokenUpdate(token))) }
        }

        /** Passes a message through the data receiver to the background receiver. */
        fun newMessage(message: Message) {
            val stream = dataReceiver?.onNotification(Observable.just(message)) ?: return
            backgroundReceiver?.onNotification(stream)
        }
    }
}
