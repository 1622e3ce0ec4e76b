/*
 * Builds the popup shown after a long press on the map, with the coordinates, an elevation read
 * from HGT data, and actions that open place creation, weather or wrong-sign reporting, set an end
 * point, start navigation or share the point. Each action passes the LatLng either directly or in
 * a Bundle through putLatLong. clickAction runs before the end-point, place and weather actions,
 * and endPointClick hands the point back to the caller.
 */
package pl.dormeren.amistad.pttk.screen.map.long_click_cloud

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startGoogleMapsWithMarker
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_framework.elevation.HeightCalculator
import pl.norririo.framework.dormeren_framework.extensions.putLatLong
import pl.norririo.framework.dormeren_framework.extensions.share
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.dialog.DialogShareType
import pl.dormeren.amistad.pttk.screen.map.dialog.ShareDialog
import pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.create.CreateUserPlaceActivity
import pl.dormeren.amistad.pttk.screen.weather.WeatherActivity
import pl.dormeren.amistad.pttk.wrongSign.view.WrongSignActivity

/**
 * clickAction is a hook the caller supplies, and endPointClick receives the pressed point when it
 * is chosen as the end point.
 */
class LongClickCloud(container: FrameLayout, val clickAction: () -> Unit, val endPointClick: (LatLng) -> Unit) :
    BaseCloudView<LocationInfo>(container) {

    override fun prepareView(item: LocationInfo): View {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        val view = inflater.inflate(R.layout.long_click_cloud_view, null)
        val latLongTv = view.findViewById<TextView>(R.id.lat_long)
        latLongTv.text = item.latLong.toLatLngAlt().toGeographicCoordinateFormat()

        val heightTv = view.findViewById<TextView>(R.id.height)

        // The elevation is computed here from the position and is not read from item.elevation.
        val height = HeightCalculator.getElevationFromHgt(item.latLong)
        // Values at or below HeightCalculator.UNKNOWN mean no data, so the row is hidden.
        // Otherwise toInt truncates, so 1234.7 shows as 1234.
        if (height > HeightCalculator.UNKNOWN) {
            heightTv.text = context.getString(R.string.meters_above_sea_level, height.toInt())
            heightTv.visibility = View.VISIBLE
        } else {
            heightTv.visibility = View.GONE
        }

        val addTo = view.findViewById<TextView>(R.id.add_to_my_places)
        addTo.onClick {
            startUserPlaceActivity(item.latLong)
        }

        view.findViewById<TextView>(R.id.weather).onClick {
            startWeather(item.latLong)
        }
        view.findViewById<TextView>(R.id.sign_wrong).onClick {
            startWrongSign(item.latLong)
        }
        // clickAction runs before endPointClick, so the caller's hook sees the click before the
        // end point is set.
        view.findViewById<TextView>(R.id.set_end_point).onClick {
            clickAction()
            endPointClick(item.latLong)
        }
        // The safe call allows this view to be absent from the layout, in which case no navigation
        // action is wired.
        view.findViewById<TextView>(R.id.set_end_point_google_maps)?.onClick {
            context.startGoogleMapNavigation(item.latLong)
        }
        view.findViewById<View>(R.id.share).onClick {
            val shareDialog = ShareDialog(context)
            // Only SHARE_LOCATION and OPEN_GOOGLE_MAPS do anything, and any other type does
            // nothing. Sharing sends the same coordinate text that the popup shows.
            shareDialog.onButtonClick = {
                when (it) {
                    DialogShareType.SHARE_LOCATION -> context.share(item.latLong.toLatLngAlt().toGeographicCoordinateFormat())
                    DialogShareType.OPEN_GOOGLE_MAPS -> {
                        context.startGoogleMapsWithMarker(item.latLong, context.getString(R.string.point_on_map))
                    }
                    else -> {
                    }
                }
            }
            shareDialog.show()
        }
        return view
    }

    /**
     * Unlike the place and weather helpers, this one does not call clickAction first.
     */
    private fun startWrongSign(latLong: LatLng) {
        val bundle = Bundle()
        bundle.putLatLong(latLong)
        val intent = Intent(context, WrongSignActivity::class.java)
        intent.putExtras(bundle)
        context.startWithDefaultAnimation(intent)
    }

    /**
     * Runs clickAction, then opens place creation with the point stored in the extras.
     */
    private fun startUserPlaceActivity(latLng: LatLng) {
        clickAction()
        val bundle = Bundle()
        bundle.putLatLong(latLng)
        val intent = Intent(context, CreateUserPlaceActivity::class.java)
        intent.putExtras(bundle)
        context.startWithDefaultAnimation(intent)
    }

    private fun startWeather(latLng: LatLng) {
        clickAction()
        val bundle = Bundle()
        bundle.putLatLong(latLng)
        val intent = Intent(context, WeatherActivity::class.java)
        intent.putExtras(bundle)
        context.startWithDefaultAnimation(intent)
    }


    /**
     * Overrides the BaseCloudView identifier for this cloud type.
     */
    override val id: String = "longClick"

}
