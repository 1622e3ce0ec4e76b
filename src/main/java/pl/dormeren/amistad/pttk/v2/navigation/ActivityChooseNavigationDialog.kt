/*
 * Dialog variant that forwards both navigation choices to a ChooseNavigationPort obtained through
 * ParentActivityDelegate, so the host carries out the navigation.
 */
package pl.dormeren.amistad.pttk.v2.navigation

import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class ActivityChooseNavigationDialog : ChooseNavigationDialog() {

    private val port by ParentActivityDelegate<ChooseNavigationPort>()

    override suspend fun navigateByGoogle(point: LatLngAlt) {
        port.byGoogle(point)
    }

    override suspend fun navigateByRouter(point: LatLngAlt, name: String) {
        port.byRouter(point, name)
    }
}
