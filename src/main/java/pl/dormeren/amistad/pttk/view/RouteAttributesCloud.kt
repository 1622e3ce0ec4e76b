/*
 * Inflates a cloud view for RouteAttributes that shows its duration and distance as text, with the
 * cloud id given by the caller.
 */
package pl.dormeren.amistad.pttk.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.time.DurationUnit
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.norririo.framework.core_dormeren_framework.extensions.toDurationStringFormat
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.route.attributes.RouteAttributes

class RouteAttributesCloud(container: FrameLayout, override val id: String) : BaseCloudView<RouteAttributes>(container) {
    override fun prepareView(item: RouteAttributes): View {
        val view = inflater.inflate(R.layout.route_attributes_cloud_view, null)

        // The duration is cut to whole minutes before it is formatted, so 90.5 minutes is shown as
        // 90.
        view.findViewById<TextView>(R.id.duration).text = Minute(item.duration.toLong(DurationUnit.MINUTES)).toDurationStringFormat()
        view.findViewById<TextView>(R.id.distance).text = item.distance.toStringKmMetres()

        return view
    }
}
