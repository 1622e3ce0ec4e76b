// Stand-in for the FCM transport's FcmReceiverData (not served by Maven Central; FCM is a Google service that isn't
// here): gets each message handed to RxFcm.Notifications first and returns the stream passed on to the background receiver.
package pelrenex

import io.reactivex.Observable

interface FcmReceiverData {
    fun onNotification(oMessage: Observable<Message>): Observable<Message>
}
