/*
 * Renders map and form view states for the wrong-sign screen into the views under containerView.
 * renderMapState shows the position as coordinates. It redraws the trail only when the draw
 * ingredient differs from the last one drawn, which it remembers. renderFormState passes errors to
 * FormsController and disables and greys the confirm button while progress is shown.
 * renderSegments swaps the previous tile overlay for a new one fed by RouterTileProvider, so this
 * renderer keeps at most one trail overlay on the map.
 */
package pl.dormeren.amistad.pttk.wrongSign.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

import kotlinx.android.extensions.LayoutContainer

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core.forms.FormsController
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.wrongSign.form.WrongSignFormViewState
import pl.dormeren.amistad.pttk.wrongSign.map.WrongSignMapViewState
import pl.dormeren.amistad.pttk.wrongSign.map.WrongSignTrailDrawIngredient

class WrongSignRenderer(
    override val containerView: ViewGroup,
    private val formsController: FormsController
) : LayoutContainer {

    /**
     * Compared with equals, so an equal but newly created ingredient does not trigger a redraw.
     */
    private var lastDrawIngredient: WrongSignTrailDrawIngredient? = null
    private var tileOverlay: TileOverlay? = null


    fun renderMapState(wrongSignViewState: WrongSignMapViewState) {
        // A null position clears the text to an empty string.
        containerView.findViewById<TextView>(R.id.wrong_sign_map_position)
            .text = wrongSignViewState.mapPosition?.toGeographicCoordinateFormat() ?: ""

        // Only redraw the trail when the ingredient actually changed
        wrongSignViewState.drawIngredient?.let { ingredient ->
            if (lastDrawIngredient != ingredient) {
                renderSegments(ingredient)
                lastDrawIngredient = ingredient
            }
        }

    }

    fun renderFormState(wrongSignFormViewState: WrongSignFormViewState) {
        val primary = BaseDormerenApplication.getColor(R.color.colorPrimary)

        // When errors is null, applyErrors is not called and whatever errors are shown stay as
        // they are.
        wrongSignFormViewState.errors?.also {
            formsController.applyErrors(it)
        }

        // Making the button unclickable blocks repeat taps while the request runs. The grey tint
        // is reset to colorPrimary once progress ends.
        if (wrongSignFormViewState.showProgress) {
            containerView.findViewById<Button>(R.id.confirm_button).isClickable = false
            containerView.findViewById<Button>(R.id.confirm_button).backgroundTintList = ColorStateList.valueOf(Color.GRAY)
        } else {
            containerView.findViewById<Button>(R.id.confirm_button).isClickable = true
            containerView.findViewById<Button>(R.id.confirm_button).backgroundTintList = ColorStateList.valueOf(primary)
        }
    }

    fun renderSegments(drawIngredient: WrongSignTrailDrawIngredient) {
        // The provider is built right away; the map itself is touched only inside runOnMap.
        val routerTileProvider: TileProvider = RouterTileProvider(drawIngredient.segments, drawIngredient.stylist)

        containerView.findViewById<ControlledMapView>(R.id.mapView).runOnMap { googleMap ->
            googleMap.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider(routerTileProvider)
                    .also {
                        // Removes the old overlay just before the new one is added, so two trails
                        // never overlap; on the first draw this is a no-op.
                        tileOverlay?.remove()
                    }
            ).also {
                // Kept so the next renderSegments call can remove this overlay.
                tileOverlay = it
            }
        }
    }
}
