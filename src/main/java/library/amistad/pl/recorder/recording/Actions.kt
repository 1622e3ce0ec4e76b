/*
 * Intent action names that tell the recording service what to do.
 */
package library.amistad.pl.recorder.recording

const val START_ACTION = "START"

const val RESUME_ACTION = "RESUME"

const val PAUSE_ACTION = "PAUSE"

const val STOP_ACTION = "STOP"

const val REMOVE_ACTION = "REMOVE"
