package pl.norririo.framework.core.taskSystem

/**
 * Progress of one running task, in percent (0..100).
 */
data class TaskState(val name: String, var progress: Int, val isCompleted: Boolean = false) {

    val finished: Boolean
        get() = isCompleted

    fun setProgress(index: Int, size: Int) {
        progress = calcProgress(index, size)
    }

    companion object {
        /**
         * Percent done after [index] of [size] steps; an empty job counts as done.
         */
        fun calcProgress(index: Int, size: Int): Int = if (size <= 0) 100 else index * 100 / size
    }
}
