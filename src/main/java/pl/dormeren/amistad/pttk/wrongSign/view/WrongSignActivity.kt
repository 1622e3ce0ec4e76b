/*
 * Shows a map above a two-field form and sends the form with a map position. The camera starts at
 * a position taken from the intent extras, or else at the user's last known location, or else at
 * the application's default position. Each time the camera comes to rest, the geographic point
 * under the centre of the map is passed to the map view model. Pressing confirm sends the form
 * fields and that view model's lastMapPosition to the form view model. The form view model's
 * states are drawn by the renderer and its effects show a toast, closing the screen on success.
 */
package pl.dormeren.amistad.pttk.wrongSign.view

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_wrong_sign.*

import org.koin.android.viewmodel.ext.android.viewModel

import library.admistad.pl.map_library.CameraUpdate.safeUpdate

import pl.norririo.framework.core.forms.FormsController
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.dormeren_framework.extensions.getLatLong
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.pttkSpecificFiles.CustomTileFactory
import pl.dormeren.amistad.pttk.pttkSpecificFiles.osmName
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.wrongSign.form.WrongSignFormViewEffect
import pl.dormeren.amistad.pttk.wrongSign.form.WrongSignFormViewModel
import pl.dormeren.amistad.pttk.wrongSign.map.WrongSignMapViewModel

class WrongSignActivity: BaseActivity() {

    override val layoutId = R.layout.activity_wrong_sign

    /**
     * Both view models are supplied by Koin and scoped to this activity.
     */
    private val wrongSignFormViewModel: WrongSignFormViewModel by viewModel()
    private val wrongSignMapViewModel: WrongSignMapViewModel by viewModel()
    private val tileFactory by lazy { CustomTileFactory(this) }
    private val mapZoom = 15F
    /**
     * Built on first use, so the synthetic field views are looked up only when something needs
     * them; createRequestMap later reads both registered fields.
     */
    private val formController: FormsController by lazy {
        FormsController().apply {
            addFormView(description_field)
            addFormView(email_field)
        }
    }
    /**
     * Shares the same formController as the confirm button, so the rendered form state and the
     * sent data refer to the same two fields.
     */
    private val renderer by lazy { WrongSignRenderer(activity_wrong_sign_root, formController) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view gets its onCreate before any camera move is queued on it by
        // moveToDefaultLocation.
        initializeMap(savedInstanceState)
        moveToDefaultLocation(intent.extras)
        // When the extras carry no title, the screen gets an empty title rather than none.
        setActivityTitle(intent.extras?.getTitle() ?: "", null)
        wrongSignMapViewModel.viewStateData.observeSkipNull(this) {
            renderer.renderMapState(it)
        }
        wrongSignFormViewModel.viewStateData.observeSkipNull(this) {
            renderer.renderFormState(it)
        }
        wrongSignFormViewModel.viewEffectData.observeEvent(this) {
            resolveViewEffect(it)
        }
        prepareForm()
    }

    /**
     * Coordinates in the extras win; only without them is the user's location requested, which may
     * in turn fall back to the settings position.
     */
    private fun moveToDefaultLocation(extras:Bundle?) {
        val position = extras?.getLatLong()
        if (position == null) {
            observeLocation()
        } else {
            moveTo(position, mapZoom)
        }
    }

    private fun resolveViewEffect(it: WrongSignFormViewEffect) {
        when (it) {
            is WrongSignFormViewEffect.ShowError -> toast(it.errorMessage)
            is WrongSignFormViewEffect.ShowSuccess -> {
                toast(it.successMessage)
                // Closing happens only on success; an error leaves the screen open so the user can
                // correct the form and retry.
                finish()
            }
        }
    }

    private fun initializeMap(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        // The tile style from the custom factory is applied once the map is ready.
        mapView.getMapAsync {
            val tile = tileFactory.createTile(osmName())
            mapView.runOnMap {
                tile.styleFunction.invoke(it)
            }
        }
        setMapViewListener()
    }

    private fun prepareForm() {
        confirm_button.onClick {
            val formData = formController.createRequestMap()
            // The position sent is whatever the camera-idle listener last reported, not one read
            // at the moment of the click.
            wrongSignFormViewModel.sendRequest(formData, wrongSignMapViewModel.lastMapPosition)
        }
    }

    private fun setMapViewListener() {
        mapView.addOnMapCameraIdleAction({
            // The screen-centre pixel from getMapPoint is converted through the map's projection
            // into geographic coordinates.
            val position = it.projection.fromScreenLocation(getMapPoint()).toLatLngAlt()
            wrongSignMapViewModel.onMapIdle(position)
            false
        })
    }

    // Point at the centre of the map view, in the map's own coordinates as its projection expects
    private fun getMapPoint(): Point {
        // For example, width 1080 and height 1200 give the point (540, 600), wherever the map sits.
        return (Point((mapView.width.toFloat() / 2F).toInt(), (mapView.height.toFloat() / 2F).toInt()))
    }

    @SuppressLint("MissingPermission")
    private fun observeLocation() {
        locationProvider.getLastUserLocation()
            .subscribeOrThrow {
                // A Success state moves the camera to the user, and any other state moves it to
                // the settings default.
                when (it) {
                    is LocationState.Success -> moveToUserLocation(it.location.toLatLngAlt())
                    else -> moveToDefaultLocation()
                }
            }.addTo(onDestroyCompositeDisposable)
    }

    private fun moveToDefaultLocation() {
        // The camera goes to the position from the settings and uses this screen's mapZoom of 15.
        val (position, zoom) = ApplicationSettings.baseCameraUpdateIngredients
        moveTo(position, mapZoom)
    }

    private fun moveToUserLocation(userPosition: LatLngAlt) {
        moveTo(userPosition.toLatLng(), mapZoom)
    }

    private fun moveTo(position: LatLng, zoom: Float) {
        // Every camera move goes through the application-wide cameraUpdateCreator, with the zoom
        // passed in.
        val cameraUpdateCreator = BaseDormerenApplication.cameraUpdateCreator
        mapView.runOnMap {
            it.safeUpdate(cameraUpdateCreator.getCameraUpdate(zoom, position), false)
        }
    }

    /**
     * Each lifecycle callback from here down forwards to the map view after the activity's own
     * handling.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
