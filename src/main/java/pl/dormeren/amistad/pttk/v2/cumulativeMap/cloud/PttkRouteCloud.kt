/*
 * Builds the view shown inside a map cloud for a route header: the header becomes a simple trip,
 * the cloud row layout is inflated, and its icon, name and subtitle are filled from that trip.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.row_pttk_cloud_view.view.*
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.getSubtitleAndLoadIfNeeded
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteHeader

class PttkRouteCloud(container: FrameLayout) : BaseCloudView<PttkRouteHeader>(container) {

    override fun prepareView(routeHeader: PttkRouteHeader): View {
        val trip = routeHeader.asSimpleTrip()

        val view: View = inflater.inflate(R.layout.row_pttk_cloud_view, null)
        view.icon_provider.createForItem(trip)

        view.name.text = trip.name
        val subtitle = trip.getSubtitleAndLoadIfNeeded()
        // An empty subtitle is hidden with GONE, so it takes no space in the row.
        if (subtitle.isNotEmpty()) {
            view.subtitle.visibility = View.VISIBLE
            view.subtitle.text = subtitle
        } else {
            view.subtitle.visibility = View.GONE
        }

        return view
    }

    override val id: String
        get() = "route"

}
