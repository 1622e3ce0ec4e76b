/*
 * Keeps one low-priority recording notification in step with elapsed time and session state by
 * implementing RecordingProgressView. At construction it registers the channel on Android O and
 * later, and takes a builder from the creator. Each callback replaces its own stored view-updating
 * lambda. It then has the creator build fresh views, runs both lambdas on them, and reposts under
 * updateNotificationId, so the earlier notification is replaced. Time updates therefore keep the
 * last state's texts and button, and state updates keep the last time.
 */
package library.amistad.pl.recorder.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import library.amistad.pl.recorder.R
import library.amistad.pl.recorder.extension.toDurationStringFormat
import library.amistad.pl.recorder.recording.PAUSE_ACTION
import library.amistad.pl.recorder.recording.RESUME_ACTION
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.session.SessionState
import library.amistad.pl.recorder.session.SessionState.RECORDING
import library.amistad.pl.recorder.view.RecordingProgressView

class RecordingNotificationManager(val context: Context,
                                   val updateNotificationId: Int,
                                   val channelId: String,
                                   val channelName: String,
                                   val defaultColor: Int,
                                   val creator: RecordingNotitifcationCreator) : RecordingProgressView {


    /**
     * Built once and reused by every update. createChannelId runs here, so the channel exists
     * before the first notify.
     */
    val builder = creator.notificationProvider.invoke(createChannelId(), context)
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    // The views are rebuilt from the layouts on every update, so both the last time and the last
    // state (texts, icons, the pause/resume action) are applied again each time.
    private var timeChanges: (NotificationView) -> Unit = {}
    private var stateChanges: (NotificationView) -> Unit = {}

    override fun onTimeChanged(time: Long) {

        timeChanges = {
            it.expandedView.setTextViewText(R.id.timestamp_text, time.toDurationStringFormat())
            it.normalView.setTextViewText(R.id.timestamp_text, time.toDurationStringFormat())
        }
        // applyChanges changes and returns this same builder, so the local name only shadows the
        // property.
        val builder = creator.applyChanges(builder) { timeChanges(it); stateChanges(it) }
        manager.notify(updateNotificationId, builder.build())
    }

    override fun onStateChanged(sessionState: SessionState) {


        val intent = Intent(context, RouteRecordingService::class.java)
        // Only RECORDING offers pause; any other state offers resume. For example, a non-RECORDING
        // state sends RESUME_ACTION with the resume icon and text.
        val action = if (sessionState == RECORDING) PAUSE_ACTION else RESUME_ACTION
        val drawableId = if (sessionState == RECORDING) R.drawable.ic_pause_recording else R.drawable.ic_resume_recording
        val textId = if (sessionState == RECORDING) R.string.pause_recording else R.string.resume_recording
        intent.action = action
        // Request code 0 is shared, but the intent action differs, so pause and resume resolve to
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes an existing match.
        stateChanges = {
            it.expandedView.setTextViewCompoundDrawables(R.id.pause_resume_button, drawableId, 0, 0, 0)
            it.expandedView.setTextViewText(R.id.pause_resume_button, context.getString(textId))
            it.expandedView.setOnClickPendingIntent(R.id.pause_resume_button,
                    PendingIntent.getService(context,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            it.expandedView.setImageViewResource(R.id.recording_icon, sessionState.icon)
            it.normalView.setImageViewResource(R.id.recording_icon, sessionState.icon)
            it.normalView.setTextViewText(R.id.pause_resume_button, context.getString(textId))
        }
        val builder = creator.applyChanges(builder) { timeChanges(it); stateChanges(it) }
        // The small icon is set only here, so time updates keep the icon of the last state.
        builder.setSmallIcon(sessionState.icon)
        manager.notify(updateNotificationId, builder.build())
    }

    /**
     * Registers a silent, low-importance channel that shows no details on the lock screen. On
     * older versions no channel exists and the id is returned unchanged.
     */
    private fun createChannelId(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.lightColor = defaultColor
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.enableLights(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        return channelId
    }

}
