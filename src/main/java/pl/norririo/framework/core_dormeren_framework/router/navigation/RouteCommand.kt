/*
 * Turns one route command (point type, distance, signed angle) into display text, a distance
 * phrase and an icon resource. getCommandText picks a direction word from the angle's sign, grades
 * it by the absolute angle against TurnAngle thresholds, then wraps or replaces it according to
 * the point type. getTextWithDistance appends the formatted distance, and all strings come from
 * the given Context.
 */
package pl.norririo.framework.core_dormeren_framework.router.navigation

import android.content.Context

import java.text.DecimalFormat

import kotlin.math.abs

import pl.norririo.framework.core_dormeren_framework.R

class RouteCommand(
    val type: RoutePointType,
    var distance: Double,
    var angle: Double
) {

    /**
     * START and FINISH return fixed strings before the angle is read; DANGER and ATTRACTION
     * replace the angle text at the end, and other types give null.
     */
    fun getCommandText(context: Context): String? {
        var isTurn = false
        if (type == RoutePointType.FINISH) {
            return context.getString(R.string.navigation_finish)
        }
        if (type == RoutePointType.START) {
            return context.getString(R.string.navigation_start)
        }
        // A positive angle means right; zero or negative means left, though small absolute angles
        // become "straight" below.
        var goTo: String? = context.getString(
            if (angle > 0)
                R.string.navigation_to_the_right
            else
                R.string.navigation_to_the_left
        )
        val angle = abs(this.angle)
        if (!(angle < TurnAngle.MIN_TURN_ANGLE.angle)) {
            if (angle < TurnAngle.LOW_TURN_ANGLE.angle) {
                isTurn = true
                goTo = context.getString(
                    R.string.navigation_command_format,
                    context.getString(R.string.navigation_low_turn),
                    goTo
                )
            } else if (!(angle < TurnAngle.HARD_TURN_ANGLE.angle)) {
                // Angles within MIN_TURN_ANGLE of 180 count as turning around, which is not marked
                // as a turn, so TURN adds no turn word.
                if (!(angle < 180 - TurnAngle.MIN_TURN_ANGLE.angle)) {
                    isTurn = false
                    goTo = context.getString(R.string.navigation_turn_around)
                } else {
                    isTurn = true
                    goTo = context.getString(
                        R.string.navigation_command_format,
                        context.getString(R.string.navigation_hard_turn),
                        goTo
                    )
                }
            } else {
                // Between the low and hard thresholds the plain direction word is kept and only
                // marked as a turn.
                isTurn = true
            }
        } else {
            //straight
            isTurn = false
            goTo = context.getString(R.string.navigation_straight)
        }
        goTo = when (type) {
            RoutePointType.TURN -> {
                if (isTurn) {
                    context.getString(
                        R.string.navigation_command_format,
                        context.getString(R.string.navigation_turn),
                        goTo
                    )
                } else goTo
            }
            // CROSS wraps the text in the crossroads phrase whether or not it is a turn.
            RoutePointType.CROSS -> {
                context.getString(
                    R.string.navigation_command_format,
                    context.getString(R.string.navigation_at_the_crossroads),
                    goTo
                )
            }
            RoutePointType.DANGER -> context.getString(R.string.navigation_danger)
            RoutePointType.ATTRACTION -> context.getString(R.string.navigation_attraction)
            else -> null
        }
        return goTo
    }

    fun getTextWithDistance(context: Context): String {
        return "${getCommandText(context)} ${context.getString(R.string.navigation_in)} ${
            prepareDistanceString(
                distance
            )
        }"
    }


    /**
     * Each result ends with a space. 12345 gives "12 km " (truncated), 1500 gives "1.5 km " with
     * the locale's decimal separator, and exactly 1000 falls through to "1000 m ". A negative
     * distance throws.
     */
    private fun prepareDistanceString(distance: Double): String {
        val distanceString: String
        if (distance >= 10000) {
            distanceString = "${(distance / 1000).toInt()} km "
        } else if (distance > 1000 && distance < 10000) {
            distanceString = "${DecimalFormat("#.##").format((distance / 1000))} km "
        } else if (!(distance < 0)) {
            distanceString = "${distance.toInt()} m "
        } else {
            throw IllegalArgumentException("Distance cant be negative")
        }
        return distanceString
    }

    /**
     * TURN and CROSS show straight when the absolute angle is below MIN_TURN_ANGLE, otherwise left
     * for negative and right for positive; START, FINISH and unlisted types give null.
     */
    fun getCommandImageResourceId(): Int? = when (type) {
        RoutePointType.TURN, RoutePointType.CROSS -> {
            if (abs(angle) < TurnAngle.MIN_TURN_ANGLE.angle) {
                R.drawable.navigation_go_ahead
            } else if (angle < 0) {
                R.drawable.navigation_turn_left
            } else {
                R.drawable.navigation_turn_right
            }
        }
        RoutePointType.DANGER -> R.drawable.navigation_warning
        RoutePointType.ATTRACTION -> R.drawable.navigation_attraction
        else -> null
    }

}
