// Stand-in for the FCM transport's FcmRefreshTokenReceiver (not served by Maven Central; FCM is a Google service that
// isn't here): gets each token handed to RxFcm.Notifications.
package pelrenex

import io.reactivex.Observable

interface FcmRefreshTokenReceiver {
    fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>)
}
