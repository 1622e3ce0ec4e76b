package pl.dormeren.amistad.pttk.screen.place.detail

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.navigation.ActivityChooseNavigationDialog
import pl.dormeren.amistad.pttk.v2.navigation.FragmentChooseNavigationDialog
import pl.dormeren.amistad.pttk.v2.navigation.putLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.putPointName

/**
 * Opens the navigation chooser in this FragmentManager; position and name travel in the dialog's
 * arguments so they survive recreation.
 */
fun FragmentManager.navigationInfoItem(
    context: Context,
    itemPosition: LatLngAlt,
    itemName: String
) = InfoItem(
    R.drawable.ic_navigation,
    context.getString(R.string.navigate),
    itemPosition.toGeographicCoordinateFormat(),
    true
) {
    FragmentChooseNavigationDialog().apply {
        arguments = Bundle().putLatLngAlt(itemPosition).putPointName(itemName)
    }.show(this, "navigation_dialog")
}

/**
 * Activity variant of the one above. It shows the activity-side dialog through
 * supportFragmentManager and passes the same arguments.
 */
fun AppCompatActivity.navigationInfoItem(
    context: Context,
    itemPosition: LatLngAlt,
    itemName: String
) = InfoItem(
    R.drawable.ic_navigation,
    context.getString(R.string.navigate),
    itemPosition.toGeographicCoordinateFormat(),
    true
) {
    ActivityChooseNavigationDialog().apply {
        arguments = Bundle().putLatLngAlt(itemPosition).putPointName(itemName)
    }.show(supportFragmentManager, "navigation_dialog")
}
