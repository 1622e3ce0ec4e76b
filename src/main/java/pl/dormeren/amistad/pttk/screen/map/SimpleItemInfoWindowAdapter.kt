/*
 * Builds the custom info window for a single map marker by filling one reused layout with the
 * marker's item: its photo or a placeholder, name, category name and icon, altitude, and distance
 * from the last cached user location. Each optional row is shown when it has a value and hidden
 * otherwise, because the same view is filled again for every marker. If the marker's tag is a
 * UserPlace, its name and photo file then replace the title and image set from the item.
 * getInfoContents returns null, so getInfoWindow supplies all of the content.
 */
package pl.dormeren.amistad.pttk.screen.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.google.android.gms.maps.model.Marker
import java.io.File
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toElevationStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.getAltitude
import pl.dormeren.amistad.pttk.extension.getCategoryName
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace

/**
 * Info window for single marker.
 */
class SimpleItemInfoWindowAdapter<T : AbstractSimpleItem>(context: Context) : AbstractClusterInfoAdapter<T>(context) {

    /**
     * Inflated on first use and kept afterwards, so values from the previous marker remain until
     * they are overwritten or their rows are hidden below.
     */
    private var view: View? = null

    override fun getInfoContents(marker: Marker, itemFromMarker: T?): Nothing? = null

    override fun getInfoWindow(marker: Marker, item: T?): View {

        if (view == null) {
            // A null root is used because the view is returned to the map instead of being
            // attached to a parent here.
            view = layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }

        // A non-null local copy of the field, set by the branch above, so the rest of the method
        // needs no null checks.
        val view = view!!

        if (item != null) {
            // Image
            if (item.hasPhoto) {
                val url = UrlProvider.getItemPictureUrl(item.photoId)
                loadImageFromUrl(url, view.findViewById<ImageView>(R.id.place_image), marker)
            } else {
                // The placeholder is set explicitly so a photo loaded for an earlier marker does
                // not stay in the reused view.
                view.findViewById<ImageView>(R.id.place_image).setImageResource(ApplicationSettings.placeHolderDrawable)
            }

            // Title
            view.findViewById<TextView>(R.id.place_name).text = item.name


            val placeCategoryTextView  = view.findViewById<TextView>(R.id.place_category)
            val categoryName = item.getCategoryName()
            // findViewById returns null when the layout lacks the view, so each optional row is
            // touched only when it exists.
            if (placeCategoryTextView != null) {
                // A null name and an empty name both hide the category row.
                if (categoryName.isNullOrEmpty().not()) {
                    placeCategoryTextView.showView()
                    placeCategoryTextView.text = categoryName
                } else {
                    placeCategoryTextView.hideView()
                }
            }


            // Category icon
            val categoryImageView  = view.findViewById<ImageView>(R.id.item_category_icon)
            if (categoryImageView != null) {
                // A categoryId of 0 counts as having no category, so the icon is hidden rather
                // than loaded.
                if (item.categoryId != 0) {
                    categoryImageView.showView()
                    BaseDormerenApplication.imageManager.loadCategoryIcon(item.categoryId, categoryImageView)
                } else {
                    categoryImageView.hideView()
                }
            }

            // Altitude
            val altitudeTextView  = view.findViewById<TextView>(R.id.place_altitude)
            // The safe cast turns any altitude that is not an Int into null, which hides the row;
            // for example, a Double altitude would hide it.
            val altitude = item.getAltitude() as? Int
            if (altitudeTextView != null) {
                if (altitude != null) {
                    altitudeTextView.showView()
                    altitudeTextView.text = altitude.toElevationStringFormat()
                } else {
                    altitudeTextView.hideView()
                }
            }


            // Distance
            val distanceLayout  = view.findViewById<View>(R.id.distance_layout)
            distanceLayout?.let {
                // The distance is computed only when the last cached location is a Success; any
                // other LocationState gives null and hides the row. The target point is built from
                // the item's latitude and longitude only.
                val distanceItemToUser = getLastCachedLocation().let { location ->
                    when (location) {
                        is LocationState.Success -> location.location.toLatLngAlt().distanceToPoint(BaseLatLngAlt(item.latitude, item.longitude)).toDistanceStringFormat()
                        else -> null
                    }
                }


                if (distanceItemToUser != null) {
                    distanceLayout.showView()
                    val valueView  = distanceLayout.findViewById<TextView>(R.id.item_distance_from_user)
                    valueView.text = distanceItemToUser
                } else {
                    distanceLayout.hideView()
                }
            }
        } else {
            // Without an item, the item's rows are hidden so they do not keep an earlier marker's
            // values.
            listOf(R.id.place_category, R.id.item_category_icon, R.id.place_altitude, R.id.distance_layout)
                .forEach { view.findViewById<View>(it)?.hideView() }
        }
        // This check runs after the item branch, so a UserPlace tag overrides the title and image
        // while the other rows keep what that branch set or hid.
        val userPlace = (marker.tag as? UserPlace)
        if (userPlace != null) {
            // Title
            view.findViewById<TextView>(R.id.place_name).text = userPlace.name
            if (userPlace.photoPath != null) {
                loadImageFromFile(File(userPlace.photoPath!!), view.findViewById<ImageView>(R.id.place_image), marker)
            } else {
                view.findViewById<ImageView>(R.id.place_image).setImageResource(ApplicationSettings.placeHolderDrawable)
            }
        }
        return view
    }

}
