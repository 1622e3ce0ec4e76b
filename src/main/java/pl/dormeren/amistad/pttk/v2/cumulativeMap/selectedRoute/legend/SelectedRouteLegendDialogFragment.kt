/*
 * Dialog that explains the icons used in the selected-route view. onCreateView inflates
 * legend_dialog_fragment, and onViewCreated then fills six SelectedRouteLegendElementView rows,
 * legend_1 to legend_6. Each row gets a drawable wrapped in Photo.Resource together with a string
 * resource that describes it. Each of those ids must exist in the layout with that view type,
 * because the result of findViewById is used without a null check.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.legend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import pl.norririo.library.photo_utils_library.Photo
import pl.dormeren.amistad.pttk.R

class SelectedRouteLegendDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself. Attaching
        // it here as well would add it twice.
        return inflater.inflate(R.layout.legend_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view created in onCreateView, the same one passed in as view. It
        // throws if no view exists.
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_1).render(
            Photo.Resource(R.drawable.ic_trip_duration),
            R.string.length_of_the_route
        )
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_2).render(
            Photo.Resource(R.drawable.ic_distance_by_route),
            R.string.distance_to_point_along_route
        )
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_3).render(
            Photo.Resource(R.drawable.distance_straight_arrow),
            R.string.distance_to_point_straight_line
        )
        // Rows 4 and 5 pair the up and down icons with the sums of ascents and descents.
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_4).render(
            Photo.Resource(R.drawable.denivelation_up),
            R.string.sum_of_ascentings
        )
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_5).render(
            Photo.Resource(R.drawable.denivelation_down),
            R.string.sum_of_descentings
        )
        requireView().findViewById<SelectedRouteLegendElementView>(R.id.legend_6).render(
            Photo.Resource(R.drawable.ic_trip_time),
            R.string.approximate_route_duration
        )
    }


}
