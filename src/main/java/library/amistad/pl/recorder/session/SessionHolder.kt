/*
 * Tells whether a recording session currently exists and carries the session when it does.
 */
package library.amistad.pl.recorder.session

sealed class SessionHolder {
    class Current(val session: RouteRecordingSession) : SessionHolder()
    object None : SessionHolder()
}
