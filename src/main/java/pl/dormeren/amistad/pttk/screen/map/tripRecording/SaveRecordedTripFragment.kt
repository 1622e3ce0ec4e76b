/*
 * Loads a recorded route by the item id the fragment receives, then lets the user name and save it
 * or delete it. hasItemId fetches the route on the io scheduler and, on the main thread, shows the
 * save and remove buttons, hides the loading bar and wires both buttons to the loaded route.
 * Saving and removing each go through RouteRecorder.repository, then stop RouteRecordingService,
 * show a toast and finish the activity. All three subscriptions share databaseDisposable, which
 * onDestroyView clears.
 */
package pl.dormeren.amistad.pttk.screen.map.tripRecording

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.onMainThread
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R

class SaveRecordedTripFragment : ArgumentProcessorFragment() {

	override val layoutId: Int = R.layout.fragment_save_recorded

	private val databaseDisposable = CompositeDisposable()

	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing drops the pending load, save or delete callbacks, so they do not run after the
		// view is gone; a recreated view loads the route again.
		databaseDisposable.clear()
	}

	@SuppressLint("CheckResult")
	override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
		
		databaseDisposable.add(RouteRecorder.repository
			.getRoute(itemId.toLong())
			.subscribeOn(Schedulers.io())
			.onMainThread()
			.subscribeOrThrow { route ->
				
				requireView().findViewById<Button>(R.id.save_route).visibility = View.VISIBLE
				requireView().findViewById<Button>(R.id.remove_route).visibility = View.VISIBLE
				requireView().findViewById<ProgressBar>(R.id.route_loading_bar).visibility =
					View.GONE
				
				// The end time is stamped when the route is loaded, not when Save is pressed, and
				// it also fills in the default name, so an untouched name field still passes the
				// empty-name check.
				route.endTime = System.currentTimeMillis()
				
				requireView().findViewById<EditText>(R.id.name_field)
					.setText(Date(route.endTime).toDefaultString())
				
				requireView().findViewById<Button>(R.id.save_route).onClick {
					// Checks run in order: an empty name is reported before the point count, and a
					// route with 3 points is refused while one with 4 is saved.
					if (requireView().findViewById<EditText>(R.id.name_field).text.isEmpty()) {
						toast(getString(R.string.title_cannot_be_empty))
					} else if (route.points.size < 4) {
						toast(getString(R.string.route_is_too_short))
					} else {
						val routeTitle =
							requireView().findViewById<EditText>(R.id.name_field).text.toString()
						
						val routeDescription =
							requireView().findViewById<EditText>(R.id.desc_field).text.toString()
						
						saveRoute(routeTitle, routeDescription, route)
					}
				}
				
				requireView().findViewById<Button>(R.id.remove_route).onClick {
					removeRoute(route)
				}
			})
	}
	
	private fun removeRoute(route: RecordedRoute) {
		databaseDisposable.add(RouteRecorder.repository
			.deleteRoute(route.id)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				// The recording service is stopped only after the delete completes, and only then
				// does the screen close.
				RouteRecordingService.stop(context!!)
				toast(getString(R.string.route_was_removed))
				finishActivity()
			})
	}
	
	private fun saveRoute(title: String, description: String, route: RecordedRoute) {
		// Name and description are written onto the loaded route object itself, and updateRoute
		// then persists it together with the end time set at load.
		route.name = title
		route.description = description
		
		databaseDisposable.add(RouteRecorder.repository
			.updateRoute(route)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				RouteRecordingService.stop(context!!)
				toast(getString(R.string.route_saved_successfully))
				finishActivity()
			}
		)
	}
}
