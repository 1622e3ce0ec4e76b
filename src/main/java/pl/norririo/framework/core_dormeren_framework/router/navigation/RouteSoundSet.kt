/*
 * Builds the ordered sound cues for one RouteCommand: the given soundType first, then cues picked
 * from the command's type and angle. NO_SOUND is never stored, so the list can be empty.
 * distanceAtRoute stays at 0.0 here for callers to set.
 */
package pl.norririo.framework.core_dormeren_framework.router.navigation

import java.util.ArrayList

import kotlin.math.abs

class RouteSoundSet(command: RouteCommand, soundType: RouteSoundType) {
    var distanceAtRoute: Double = 0.0
    var soundsCollection: MutableList<RouteSoundType> = ArrayList()

    init {
        addSoundType(soundType)
        when (command.type) {
            RoutePointType.START -> addSoundType(RouteSoundType.NAVIGATION_START)
            // At FINISH, a NO_SOUND lead-in yields the end-of-navigation cue, and any other
            // lead-in yields the will-reach-destination cue.
            RoutePointType.FINISH -> if (soundType == RouteSoundType.NO_SOUND)
                addSoundType(
                    RouteSoundType.NAVIGATION_END
                )
            else
                addSoundType(RouteSoundType.WILL_REACH_DESTINATION)
            // For CROSS the crossroads cue comes before the direction cue. Positive angles map to
            // right, zero or negative to left, graded by absolute angle: below LOW easy, above
            // HARD hard, otherwise plain.
            RoutePointType.CROSS, RoutePointType.TURN -> {
                if (command.type == RoutePointType.CROSS)
                    addSoundType(RouteSoundType.AT_THE_CROSSROADS)
                val angle = abs(command.angle)
                if (angle < TurnAngle.MIN_TURN_ANGLE.angle)
                    addSoundType(RouteSoundType.GO_AHEAD)
                else {
                    var turnSound = if (command.angle > 0)
                        RouteSoundType.TURN_RIGHT
                    else
                        RouteSoundType.TURN_LEFT
                    if (angle < TurnAngle.LOW_TURN_ANGLE.angle) {
                        when (turnSound) {
                            RouteSoundType.TURN_LEFT -> turnSound = RouteSoundType.TURN_EASY_LEFT
                            RouteSoundType.TURN_RIGHT -> turnSound = RouteSoundType.TURN_EASY_RIGHT
                            else -> {
                            }
                        }
                    } else if (angle > TurnAngle.HARD_TURN_ANGLE.angle) {
                        when (turnSound) {
                            RouteSoundType.TURN_LEFT -> turnSound = RouteSoundType.TURN_HARD_LEFT
                            RouteSoundType.TURN_RIGHT -> turnSound = RouteSoundType.TURN_HARD_RIGHT
                            else -> {
                            }
                        }
                    }
                    addSoundType(turnSound)
                }
            }
            RoutePointType.DANGER -> addSoundType(RouteSoundType.DANGER)
            RoutePointType.ATTRACTION -> addSoundType(RouteSoundType.ATTRACTION)
            else -> {
            }
        }

    }

    /**
     * Filtering here keeps NO_SOUND out of the list for the constructor's lead-in and for every
     * type-based cue.
     */
    private fun addSoundType(soundType: RouteSoundType) {
        if (soundType !== RouteSoundType.NO_SOUND)
            soundsCollection.add(soundType)
    }
}
