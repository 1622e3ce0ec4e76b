// Stand-in for the FCM transport's Message (not served by Maven Central; FCM is a Google service that isn't here):
// a push message, holding its data as a Bundle.
package pelrenex

import android.os.Bundle

class Message(private val data: Bundle) {
    fun payload(): Bundle = data
}
