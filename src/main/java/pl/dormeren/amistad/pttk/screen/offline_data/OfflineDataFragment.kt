/*
 * Menu screen for offline data, where each of three buttons opens its own activity: downloading a
 * new area, listing downloaded areas, or elevation. No state is kept; every click only starts an
 * activity.
 */
package pl.dormeren.amistad.pttk.screen.offline_data

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.offline_data.elevation.ElevationActivity
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list.MyDownloadedAreasActivity
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.DownloadNewAreaActivity

class OfflineDataFragment : ArgumentProcessorFragment() {
    /**
     * The base class inflates this layout, so it must hold the three button ids looked up below.
     */
    override val layoutId: Int = R.layout.fragment_offline_data

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each handler builds an explicit Intent from the current context. context!! throws if the
        // fragment is no longer attached when the click arrives.
        view.findViewById<Button>(R.id.download_new_area).onClick {
            context!!.startWithDefaultAnimation(Intent(context, DownloadNewAreaActivity::class.java))
        }

        view.findViewById<Button>(R.id.show_downloaded).onClick {
            context!!.startWithDefaultAnimation(Intent(context, MyDownloadedAreasActivity::class.java))
        }

        view.findViewById<Button>(R.id.download_elevation_button).onClick {
            context!!.startWithDefaultAnimation(Intent(context, ElevationActivity::class.java))
        }
    }

}
