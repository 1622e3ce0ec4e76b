package pl.norririo.framework.core_dormeren_framework.router.navigation

import pl.norririo.framework.core_dormeren_framework.R

/**
 * A spoken navigation cue; resourcesList holds the raw sound clips played for it, in order.
 * The clips in res/raw are silent placeholders until the recorded voice is added.
 */
enum class RouteSoundType(vararg resources: Int) {
    NO_SOUND,
    NAVIGATION_START(R.raw.voice_navigation_start),
    NAVIGATION_END(R.raw.voice_navigation_end),
    WILL_REACH_DESTINATION(R.raw.voice_will_reach_destination),
    AT_THE_CROSSROADS(R.raw.voice_at_the_crossroads),
    GO_AHEAD(R.raw.voice_go_ahead),
    TURN_LEFT(R.raw.voice_turn_left),
    TURN_RIGHT(R.raw.voice_turn_right),
    TURN_EASY_LEFT(R.raw.voice_turn_easy_left),
    TURN_EASY_RIGHT(R.raw.voice_turn_easy_right),
    TURN_HARD_LEFT(R.raw.voice_turn_hard_left),
    TURN_HARD_RIGHT(R.raw.voice_turn_hard_right),
    DANGER(R.raw.voice_danger),
    ATTRACTION(R.raw.voice_attraction);

    val resourcesList: List<Int> = resources.toList()
}
