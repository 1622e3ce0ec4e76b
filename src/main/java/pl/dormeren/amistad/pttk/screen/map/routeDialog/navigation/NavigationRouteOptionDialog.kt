/*
 * Bottom sheet offering cancel, GPX download and share for the route in navigation, which must be
 * assigned before showing. setupDialog inflates the layout and wires the buttons. Each action
 * dismisses the sheet first, then forwards the route to the listener.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.bottom_dialog_navigation_functions.*
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R

class NavigationRouteOptionDialog : BottomSheetDialogFragment() {

    /**
     * Read only inside the click handlers, so the delegate is not consulted until a button is
     * tapped.
     */
    private val dialogListener: NavigationOptionDialogPort by ParentFragmentDelegate()
    val layoutId: Int = R.layout.bottom_dialog_navigation_functions
    private val compositeDisposable = CompositeDisposable()
    var navigation: Navigation? = null

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, layoutId, null)
        // When navigation is null the content view is never set, so the sheet shows no buttons.
        navigation?.let { navigation ->
            dialog.setContentView(contentView)

            fun dismissDialog() = dismiss()
            dialog.cancel_button.onClick {
                dismissDialog()
            }
            dialog.download_gpx_button.onClick {
                dismissDialog()
                dialogListener.onSaveAsGpx(navigation)
            }
            dialog.share_trip_button.showView()
            dialog.share_trip_button.onClick {
                dismissDialog()
                dialogListener.shareNavigationRoute(navigation)
            }
            // Clear the background of the bottom sheet container
            (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a transaction after state is saved throws IllegalStateException, so the
        // request is silently dropped instead.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
