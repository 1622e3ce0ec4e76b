/*
 * Shows a popup cloud on the map at a long-pressed point and keeps it pinned to that point while
 * the camera moves. The cloud is dismissed by a map tap, a back press or its own dismiss callback.
 * At most one cloud is held at a time: showCloud clears the previous one before showing the next.
 * The cloud's view is drawn in a transparent overlay container stacked on top of the fragment's
 * root view.
 */
package pl.dormeren.amistad.pttk.screen.map.long_click_cloud

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip

abstract class LongClickCloudMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {

    /**
     * Built in onViewCreated; its two callbacks dismiss the current cloud and forward the
     * end-point click to onEndPointClick.
     */
    var longClickCloudView: LongClickCloud? = null

    /**
     * These two fields are set by showCloud and cleared together by removeLastLongClickCloud.
     */
    private var lastLongClickCloud: AbsCloudView.Cloud<*>? = null
    private var lastLongClickCloudPosition: LatLng? = null
    /**
     * Created once per fragment instance, so it must first be read while a context is attached;
     * context!! throws otherwise.
     */
    val longClickCloudContainer by lazy { FrameLayout(context!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        longClickCloudView =
            LongClickCloud(longClickCloudContainer, { removeLastLongClickCloud() }, { onEndPointClick(it) })
        // A full-size transparent overlay added to the fragment's root, which must be a ViewGroup.
        // A recreated view takes over the same container, so it leaves the destroyed view first.
        (longClickCloudContainer.parent as? ViewGroup)?.removeView(longClickCloudContainer)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        longClickCloudContainer.layoutParams = params
        longClickCloudContainer.setBackgroundColor(Color.TRANSPARENT)

        (view as ViewGroup).addView(longClickCloudContainer)

        // Each long press replaces the cloud's items with a single LocationInfo for the pressed
        // coordinate, then re-shows it there.
        mapView.addOnMapLongClickAction { _, latlong ->
            longClickCloudView?.let {
                longClickCloudView?.setItems(listOf(LocationInfo(latLong = latlong)))
                showCloud(latlong, it)
            }
            false
        }

        mapView.addOnMapCameraMoveAction {
            // Re-projects the stored coordinate on every camera move so the cloud stays over the
            // same map point, not the same pixel.
            if (lastLongClickCloud != null &&
                !lastLongClickCloud!!.isRemoved
            ) {
                val point = it.projection.toScreenLocation(lastLongClickCloudPosition)
                lastLongClickCloud!!.updatePosition(
                    point.x,
                    point.y
                )
            }
            false
        }
        mapView.addOnMapClickAction({ _, _ ->
            if (isCloudVisible()) {
                removeLastLongClickCloud()
            }
            false
        })
    }

    /**
     * Replaces the current cloud with the given one, anchored at the screen position of [latLng].
     */
    fun showCloud(latLng: LatLng, cloud: BaseCloudView<*>) {
        // The removal clears the stored position, so the new position must be assigned after this
        // call.
        removeLastLongClickCloud()
        lastLongClickCloudPosition = latLng

        mapView.runOnMap {
            // If the projection is null, the cloud falls back to pixel (0, 0).
            val point = it.projection?.toScreenLocation(lastLongClickCloudPosition)
            lastLongClickCloud = cloud.showView(point?.x ?: 0, point?.y ?: 0)
        }
    }

    /**
     * Default does nothing; subclasses override it to react to the cloud's end-point callback.
     */
    open fun onEndPointClick(latLng: LatLng) {

    }

    fun removeLastLongClickCloud() {
        lastLongClickCloud?.remove()
        lastLongClickCloud = null
        lastLongClickCloudPosition = null
    }

    /**
     * True while a cloud reference is held; it does not check the cloud's isRemoved flag.
     */
    fun isCloudVisible() = lastLongClickCloud != null

    /**
     * When a cloud is open, the back press only closes it and is reported as consumed.
     */
    override fun onBackPressed(): Boolean {
        return if (isCloudVisible()) {
            removeLastLongClickCloud()
            true
        } else super.onBackPressed()
    }
}
