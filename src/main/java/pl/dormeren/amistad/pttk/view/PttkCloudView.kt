/*
 * Builds the cloud view shown for a SimpleTrip. It inflates a row layout and lets the
 * CategoryIconProvider fill in the icon from the trip. It then sets the name and shows the
 * subtitle only when that subtitle is non-empty.
 */
package pl.dormeren.amistad.pttk.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.getSubtitleAndLoadIfNeeded

public class PttkCloudView(container: FrameLayout) : BaseCloudView<SimpleTrip>(container) {
    override fun prepareView(item: SimpleTrip): View {
        val view = inflater.inflate(R.layout.row_pttk_cloud_view, null)

        view.findViewById<CategoryIconProvider>(R.id.icon_provider)
                .createForItem(item)
        view.findViewById<TextView>(R.id.name).text = item.name

        item.getSubtitleAndLoadIfNeeded().run {
            // An empty subtitle is set to GONE, so the row collapses instead of leaving a blank
            // line under the name.
            if (isNotEmpty()) {
                view.findViewById<TextView>(R.id.subtitle).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.subtitle).text = this
            } else {
                view.findViewById<TextView>(R.id.subtitle).visibility = View.GONE
            }
        }

        return view
    }

    override val id = "pttkRoute"
}
