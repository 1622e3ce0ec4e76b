/*
 * Lists the recording states, each tied to a drawable icon; RECORDING and IDLE share the same
 * icon.
 */
package library.amistad.pl.recorder.session

import library.amistad.pl.recorder.R

enum class SessionState(val icon:Int) {
    RECORDING(R.drawable.ic_recording),
    PAUSED(R.drawable.ic_pause_recording),
    STOPPED(R.drawable.ic_stop_recording),
    IDLE(R.drawable.ic_recording)
}
