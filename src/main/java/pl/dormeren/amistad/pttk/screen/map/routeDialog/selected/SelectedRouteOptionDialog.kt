/*
 * Builds a bottom sheet of actions for one selected route. setupDialog inflates the layout and
 * shows the route name. It binds each button to dismiss the sheet and then pass the route to the
 * SelectedRouteOptionDialogPort listener. For SelectedRoute.Database routes, a PlannerManager
 * subscription switches the favourites button between add and remove. Other routes hide that
 * button. selectedRoute must be set before the dialog is set up, and the subscription lives in
 * compositeDisposable until onDestroy clears it.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.selected

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.dormeren_framework.planner.PlannerManager
import pl.norririo.framework.dormeren_framework.planner.PlannerSnackbar
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.planner.my_trails.TripPlannerActivity
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

class SelectedRouteOptionDialog : BottomSheetDialogFragment() {

    /**
     * Resolved through ParentFragmentDelegate; each button callback and the shared dismiss step
     * report to it.
     */
    private val dialogListener: SelectedRouteOptionDialogPort by ParentFragmentDelegate()
    /**
     * Holds the favourites subscription so onDestroy can cancel it.
     */
    private val compositeDisposable = CompositeDisposable()

    val layoutId = R.layout.bottom_dialog_trip_functions

    /**
     * Read only once, in setupDialog; if it is still null then, no content view or listeners are
     * attached to the sheet.
     */
    var selectedRoute: SelectedRoute? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, layoutId, null)
        selectedRoute?.let { route ->

            fun doDismiss() {
                dismiss()
                dialogListener.onDismiss()
            }

            dialog.setContentView(contentView)

            dialog.findViewById<Button>(R.id.cancel_button).onClick {
                doDismiss()
            }
            dialog.findViewById<Button>(R.id.navigate_button).onClick {
                doDismiss()
                dialogListener.onNavigateButtonClick(route)
            }
            dialog.findViewById<Button>(R.id.reverse_trip_button).onClick {
                doDismiss()
                dialogListener.onReverseRouteClick(route)
            }
            dialog.findViewById<Button>(R.id.download_gpx_button).onClick {
                doDismiss()
                dialogListener.onSaveAsGpx(route)
            }

            dialog.findViewById<TextView>(R.id.trip_name)?.text = route.name
            // Only a SelectedRoute.Database exposes the id the planner needs, so every other route
            // kind gets the favourites button hidden.
            val isDatabaseTrip = route is SelectedRoute.Database
            dialog.findViewById<Button>(R.id.share_trip_button).showView()
            dialog.findViewById<Button>(R.id.share_trip_button).onClick {
                doDismiss()
                dialogListener.uploadTrip(route)
            }
            if (isDatabaseTrip) {
                this.setupFavourites(dialog = dialog, id = (route as SelectedRoute.Database).id)
            } else {
                hideFavourites(dialog)
            }

            (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun hideFavourites(dialog: Dialog) {
        dialog.findViewById<Button>(R.id.favourites_button).hideView()
    }

    private fun setupFavourites(dialog: Dialog, id: Int) {
        dialog.findViewById<Button>(R.id.favourites_button).showView()
        // Each emission resets both the label and the click listener. For example, true gives the
        // remove label and a remove action, and false gives the add label and an add action. The
        // newest listener replaces the previous one.
        PlannerManager.observeItem(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throw it },
                onNext = { isPlannerItem ->
                    if (isPlannerItem) {
                        dialog.findViewById<Button>(R.id.favourites_button).text =
                            getString(R.string.remove_from_favorites)
                        dialog.findViewById<Button>(R.id.favourites_button).setOnClickListener {
                            dialog.dismiss()
                            PlannerManager.removeFromPlanner(id)
                            val context = this.requireContext()
                            PlannerSnackbar(context, null).showRemoved()
                        }
                    } else {
                        dialog.findViewById<Button>(R.id.favourites_button).text =
                            getString(R.string.add_to_favorites)
                        dialog.findViewById<Button>(R.id.favourites_button).setOnClickListener {
                            this.requireContext().let { context ->
                                dialog.dismiss()
                                PlannerManager.addToPlanner(id)
                                // The snackbar action opens TripPlannerActivity with the context
                                // captured before the dialog was dismissed.
                                PlannerSnackbar(context, null).showAdded {
                                    context
                                        .startWithDefaultAnimation(
                                            Intent(
                                                context,
                                                TripPlannerActivity::class.java
                                            )
                                        )
                                }
                            }
                        }
                    }
                }
            ).addTo(compositeDisposable)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment transaction after state is saved throws IllegalStateException, so
        // the show request is dropped instead.
        if (!manager.isStateSaved) super.show(manager, tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops onNext from touching this dialog's views after
        // destruction.
        compositeDisposable.clear()
    }

}
