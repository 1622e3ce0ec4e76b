/*
 * Builds a tappable navigation InfoItem for a point, showing an icon, a localized label and the
 * point's coordinates as text. Tapping it opens a choose-navigation dialog that carries the point
 * and its name. The two overloads differ only in the dialog class and in which FragmentManager
 * shows it.
 */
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

fun navigationInfoItem(
    infoPagerFragmentManager: FragmentManager,
    context: Context,
    point: LatLngAlt,
    pointName: String
) = InfoItem(
    R.drawable.ic_navigation,
    context.getString(R.string.navigate),
    point.toGeographicCoordinateFormat(),
    true
) {
    FragmentChooseNavigationDialog().apply {
        // The point and its name go into the fragment arguments Bundle, so the dialog reads them
        // from there rather than from constructor parameters.
        arguments = Bundle().putLatLngAlt(point).putPointName(pointName)
    }.show(infoPagerFragmentManager, "navigation_dialog")
}

fun navigationInfoItem(
    context: Context,
    component: AppCompatActivity,
    point: LatLngAlt,
    pointName: String
) = InfoItem(
    R.drawable.ic_navigation,
    context.getString(R.string.navigate),
    point.toGeographicCoordinateFormat(),
    true
) {
    // Shown through the activity's own supportFragmentManager, for callers that hold an activity
    // instead of a fragment manager.
    ActivityChooseNavigationDialog().apply {
        arguments = Bundle().putLatLngAlt(point).putPointName(pointName)
    }.show(component.supportFragmentManager, "navigation_dialog")
}
