package pl.norririo.framework.core_dormeren_framework.router.navigation

/**
 * Bands of the absolute turn angle in degrees: below MIN is straight on, below LOW a slight turn,
 * above HARD a sharp one.
 */
enum class TurnAngle(val angle: Double) {
    MIN_TURN_ANGLE(20.0),
    LOW_TURN_ANGLE(45.0),
    HARD_TURN_ANGLE(120.0)
}
