/*
 * Base dialog that reads a point and an optional name from its arguments, shows them in the title
 * and wires two click targets for each navigation choice. Each click runs the subclass's
 * suspending navigate method and dismisses the dialog only after that method returns. If the
 * arguments or the point are missing, the dialog dismisses itself at once.
 */
package pl.dormeren.amistad.pttk.v2.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.R

abstract class ChooseNavigationDialog : DialogFragment() {
    val layoutId = R.layout.navigation_dialog_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the arguments or the point are absent, the let chain yields null and dismiss runs;
        // when a point is present, the chain yields the launched Job and the dialog stays open.
        arguments?.let { args ->
            args.getLatLngAlt()?.let { point ->
                val name = args.getPointName() ?: point.toGeographicCoordinateFormat()
                requireView().findViewById<TextView>(R.id.choose_navigation_title)
                        .setText(getString(R.string.get_directions_to) + "\n$name")
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    prepareClicks(view, point, name)
                }
            }
        } ?: dismiss()
    }

    private fun prepareClicks(view: View, point: LatLngAlt, name: String) {
        val byGoogle = View.OnClickListener {
            // A coroutine is needed because navigateByGoogle suspends; it belongs to the view
            // lifecycle scope, so it is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                navigateByGoogle(point)
                this@ChooseNavigationDialog.dismiss()
            }
        }
        val byRouter = View.OnClickListener {
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                navigateByRouter(point, name)
                this@ChooseNavigationDialog.dismiss()
            }
        }

        // The icon and the text share one listener, and the safe call skips any view the layout
        // lacks.
        view.findViewById<ImageView>(R.id.by_google_navigation_icon)?.setOnClickListener(byGoogle)
        view.findViewById<TextView>(R.id.by_google_navigation_text)?.setOnClickListener(byGoogle)

        view.findViewById<ImageView>(R.id.by_router_navigation_icon)?.setOnClickListener(byRouter)
        view.findViewById<TextView>(R.id.by_router_navigation_text)?.setOnClickListener(byRouter)
    }

    abstract suspend fun navigateByGoogle(point: LatLngAlt)
    abstract suspend fun navigateByRouter(point: LatLngAlt, name: String)
}
