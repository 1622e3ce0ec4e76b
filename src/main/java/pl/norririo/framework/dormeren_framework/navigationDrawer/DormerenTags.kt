package pl.norririo.framework.dormeren_framework.navigationDrawer

import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ActionTag

//ACTION / TAGS

object DormerenTags {
    /**
     * Matched by invoke in DormerenNavigator; any other tag does nothing there.
     */
    val eventTag = ActionTag("EventTag")
    val tripTag = ActionTag("TripTag")
    val placeTag = ActionTag("PlaceTag")
    val mapTag = ActionTag("MapTag")
    val settingsTag = ActionTag("SettingsTag")
    val plannerTag = ActionTag("PlannerTag")
}
