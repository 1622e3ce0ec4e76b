/*
 * Keeps flags recording whether each tutorial or info screen has been shown; each flag is bound to
 * its own key in one named preferences store and reads false until set.
 */
package pl.dormeren.amistad.pttk.base

import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.library.android_shared_preferences_library.Preferences

/**
 * The store is opened once with the application from DormerenDatabaseManager, so every screen
 * reads and writes the same flags.
 */
object ApplicationPreferences : Preferences("APPLICATION_PREFERENCES", DormerenDatabaseManager.application) {
    const val PLANNER_CLICK_TUTORIAL = "PLANNER_CLICK_TUTORIAL"
    var wasPlannerTutorialSeen by BoolPref(PLANNER_CLICK_TUTORIAL, false)

    const val CONTEST_SCREEN_SEEN = "CONTEST_SCREEN_SEEN"
    var wasContestScreenSeen by BoolPref(CONTEST_SCREEN_SEEN, false)

    const val MY_PLACE_CLICK_TUTORIAL = "MY_PLACE_CLICK_TUTORIAL"
    var wasMyPlaceTutorialSeen by BoolPref(MY_PLACE_CLICK_TUTORIAL, false)

    const val GENERAL_TUTORIAL = "GENERAL_TUTORIAL"
    var wasGeneralTutorialSeen by BoolPref(GENERAL_TUTORIAL, false)

    const val DOWNLOAD_ELEVATION_INFO = "DOWNLOAD_ELEVATION_INFO"
    var wasDownloadElevationInfoSeen by BoolPref(DOWNLOAD_ELEVATION_INFO, false)
}
