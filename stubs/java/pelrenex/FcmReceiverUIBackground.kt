// Stand-in for the FCM transport's FcmReceiverUIBackground (not served by Maven Central; FCM is a Google service that
// isn't here): gets the message stream the data receiver returned, to show it.
package pelrenex

import io.reactivex.Observable

interface FcmReceiverUIBackground {
    fun onNotification(oMessage: Observable<Message>?)
}
