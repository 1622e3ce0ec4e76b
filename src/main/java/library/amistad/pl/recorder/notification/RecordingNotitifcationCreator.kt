/*
 * Supplies the notification builder and rebuilds its custom collapsed and expanded views from the
 * two layout ids whenever changes are applied. notificationProvider must be used first;
 * applyChanges then swaps fresh views into that builder.
 */
package library.amistad.pl.recorder.notification

import android.content.Context
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import library.amistad.pl.recorder.R

class RecordingNotitifcationCreator(private val notificationLayoutId: Int,
                                    private val notificationExpandedLayoutId: Int,
                                    private val context: Context) {

    private var notificationView = NotificationView(RemoteViews(context.packageName, notificationLayoutId),
            RemoteViews(context.packageName, notificationExpandedLayoutId))


    /**
     * Binds the builder to whatever views are current at call time, with low priority, no sound
     * and a default recording icon.
     */
    val notificationProvider: (String, Context) -> NotificationCompat.Builder = { id, context ->
        NotificationCompat.Builder(context, id)
                .setSmallIcon(R.drawable.ic_recording)
                .setCustomContentView(notificationView.normalView)
                .setCustomBigContentView(notificationView.expandedView)
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_LOW)
    }

    private fun createNotificationView() =
            NotificationView(RemoteViews(context.packageName, notificationLayoutId),
                    RemoteViews(context.packageName, notificationExpandedLayoutId))

    fun applyChanges(builder: NotificationCompat.Builder,
                     changer: (notificationView: NotificationView) -> Unit): NotificationCompat.Builder {
        // New views are made on each call so setters from earlier updates don't pile up; the
        // changer must reapply every value it wants shown.
        notificationView = createNotificationView()

        changer.invoke(notificationView)

        builder.setCustomBigContentView(notificationView.expandedView)
                .setCustomContentView(notificationView.normalView)
        return builder
    }

}
