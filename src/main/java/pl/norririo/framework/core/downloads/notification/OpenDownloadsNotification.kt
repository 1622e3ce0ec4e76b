/*
 * Posts a high-importance notification that a file was downloaded, and tapping it fires an
 * ACTION_VIEW intent for the directory document type. create hands off to sendNotification, which
 * first makes sure the channel exists through createChannelId. It then wraps the intent in an
 * immutable PendingIntent, builds the notification and posts it under a fixed id.
 */
package pl.norririo.framework.core.downloads.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import pl.norririo.library.android_utils_library.getNotificationManager

class OpenDownloadsNotification(
    private val context: Context,
    private val smallIconResource: Int
) {
    fun create(fileName: String) {
        sendNotification(fileName)
    }

    private fun sendNotification(fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.type = "vnd.android.document/directory"
        val channelId = createChannelId("Pobrane pliki", "my_channel_id")

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
        // instead of creating new ones.
        val pIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val builder = NotificationCompat.Builder(context, channelId)
            .setColor(Color.BLACK)
            .setSmallIcon(smallIconResource)
            .setContentTitle("Pobrano plik $fileName")
            .setContentText("Kliknij aby otworzyć przeglądarkę plików")
            .setContentIntent(pIntent)

        // The id is constant, so a later download replaces the earlier notification instead of
        // adding a second one.
        getNotificationManager(context)
            .notify(1342, builder.build())
    }

    /**
     * Channels exist only from API 26, so older devices just get the id back. Creating a channel
     * whose id already exists does not duplicate it, which is why this can run on every
     * notification.
     */
    private fun createChannelId(channelName: String, channelId: String) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            getNotificationManager(context).createNotificationChannel(chan)
            channelId
        } else {
            channelId
        }

}
