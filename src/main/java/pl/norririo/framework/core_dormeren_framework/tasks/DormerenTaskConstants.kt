/*
 * Defines the four update-service tasks as parcelable values that carry only a key. Since the data
 * class compares by key, a task rebuilt from a parcel equals the constant with the same key.
 */
package pl.norririo.framework.core_dormeren_framework.tasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

/**
 * The service tasks of the framework's update service.
 */
object DormerenTaskConstants {
    val UPDATE_DATABASE_TASK: ServiceTask = DormerenServiceTask("update_database_task")
    val DOWNLOAD_GPX_TASK: ServiceTask = DormerenServiceTask("download_gpx_task")
    val DOWNLOAD_PICTURES_TASK: ServiceTask = DormerenServiceTask("download_pictures_task")
    val DOWNLOAD_MAP_TASK: ServiceTask = DormerenServiceTask("download_map_task")
}

/**
 * A service task known by its key; equal keys are the same task.
 */
private data class DormerenServiceTask(private val key: String) : ServiceTask {
    override fun getKey(): String = key

    /**
     * Every task defined here has the type LOADING_DATA.
     */
    override fun getType(): TaskType = TaskType.LOADING_DATA

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
    }

    /**
     * Reads back the single string that writeToParcel wrote; a null read gives an empty key, which
     * equals none of the constants above.
     */
    companion object CREATOR : Parcelable.Creator<DormerenServiceTask> {
        override fun createFromParcel(parcel: Parcel): DormerenServiceTask = DormerenServiceTask(parcel.readString() ?: "")

        override fun newArray(size: Int): Array<DormerenServiceTask?> = arrayOfNulls(size)
    }
}
