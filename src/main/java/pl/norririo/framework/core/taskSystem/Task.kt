package pl.norririo.framework.core.taskSystem

/**
 * A start-up task a screen is asked to run; it travels in a Bundle under its key.
 */
data class Task(val key: String)
