/*
 * Base for the framework's service tasks. Each is identified only by its key string and is always
 * of type LOADING_DATA.
 */
package pl.norririo.framework.dormeren_framework.backgroundTasks

import android.os.Parcel
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

/**
 * A service task told apart by its key alone.
 */
abstract class FrameworkServiceTask(private val key: String) : ServiceTask {
    override fun getKey() = key
    override fun getType() = TaskType.LOADING_DATA
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {}
    /**
     * Any ServiceTask with the same key is equal to this one, and hashCode also uses only the key,
     * so equal tasks hash alike.
     */
    override fun equals(other: Any?) = other is ServiceTask && other.getKey() == key
    override fun hashCode() = key.hashCode()
}
