package pl.norririo.framework.core.taskSystem

import android.os.Parcelable

/**
 * A task a background service can be asked to run; it travels in a Bundle as a Parcelable.
 */
interface ServiceTask : Parcelable {
    fun getKey(): String
    fun getType(): TaskType
}
