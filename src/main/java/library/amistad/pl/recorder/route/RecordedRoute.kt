/*
 * Defines the stored recording of a route, one Room row per route, with a factory for a fresh
 * unfinished route.
 */
package library.amistad.pl.recorder.route

import androidx.room.Entity
import androidx.room.PrimaryKey
import library.amistad.pl.recorder.point.RoutePoint

@Entity
data class RecordedRoute(
    @PrimaryKey(autoGenerate = true) var id: Long,
    val points: MutableList<RoutePoint>,
    val startTime: Long,
    var endTime: Long = 0,
    var recordingSessionTime:Long = 0,
    var name: String = "",
    var description: String = "",
    val visible:Boolean
) {
    override fun toString(): String = "RecordedRoute ${id} with ${points.size} points started ${startTime} finished ${endTime} lasted ${recordingSessionTime}"

    companion object {
        fun create(): RecordedRoute {
            // Id 0 lets Room generate the key on insert, and endTime keeps its default of 0, which
            // marks the route as still active.
            return RecordedRoute(0, mutableListOf(), startTime = System.currentTimeMillis(),visible = true)
        }
    }
}
