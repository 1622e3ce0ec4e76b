/*
 * Shows one user place loaded by id and lets the user toggle its map visibility, open it on the
 * global map or start navigation to it. onCreate reads the id from the intent extras and asks the
 * view model to load it. It then collects the model's state flow and redraws the screen for every
 * successful state. The info pager callbacks lead either to navigateToMap or, through the
 * ChooseNavigationPort methods, to byRouter or byGoogle. Both map routes start GlobalMapActivity
 * with a bundle of tasks.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.collect
import org.koin.android.viewmodel.ext.android.getViewModel
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.extensions.getId
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.navigateByGoogle
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.place.detail.navigationInfoItem
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.v2.navigation.ChooseNavigationPort
import pl.dormeren.amistad.pttk.v2.navigation.putLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.putPointName
import pl.norririo.framework.dormeren_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.dormeren_framework.extensions.putSimpleItem
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper

/**
 * Acts as the ChooseNavigationPort passed to navigationInfoItem, so the navigation item calls back
 * into byRouter and byGoogle here.
 */
class UserPlaceDetailActivity : AppCompatActivity(
    R.layout.activity_user_place_detail
), ChooseNavigationPort {

    /**
     * Resolved lazily, so the view model is first fetched when onCreate calls loadById.
     */
    private val model: UserPlaceDetailViewModel by lazy { getViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras must carry an id: missing extras, or a null id, make the non-null assertion
        // throw and end onCreate.
        val id = intent.extras?.getId()!!

        model.loadById(id.toLong())

        // Collection runs only while the lifecycle is at least CREATED and is cancelled together
        // with lifecycleScope when the activity is destroyed.
        lifecycleScope.launchWhenCreated {

            model.stateFlow.collect { userPlaceState ->

                renderUserPlace(userPlaceState)
            }
        }
    }

    private fun renderUserPlace(userPlaceState: UserPlaceState) {

        with(userPlaceState) {

            // States that are not successful, or that have no place, are skipped, so the views
            // keep whatever was rendered last.
            if (success && userPlace != null) {

                renderSuccess(userPlace, userPlaceState.distanceFromUser)
            }
        }
    }

    /**
     * Runs again for every successful state, so each call overwrites all texts and images and
     * re-registers the visibility click handler for the current value of visible.
     */
    private fun renderSuccess(userPlace: UserPlace, distanceFromUser: Distance?) {

        findViewById<AppCompatTextView>(R.id.user_place_position).text =
            userPlace.position.toGeographicCoordinateFormat()

        findViewById<TextView>(R.id.user_place_description).text = userPlace.description

        val infoItems = gatherInfoItems(userPlace)
        findViewById<VerticalInfoPager>(R.id.item_info_pager).setInfoItems(infoItems, userPlace)

        findViewById<AppCompatTextView>(R.id.user_place_name).text = userPlace.name

        // A null photoPath becomes an empty path, and isValid then decides between loading the
        // file and showing the no_photo drawable.
        val photo = Photo.File(userPlace.photoPath ?: "")

        if (photo.isValid)
            photo.load(this).loadInto(findViewById(R.id.user_place_image))
        else
            findViewById<ImageView>(R.id.user_place_image).setImageResource(R.drawable.no_photo)

        // The distance text and its icon are always shown or hidden together, so the icon never
        // appears without a value.
        if (distanceFromUser != null) {

            findViewById<TextView>(R.id.item_distance_from_user).showView()
            findViewById<ImageView>(R.id.item_distance_from_user_icon).showView()
            findViewById<TextView>(R.id.item_distance_from_user).text =
                distanceFromUser.toStringKmMetres()

        } else {

            findViewById<TextView>(R.id.item_distance_from_user).hideView()
            findViewById<ImageView>(R.id.item_distance_from_user_icon).hideView()
        }

        // With the flag off the toggle is hidden and no click handler is set on it.
        if (FeatureFlags.userPlaceVisibilityEnabled) {

            if (userPlace.visible) {

                findViewById<ImageView>(R.id.visibility).setImageResource(R.drawable.ic_visible)
                // The handler does not change the icon itself; the icon switches only when the
                // model emits a new state and renderSuccess runs again.
                findViewById<ImageView>(R.id.visibility).onClick {

                    val message = getString(R.string.place_invisible_on_map)
                    model.hideUserPlace(userPlace)
                    Snackbar.make(findViewById(R.id.visibility), message, Snackbar.LENGTH_LONG).show()
                }

            } else {

                findViewById<ImageView>(R.id.visibility).setImageResource(R.drawable.ic_invisible)
                findViewById<ImageView>(R.id.visibility).onClick {

                    val message = getString(R.string.place_visible_on_map)
                    model.showUserPlace(userPlace)
                    Snackbar.make(findViewById(R.id.visibility), message, Snackbar.LENGTH_LONG).show()
                }
            }

        } else {

            findViewById<ImageView>(R.id.visibility).hideView()
        }
    }

    /**
     * Builds two items: a map item whose click goes to onMapClick, and a navigation item that
     * calls back through this activity as ChooseNavigationPort.
     */
    private fun gatherInfoItems(userPlace: UserPlace): List<InfoItem> = listOf(

        InfoItem(
            drawableId = R.drawable.ic_info_location,
            title = getString(R.string.map),
            value = userPlace.position.toGeographicCoordinateFormat(),
            visible = true,
            onClick = this::onMapClick
        ),

        navigationInfoItem(
            context = this,
            component = this,
            point = userPlace.position,
            pointName = userPlace.name
        )
    )

    /**
     * Always returns its argument unchanged; it navigates only when the argument is a UserPlace,
     * and any other value is ignored.
     */
    private fun onMapClick(any: Any): Any = any

        .let { it as? UserPlace }
        ?.let { userPlace -> this.navigateToMap(userPlace) }

        .let { any }


    private fun navigateToMap(userPlace: UserPlace) {

        val intent = Intent(this, GlobalMapActivity::class.java)

        // Asks GlobalMapActivity to select this place as a POI; the Long id is converted to Int
        // for SimpleItem, and the second argument is fixed at 0.
        val bundle = Bundle()
            .putTask(GlobalMapTasks.SELECT_POI)

            .putSimpleItem(
                SimpleItem(
                    userPlace.id.toInt(),
                    0,
                    userPlace.name,
                    latLng = userPlace.position.toLatLng()
                )
            )

            .putMapUpdateStrategy(MapUpdateStrategy.POIS)

        intent.apply {

            // If GlobalMapActivity is already in the task, the activities above it are cleared
            // instead of another copy being stacked on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(bundle)
        }

        startWithDefaultAnimation(intent)
    }

    /**
     * Starts GlobalMapActivity with five tasks, plus the target name, its coordinates and the
     * SEGMENTS update strategy. Unlike navigateToMap, it adds no CLEAR_TOP flag.
     */
    override suspend fun byRouter(point: LatLngAlt, name: String) {

        val bundle = Bundle()
            .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
            .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
            .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
            .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
            .putTask(PttkTasks.START_ROUTE_SEARCH)
            .putPointName(name)
            .putLatLngAlt(point)
            .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)

        Intent(this, GlobalMapActivity::class.java)
            .putExtras(bundle)
            .let { intent -> startWithDefaultAnimation(intent) }
    }

    /**
     * Hands the point to the navigateByGoogle extension; the name is not used on this path.
     */
    override suspend fun byGoogle(point: LatLngAlt) {

        navigateByGoogle(point)
    }
}
