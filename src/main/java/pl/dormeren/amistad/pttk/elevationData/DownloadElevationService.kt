/*
 * Runs elevation-data downloading as a background service that shows a notification. Callers start
 * it through the companion's start with a bundle. The service reads an ElevationModel from the
 * extras and turns it into at most one DownloadElevationTask, which reports its states through
 * ElevationTaskEmitter. ElevationTask is the parcelable descriptor that identifies this work by a
 * fixed key.
 */
package pl.dormeren.amistad.pttk.elevationData

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.dormeren.amistad.pttk.R

class DownloadElevationService : NotificationExecuteBackgroundTaskService() {
    companion object {
        /**
         * Shared descriptor instance that DownloadElevationTask passes to its BackgroundTask
         * constructor.
         */
        val DOWNLOAD_ELEVATION_TASK = ElevationTask()

        /**
         * The bundle must carry the model under the "elevationModel" key that loadTaskList reads,
         * otherwise the service gets no task to run.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, DownloadElevationService::class.java)
                .putExtras(bundle)
            // On newer Android versions a service started this way must enter the foreground
            // shortly after it starts.
            ContextCompat.startForegroundService(context, intent)
        }
    }

    override val channelName: String by lazy { getString(R.string.downloading_elevation_data) }
    override val emitter: TaskEmitter = ElevationTaskEmitter
    override val UPDATE_NOTIFICATION_ID = 3

    override val notificationProvider: (String) -> NotificationCompat.Builder = { channelId ->
        NotificationCompat.Builder(this, channelId)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setSmallIcon(R.drawable.ic_cloud_download)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.logo_solo))
    }

    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        val elevationModel = extras.getParcelable<ElevationModel>("elevationModel")

        // A missing or absent model gives an empty task list instead of an error.
        return if (elevationModel == null) {
            listOf()
        } else {
            listOf(
                DownloadElevationTask(
                    this,
                    elevationModel
                )
            )
        }
    }


    class ElevationTask() : ServiceTask {
        override fun getType(): TaskType = TaskType.LOADING_DATA

        override fun describeContents(): Int = 0

        override fun getKey(): String = "download_elevation_task"

        /**
         * Only a fixed marker of 1 is written, because the descriptor holds no state of its own.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<ElevationTask> {
            /**
             * A nonzero marker rebuilds a fresh instance, and a zero marker yields null.
             */
            override fun createFromParcel(parcel: Parcel): ElevationTask? = if (parcel.readInt() != 0) ElevationTask() else null

            override fun newArray(size: Int): Array<ElevationTask?> = arrayOfNulls(size)
        }
    }
}
