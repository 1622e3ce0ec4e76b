/*
 * Lets an object that implements both the FCM data callback and the token-refresh callback connect
 * itself to RxFcm with one call.
 */
package pelrenex.client

import android.app.Application
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmRefreshTokenReceiver
import pelrenex.internal.RxFcm

interface PushReceiver: FcmReceiverData, FcmRefreshTokenReceiver {
    fun register(application: Application, backgroundReceiver: FcmReceiverUIBackground) {
        // Passes this object as the data receiver and backgroundReceiver for background UI, then
        // registers this object for token refreshes.
        RxFcm.Notifications.init(application, this, backgroundReceiver)
        RxFcm.Notifications.onRefreshToken(this)
    }

}
