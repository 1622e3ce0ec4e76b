/*
 * Callback contract through which a recording view receives time values and session state changes.
 */
package library.amistad.pl.recorder.view

import library.amistad.pl.recorder.session.SessionState

interface RecordingProgressView {

    fun onTimeChanged(time: Long)

    fun onStateChanged(sessionState: SessionState)
}
