/*
 * Shows one route-category badge tinted with a route's colours, choosing the badge from a selected
 * route's type or from an item's category id. Each public entry point gets a ColorValue, either
 * from a param id through ApplicationSettings.paramIdToColorParser or as passed in, and hands it
 * to one private show method. Each show method hides every view in icons, reveals one inflated
 * icon layout and tints the paintable child views inside it. Calls can be repeated on the same
 * instance, and the last call decides which icon is visible.
 */
package pl.dormeren.amistad.pttk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

class CategoryIconProvider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    // Each icon layout is inflated and attached to this view on first access
    val bikeIcon: View by lazy {
        // Passing this as parent with attachToRoot false makes the inflater return the icon's own
        // root view, sized with this ConstraintLayout's layout params, and addView then attaches
        // it.
        inflater.inflate(R.layout.pttk_bike_icon, this, false)
            .also { addView(it) }
    }

    val pedestrianIcon: View by lazy {
        inflater.inflate(R.layout.pttk_pedestrian_icon, this, false)
            .also { addView(it) }
    }

    val educationalIcon: View by lazy {
        inflater.inflate(R.layout.pttk_educational_icon, this, false)
            .also { addView(it) }
    }
    val otherIcon: View by lazy {
        inflater.inflate(R.layout.pttk_other_icon, this, false)
            .also { addView(it) }
    }
    val gpxIcon: View by lazy {
        inflater.inflate(R.layout.pttk_other_icon, this, false)
            .also { addView(it) }
    }
    val walkingIcon: View by lazy {
        inflater.inflate(R.layout.pttk_walk_icon, this, false)
            .also { addView(it) }
    }
    val horseIcon: View by lazy {
        inflater.inflate(R.layout.pttk_horse_icon, this, false)
            .also { addView(it) }
    }

    /**
     * Building this array reads each listed lazy icon, so these six are inflated and added while
     * the view is constructed. The show methods loop over this array to hide them before revealing
     * one.
     */
    val icons: Array<View> = arrayOf(
        bikeIcon, pedestrianIcon, educationalIcon, otherIcon, walkingIcon, horseIcon
    )

    /**
     * Only database routes carry a type and a colour param id. Any other kind of selected route
     * gets the generic icon tinted with the colour for param id 0.
     */
    fun createForSelectedRoute(selectedRoute: SelectedRoute) {
        when (selectedRoute) {
            is SelectedRoute.Database -> {
                createForDatabaseSelectedRoute(selectedRoute)
            }
            else -> {
                val colorValue = ApplicationSettings.paramIdToColorParser(0)
                showElseIcon(colorValue)
            }
        }
    }

    private fun createForDatabaseSelectedRoute(route: SelectedRoute.Database) {
        val colorValue = ApplicationSettings.paramIdToColorParser(route.colorParamId)
        // Any type outside these six reaches the empty branch, which changes nothing, so the icon
        // from the previous call stays visible.
        when (route.type) {
            SelectedRoute.Database.Type.BIKE -> showBikeIcon(colorValue)
            SelectedRoute.Database.Type.PEDESTRIAN -> showPedestrianIcon(colorValue)
            SelectedRoute.Database.Type.EDU -> showEduIcon(colorValue)
            SelectedRoute.Database.Type.OTHER -> showElseIcon(colorValue)
            SelectedRoute.Database.Type.HORSE -> showHorseIcon(colorValue)
            SelectedRoute.Database.Type.WALKING -> showWalkingIcon(colorValue)
            else -> {
            }
        }
    }

    fun createForItem(item: AbstractSimpleItem) {
        // The colour attribute should hold a Pair whose first value is the param id. A missing
        // entry, a value of another type or a null first value all give param id 0.
        val paramId =
            (item.customAttributes[ConstPttkValues.COLOR_PARAM.second] as? Pair<Int?, Any?>)?.first ?: 0
        val colorValue = ApplicationSettings.paramIdToColorParser(paramId)
        showPedestrianIcon(colorValue)
        // The id lists are checked in this order, so an id present in more than one list gets the
        // first match. For example, an id in both the bike and horse lists shows the bike icon.
        when (item.categoryId) {
            in ConstPttkValues.BIKE_CATEGORY_IDS -> {
                showBikeIcon(colorValue)
            }
            in ConstPttkValues.PEDESTRIAN_CATEGORY_IDS -> {
                showPedestrianIcon(colorValue)
            }
            in ConstPttkValues.EDU_CATEGORY_IDS -> {
                showEduIcon(colorValue)
            }
            in ConstPttkValues.HORSE_CATEGORY_IDS -> {
                showHorseIcon(colorValue)
            }
            in ConstPttkValues.WALK_CATEGORY_IDS -> {
                showWalkingIcon(colorValue)
            }
            else -> {
                showElseIcon(colorValue)
            }
        }
    }

    private fun showHorseIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        horseIcon.showView()
        // This lookup starts at this layout rather than inside horseIcon, so it returns the first
        // view with this id anywhere among the attached icons.
        findViewById<HorseIconView>(R.id.horse_paintable_view).draw(colorValue)
    }

    private fun showWalkingIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        walkingIcon.showView()
        findViewById<HalfPaintSquareView>(R.id.half_paintable_square_view)
            .draw(colorValue)
    }

    private fun showElseIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        otherIcon.visibility = View.VISIBLE
        findViewById<HalfPaintView>(R.id.half_paintable_view).draw(colorValue)
    }

    private fun showEduIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        educationalIcon.visibility = View.VISIBLE
        paintToColor(
            colorValue.firstColor,
            educationalIcon.findViewById(R.id.paintable_view)
        )
    }

    private fun showBikeIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        bikeIcon.visibility = View.VISIBLE
        paintToColor(
            colorValue.firstColor,
            bikeIcon.findViewById(R.id.paintable_view)
        )
    }

    private fun showPedestrianIcon(colorValue: ColorValue) {
        icons.forEach { it.visibility = View.GONE }
        pedestrianIcon.visibility = View.VISIBLE
        // paintable_view always takes firstColor. paintable_second_view takes white for a Single
        // colour and secondColor for a Double, so Double(red, blue) paints red then blue.
        when (colorValue) {
            is ColorValue.Single -> {
                paintToColor(
                    colorValue.firstColor,
                    pedestrianIcon.findViewById(R.id.paintable_view)
                )
                paintToColor(
                    Color.WHITE,
                    pedestrianIcon.findViewById(R.id.paintable_second_view)
                )
            }
            is ColorValue.Double -> {
                paintToColor(
                    colorValue.firstColor,
                    pedestrianIcon.findViewById(R.id.paintable_view)
                )
                paintToColor(
                    colorValue.secondColor,
                    pedestrianIcon.findViewById(R.id.paintable_second_view)
                )
            }
        }
    }

    /**
     * This method and createForColor both always show the generic icon, whatever category the
     * colour came from.
     */
    fun createForParam(paramId: Int) {
        showElseIcon(ApplicationSettings.paramIdToColorParser(paramId))
    }

    fun createForColor(color: ColorValue) {
        showElseIcon(color)
    }

    /**
     * The background drawable keeps its shape and takes this colour as a tint.
     * ColorStateList.valueOf applies the same colour in every view state.
     */
    private fun paintToColor(color: Int, paintableView: ImageView) {
        paintableView.backgroundTintList = ColorStateList.valueOf(color)
    }
}
