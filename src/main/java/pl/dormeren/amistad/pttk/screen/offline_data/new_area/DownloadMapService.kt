/*
 * Background service that turns its start extras into a map download task, which the base service
 * class runs under a notification. loadTaskList reads the area bounds, zoom range and storage
 * preference from the bundle. notificationProvider styles the notification, and emitter gives the
 * base class the shared MapTaskEmitter object.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.new_area

import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.dormeren.amistad.pttk.R

class DownloadMapService : NotificationExecuteBackgroundTaskService() {

    override val UPDATE_NOTIFICATION_ID: Int = 10

    override val channelName by lazy { getString(R.string.download_maps) }

    /**
     * The bounds key and both zoom keys must match the ones the Bundle constructor of
     * PttkDownloadMapTask reads.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {

        (extras["offlineMapsBounds"] as? LatLngBounds)?.let { offlineMapsBounds ->

            val minOfflineMapsZoom = extras.getInt("minOfflineMapsZoom")
            val maxOfflineMapsZoom = extras.getInt("maxOfflineMapsZoom")
            val preferSd = extras.getBoolean(PttkDownloadMapTask.PREFER_SD_CARD)

            return listOf(PttkDownloadMapTask(offlineMapsBounds, minOfflineMapsZoom, maxOfflineMapsZoom, preferSd))
        }
        return listOf()

    }

    /**
     * Builds a new builder for each channel id it is given, with the app colour, a download icon
     * and the logo as the large icon.
     */
    override val notificationProvider: (channelId: String) -> NotificationCompat.Builder = { channelId ->
        NotificationCompat.Builder(this, channelId).setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_cloud_download)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.logo_solo))
    }

    override val emitter: TaskEmitter = MapTaskEmitter
}
