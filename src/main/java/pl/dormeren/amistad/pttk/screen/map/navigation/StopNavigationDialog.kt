/*
 * Dialog asking whether to end navigation: each of its two controls reports the choice through a
 * callback and then closes the dialog.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class StopNavigationDialog : DialogFragment() {

    /**
     * Receives true when the user chooses to stop and false when they choose to continue; if null,
     * either control only dismisses the dialog.
     */
    var stopNavigation: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_stop_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The continue control is looked up as a TextView and the stop control as a Button.
        requireView().findViewById<TextView>(R.id.continue_navigation)
            .onClick {
                stopNavigation?.invoke(false)
                dismiss()
            }
        requireView().findViewById<Button>(R.id.stop_navigation)
            .onClick {
                stopNavigation?.invoke(true)
                dismiss()
            }
    }
}
