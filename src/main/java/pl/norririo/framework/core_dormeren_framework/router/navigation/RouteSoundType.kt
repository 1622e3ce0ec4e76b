package pl.norririo.framework.core_dormeren_framework.router.navigation

/**
 * A spoken navigation cue; resourcesList holds the raw sound clips played for it, in order.
 * The app ships no voice clips yet, so every cue is silent.
 */
enum class RouteSoundType(vararg resources: Int) {
    NO_SOUND,
    NAVIGATION_START,
    NAVIGATION_END,
    WILL_REACH_DESTINATION,
    AT_THE_CROSSROADS,
    GO_AHEAD,
    TURN_LEFT,
    TURN_RIGHT,
    TURN_EASY_LEFT,
    TURN_EASY_RIGHT,
    TURN_HARD_LEFT,
    TURN_HARD_RIGHT,
    DANGER,
    ATTRACTION;

    val resourcesList: List<Int> = resources.toList()
}
