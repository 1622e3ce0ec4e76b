/*
 * Same dialog as the activity variant, but the ChooseNavigationPort handling both choices comes
 * from ParentFragmentDelegate, and each call suspends until the port returns.
 */
package pl.dormeren.amistad.pttk.v2.navigation

import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class FragmentChooseNavigationDialog : ChooseNavigationDialog() {
    private val port by ParentFragmentDelegate<ChooseNavigationPort>()

    override suspend fun navigateByGoogle(point: LatLngAlt) {
        port.byGoogle(point)
    }

    override suspend fun navigateByRouter(point: LatLngAlt, name: String) {
        port.byRouter(point, name)
    }
}
