/*
 * Asks whether to download elevation data and reports the answer through the nullable
 * onButtonClicked callback. The download button passes true and cancel passes false, and the
 * dialog then dismisses itself. The callback is read at click time, so it can be set any time
 * before a tap. If it is null, the dialog only closes.
 */
package pl.dormeren.amistad.pttk.screen.map.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class DownloadElevationDialog : DialogFragment() {

    var onButtonClicked: ((Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_download_elevation, container, false)
    }

    /**
     * The listeners are attached here, after onCreateView has produced the view, so requireView
     * finds both buttons.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val downloadButton = requireView().findViewById<Button>(R.id.download_elevation)
        downloadButton.onClick {
            onButtonClicked?.invoke(true)
            this@DownloadElevationDialog.dismiss()
        }

        val cancelButton = requireView().findViewById<TextView>(R.id.cancel)
        cancelButton.onClick {
            onButtonClicked?.invoke(false)
            this@DownloadElevationDialog.dismiss()
        }
    }
}
