/*
 * Lets the user type or scan a trip code and imports the matching trip from the network into the
 * local user-trip repository. The import button stays disabled until the code is long enough.
 * Clicking it runs loadUserTrip, which locks the dialog (progress shown, no cancelling, keyboard
 * hidden) and fetches the trip. It then checks the response status and saves the trip, dismissing
 * on success or unlocking and showing a toast on failure. Only one request is subscribed at a time
 * through networkDisposable, which is also disposed when the view is destroyed.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trips.screen

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.koin.android.ext.android.inject

import pl.norririo.library.view_utils_library.hideKeyboard
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.library.view_utils_library.longToast
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.library.view_utils_library.toast
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.planner.network.PttkTripNetwork
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository

import com.google.zxing.integration.android.IntentIntegrator

class ImportDialog : DialogFragment() {

    /**
     * Resolved lazily by Koin, so the repository is first looked up when a downloaded trip is
     * saved.
     */
    private val tripRepository: UserTripRepository by inject()

    private var networkDisposable: Disposable? = null
    /**
     * Disposing the old subscription before storing the new one cancels any import still in
     * flight, and passing null just cancels.
     */
    private fun setNetworkDisposable(value: Disposable?) {
        networkDisposable?.dispose()
        networkDisposable = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_import, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The code is read when the button is clicked, so it always matches the field's current
        // text.
        requireView().findViewById<Button>(R.id.import_button).onClick {
            val code = requireView().findViewById<EditText>(R.id.code_edit_text).text.toString()
            loadUserTrip(code)
        }

        // Import is only allowed once the code has at least 5 characters
        requireView().findViewById<EditText>(R.id.code_edit_text).onTextChanged {
            // For example, "abcd" (4 characters) keeps the button disabled, while "abcde" enables
            // it.
            if (it.length < 5)
                disableImportButton()
            else
                enableImportButton()
        }

        // Starts disabled because the listener only runs once the text changes.
        disableImportButton()

        requireView().findViewById<Button>(R.id.scan_code).onClick {
            // The scanner is started through the host activity by IntentIntegrator, so the scan
            // result is delivered to that activity's result handling, not to this dialog.
            PermissionManager(activity as FragmentActivity).cameraPermission.subscribeBy { isCameraGranted ->
                if (isCameraGranted)
                    IntentIntegrator(activity)
                        .setBeepEnabled(false)
                        .initiateScan()
                else
                    longToast(getString(R.string.msg_require_camera))
            }
        }
    }

    fun loadUserTrip(code: String) {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.import_button).isClickable = false
        // The dialog cannot be closed while the request runs; resetImportDialog restores both
        // flags on success and on failure.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<EditText>(R.id.code_edit_text).clearFocus()
        context?.run {
            hideKeyboard(this, requireView().findViewById<EditText>(R.id.code_edit_text))
        }
        // The chain fetches the trip, logs its data and rejects non-OK responses. It then saves
        // through the repository as a Completable and handles the outcome on the main thread.
        setNetworkDisposable(PttkTripNetwork()
                .loadUserTrip(code)
                .doOnNext {
                    println(it.data)
                }
                .doOnNext {
                    // Any status without "OK" becomes an error, so the save is skipped and the
                    // error branch below runs.
                    if (!it.status.contains("OK"))
                        throw IllegalStateException()
                }
                .flatMapCompletable { tripResponse ->
                    tripRepository.saveNetworkTrip(tripResponse, code)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            dismiss()
                            resetImportDialog()
                        },
                        {
                            // A failed download, a rejected status or a failed save all end here
                            // with the same generic message.
                            it.printStackTrace()
                            resetImportDialog()
                            toast(getString(R.string.downloading_error_occurred))
                        })
        )
    }

    private fun resetImportDialog() {
        requireView().findViewById<ProgressBar>(R.id.progress).hideView()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        requireView().findViewById<Button>(R.id.import_button).isClickable = true
    }

    /**
     * Disposing here stops the callbacks from running after the view is gone, when requireView
     * would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        networkDisposable?.dispose()
    }


    /**
     * This and enableImportButton differ only in clickability and tint colour, gray for disabled
     * and the primary colour for enabled.
     */
    fun disableImportButton() {
        val color = loadColor(requireContext(), R.color.gray_dark)
        requireView().findViewById<Button>(R.id.import_button).apply {
            isClickable = false
            backgroundTintList = ColorStateList.valueOf(color)
        }
    }

    fun enableImportButton() {
        val color = loadColor(requireContext(), R.color.colorPrimary)
        requireView().findViewById<Button>(R.id.import_button).apply {
            isClickable = true
            backgroundTintList = ColorStateList.valueOf(color)
        }
    }

}
