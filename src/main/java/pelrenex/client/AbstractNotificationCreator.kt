/*
 * Builds and posts Android notifications for pushes that arrive while the app is in the
 * background. onNotification passes the first message from the stream to the subclass's
 * parseNotificationData. The create*Not methods each start from getBaseBuilder, which makes sure
 * the channel exists on Android O and later. Each ends in showNotification. Every notification is
 * posted under the same id, so a new one replaces any still on screen.
 */
package pelrenex.client

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import io.reactivex.Observable

import pelrenex.FcmReceiverUIBackground
import pelrenex.Message

abstract class AbstractNotificationCreator : FcmReceiverUIBackground {

    open val largeIcon: Bitmap? = null
    /**
     * Used as the id for every notify call, so each new notification overwrites the previous one
     * instead of stacking.
     */
    open val UPDATE_NOTIFICATION_ID = 2

    abstract val baseNotColor: Int
    abstract val channelId: String
    abstract val channelName: String
    abstract val smallIconResId: Int
    abstract fun getTitle(): String

    open fun createNormalNot(context: Context, message: String) {
        val notification = getBaseBuilder(context, message)
            .build()
        showNotification(context, notification)
    }

    open fun getBaseBuilder(context: Context, message: String): NotificationCompat.Builder {
        // createChannelId runs on every build. Below Android O it only returns channelId, since
        // channels do not exist there.
        val builder = NotificationCompat.Builder(context , createChannelId(context))
            .setAutoCancel(true)
            .setContentText(message)
            .setContentTitle(getTitle())
        // With no large icon the builder keeps its default and shows only the small icon.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        builder.setColor(baseNotColor)
        builder.setSmallIcon(smallIconResId)
        return builder
    }

    open fun createUrlNot(context: Context, message: String, url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        createIntentNot(context, message, i)
    }

    open fun createIntentNot(context: Context, message: String, intent: Intent) {
        // Request code 0 with no flags; the intent's data URI is what tells the pending intents
        // for different URLs apart.
        val pi = PendingIntent.getActivity(context, 0, intent, 0)
        val builder = getBaseBuilder(context, message)
        builder.setContentIntent(pi)
        val notification = builder.build()
        showNotification(context, notification)
    }

    open fun showNotification(context: Context, notification: Notification) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(UPDATE_NOTIFICATION_ID, notification)
    }

    override fun onNotification(oMessage: Observable<Message>?) {
        // take(1) handles only the first message and then ends the subscription; a null stream
        // does nothing.
        oMessage
            ?.take(1)
            ?.subscribe { message -> parseNotificationData(message) }
    }

    abstract fun parseNotificationData(message: Message)

    private fun createChannelId(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification pop up. Private visibility hides its content
            // on a secure lock screen.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.lightColor = baseNotColor
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }
        return channelId
    }
}
