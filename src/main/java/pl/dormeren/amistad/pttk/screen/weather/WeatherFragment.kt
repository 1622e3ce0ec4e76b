/*
 * Shows a weather forecast list for one point beside a child MapFragment. The point comes from the
 * fragment arguments when present, otherwise from the last known user location; either way the map
 * is centered on it and loadWeather fills the RecyclerView with forecasts. A button later reloads
 * the weather for the map's current center. loadWeather toggles the progress bar and error text
 * around each request, and a touch listener on an overlay image lets map drags coexist with the
 * app bar.
 */
package pl.dormeren.amistad.pttk.screen.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.AppBarLayout
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.base.postableFragment.BaseFragmentTransmitter
import pl.norririo.framework.core.extensions.releaseOnDestroy
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseActivity
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.extensions.getLatLong
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.loader.WeatherCallback
import pl.norririo.library.android_weather_library.loader.WeatherLoader
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class WeatherFragment : AbstractPostFragment() {
    /**
     * Read once on first access and cached; it is null when the fragment has no arguments, which
     * switches onViewCreated to the user-location path.
     */
    private val latLng by lazy { arguments?.getLatLong() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weather, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleTransparentImageTouch()
        // The commit is asynchronous, so the child map's view may not exist yet when the code
        // below runs.
        val mapFragment = MapFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.map_fragment, mapFragment)
            .commit()
        // The layout manager is set up front because the adapter only arrives later, in onLoaded.
        requireView().findViewById<RecyclerView>(R.id.weather_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.weather_list).isNestedScrollingEnabled = true
        if (latLng != null) {
            // Centers the map once its view exists, or right away if it already does
            val onViewCreatedTransmitter =
                mapFragment.onViewCreatedTransmitter as BaseFragmentTransmitter<AbstractPostFragment>
            // The not-null assertion holds because latLng was checked just above and the lazy
            // value never changes once read.
            val centerOnArgument: MapFragment.() -> Unit = { centerMap(latLng!!) }
            val transmittedFragment = onViewCreatedTransmitter.fragment
            // If the transmitter holds some other fragment type, the map is not centered, but the
            // weather below still loads.
            if (transmittedFragment is MapFragment) {
                if (!onViewCreatedTransmitter.methodExecuted) {
                    onViewCreatedTransmitter.fragmentRunnables.add(centerOnArgument as (AbstractPostFragment) -> Unit)
                } else {
                    transmittedFragment.centerOnArgument()
                }
            }
            // Weather loading starts at once and does not wait for the map to be centered.
            loadWeather(latLng!!)
        } else {
            // Only a Success state centers the map and loads weather; any other state is ignored.
            lastUserLocation
                .subscribe({ state ->
                    if (state is LocationState.Success) {
                        val userLatLng = LatLng(state.location.latitude, state.location.longitude)
                        mapFragment.centerMap(userLatLng)
                        loadWeather(userLatLng)
                    }
                }, {
                    throw it
                })
                .releaseOnDestroy(activity as AbstractBaseActivity)
        }

        // The cast assumes the map container still holds a MapFragment; when getCenter returns
        // null, the click does nothing.
        requireView().findViewById<Button>(R.id.show_weather).onClick {
            (childFragmentManager.findFragmentById(R.id.map_fragment) as MapFragment).getCenter()?.let { loadWeather(it) }
        }
    }

    private fun loadWeather(point: LatLng) {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.error).visibility = View.GONE
        val api = Api(
            baseUrl = DormerenDatabaseManager.getBaseUrl(),
            latitude = point.latitude,
            longitude = point.longitude
        )
        // Each call builds a new Api and loader, so repeated clicks start independent requests.
        WeatherLoader(context, api).load(
            object : WeatherCallback {
                override fun onLoaded(weathers: List<Weather>) {
                    // The callbacks use the nullable view because the fragment's view may already
                    // be gone when the result arrives. The whole adapter is replaced rather than
                    // updated.
                    view?.findViewById<RecyclerView>(R.id.weather_list)?.run {
                        adapter = WeatherAdapter(this@WeatherFragment.requireContext(), weathers)
                    }
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.error)?.visibility = View.GONE
                }

                // On failure, any previously shown list stays in place and the error text appears
                // over it.
                override fun onFailed(throwable: Throwable) {
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.error)?.visibility = View.VISIBLE
                }
            },
            true
        )

    }

    // Keeps the app bar from stealing touch gestures meant for the map
    private fun handleTransparentImageTouch() {
        // DOWN and MOVE stop the app bar from intercepting and return false, leaving the event
        // unconsumed. UP restores interception and consumes the event, and all other actions are
        // consumed too.
        requireView().findViewById<ImageView>(R.id.transparent_image).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_MOVE -> {
                    requireView().findViewById<AppBarLayout>(R.id.appbar).requestDisallowInterceptTouchEvent(true)
                    false
                }
                MotionEvent.ACTION_DOWN -> {
                    requireView().findViewById<AppBarLayout>(R.id.appbar).requestDisallowInterceptTouchEvent(true)
                    false
                }
                MotionEvent.ACTION_UP -> {
                    requireView().findViewById<AppBarLayout>(R.id.appbar).requestDisallowInterceptTouchEvent(false)
                    true
                }
                else -> {
                    true
                }
            }
        }
    }

}
