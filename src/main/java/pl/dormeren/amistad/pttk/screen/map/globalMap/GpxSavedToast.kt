/*
 * Shows the map fragment a toast confirming the GPX file was saved to downloads.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.R

internal fun GlobalMapFragment.showGpxSavedToast() {
    toast(getString(R.string.gpx_saved_in_downloads))
}
