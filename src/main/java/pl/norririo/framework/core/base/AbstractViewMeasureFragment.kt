/*
 * A base fragment that calls onViewMeasured once its view has a size, and exposes location streams
 * through a LocationProvider made on first use. The call comes either straight from onViewCreated
 * or from the first global layout pass after it. compositeDisposable is cleared rather than
 * disposed, so the same container stays usable for the next view of this fragment.
 */
package pl.norririo.framework.core.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * A fragment told through onViewMeasured when its view has its size, with the user's location at
 * hand. Subscriptions in compositeDisposable end with the view.
 */
abstract class AbstractViewMeasureFragment : Fragment() {

    val compositeDisposable = CompositeDisposable()

    private val locationProvider by lazy {
        LocationProvider(object : PermissionManagerProvider {
            // requireContext is read at each use, so the provider must only be used while the
            // fragment is attached, or it throws.
            override val activityContext: Context
                get() = requireContext()
            // Null when the hosting activity is not a PermissionManagerProvider.
            override val permissionManager: PermissionManager?
                get() = (activity as? PermissionManagerProvider)?.permissionManager
        })
    }

    /**
     * Emits the last known location state once.
     */
    val lastUserLocation: Observable<LocationState>
        /**
         * JvmName keeps this getter from clashing on the JVM with getLastUserLocation, which has
         * the same signature.
         */
        @JvmName("lastUserLocationOnce") get() = getLastUserLocation()

    fun getLastUserLocation(): Observable<LocationState> = locationProvider.getLastUserLocation()

    /**
     * A null request picks the provider's overload that takes no request.
     */
    fun observeUserLocation(request: LocationRequest? = null): Observable<LocationState> =
        if (request == null) locationProvider.observeUserLocation() else locationProvider.observeUserLocation(request)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either dimension above zero counts as measured, so a view 0 wide and 100 high is
        // reported at once.
        if (view.width > 0 || view.height > 0) {
            onViewMeasured(view, savedInstanceState)
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so onViewMeasured runs once per view.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // If the fragment has since been given another view, or none, the stale view is
                // skipped.
                if (this@AbstractViewMeasureFragment.view === view) onViewMeasured(view, savedInstanceState)
            }
        })
    }

    /**
     * Called once the view created in onCreateView has been laid out.
     */
    open fun onViewMeasured(view: View, savedInstanceState: Bundle?) {}

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
