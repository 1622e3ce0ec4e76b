/*
 * Handles a tap on the elevation button using the location state captured when the handler was
 * built. With a fix, it either offers the elevation download dialog or toggles the elevation
 * panel; otherwise it shows a toast giving the reason.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View

import pl.norririo.framework.dormeren_framework.elevation.ElevationDataManager
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.ApplicationPreferences

internal class ElevationButtonClick(
    private val fragment: GlobalMapFragment,
    private val state: LocationState?
) : (View) -> Unit {

    override fun invoke(it: View) {
        // A null state matches no branch, so the tap then does nothing.
        when (state) {
            is LocationState.Success -> {
                // The dialog appears only while the download info is unseen and the elevation
                // folder is empty; otherwise the panel is toggled.
                if (!ApplicationPreferences.wasDownloadElevationInfoSeen &&
                    ElevationDataManager.isElevationFolderEmpty(fragment.context)
                ) {
                    fragment.showElevationDialog()
                } else {
                    fragment.changeElevationPanelState(fragment.panel)
                }
            }
            is LocationState.Disabled -> {
                fragment.toast(fragment.getString(R.string.location_disabled))
            }
            is LocationState.Error -> {
                fragment.toast(fragment.getString(R.string.error_occurred))
            }
            is LocationState.PermissionDenied -> {
                fragment.toast(fragment.getString(R.string.location_permission_denied))
            }
        }
    }
}
