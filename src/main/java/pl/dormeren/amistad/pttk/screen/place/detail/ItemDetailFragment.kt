/*
 * Shows the detail screen for one place, which is either a user's own place handed over in the
 * fragment arguments or an item streamed from a view model shared across the activity.
 * onViewCreated picks the source, and once an item arrives onItemLoaded either hides the planner,
 * category icon, map and weather controls for a user place, or starts four kinds of asynchronous
 * loads: related trips, planner membership, elevation and category. Each load switches to the main
 * thread before touching views and is added to compositeDisposable. A custom binder changes the
 * distance text style and can show a single local photo file, and the info pager gains a
 * navigation entry when the item has a position. The ChooseNavigationPort callbacks open either
 * Google navigation or the global map with route search tasks.
 */
package pl.dormeren.amistad.pttk.screen.place.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.extensions.toElevationStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.gallery.DormerenGalleryActivity
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.gallery.DormerenGalleryConfigurator
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.Item
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.dormeren_framework.extensions.putIds
import pl.norririo.framework.dormeren_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.dormeren_framework.extensions.putSimpleItem
import pl.norririo.framework.dormeren_framework.extensions.putLatLong
import pl.norririo.framework.dormeren_framework.extensions.getSimpleItem
import pl.norririo.framework.dormeren_framework.planner.PlannerManager
import pl.norririo.framework.dormeren_framework.planner.PlannerSnackbar
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import pl.norririo.framework.dormeren_framework.repository.param.IntParamRepository
import pl.norririo.framework.dormeren_framework.dormerenConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.dormeren_framework.dormerenConnections.ConnectedItem
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemDetailViewModel
import pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces.PlannerPlaceActivity
import pl.dormeren.amistad.pttk.screen.trip_list.SimpleTripListFragment
import pl.dormeren.amistad.pttk.screen.weather.WeatherActivity
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.v2.navigation.ChooseNavigationPort
import pl.dormeren.amistad.pttk.v2.navigation.putLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.putPointName
import pl.dormeren.amistad.pttk.extension.navigateByGoogle

open class ItemDetailFragment : AbstractItemDetailFragment(), ChooseNavigationPort {

    /**
     * Scoped to the host activity rather than to this fragment, so other fragments of the same
     * activity get the same instance; first access before the fragment is attached fails on
     * activity!!.
     */
    open val itemViewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(
            ItemDetailViewModel::class.java
        )
    }

    /**
     * Exposes the same instance as itemViewModel under the base type the parent fragment expects,
     * so both names always refer to one object.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }

    override val itemEmitter: Observable<out ResponseModel<Item>> by lazy { viewModel.itemEmitter }

    override val layoutId: Int
        get() = R.layout.fragment_place_detail

    override val mapInfoItemDrawableId: Int = R.drawable.ic_info_location

    /**
     * Only an Item argument triggers map navigation; any other value, including null, is ignored.
     * The argument is returned unchanged in every case.
     */
    override val mapInfoItemClick: (Any?) -> Any? = { item -> (item as? Item)?.run { navigateToMap(this) }; item }
    override val phoneInfoItemDrawableId: Int = R.drawable.ic_info_phone
    override val emailInfoItemDrawableId: Int = R.drawable.ic_info_email
    override val websiteInfoItemDrawableId: Int = R.drawable.ic_info_www

    /**
     * The phone entry is visible only if splitting on commas and semicolons leaves at least one
     * non-blank piece: "123,456" shows it, while " , ;" or an empty string hides it. context!!
     * requires the fragment to be attached when an item is bound.
     */
    override val phoneInfoItemCreator: (Item) -> InfoItem = { item ->
        InfoItem(
            drawableId = phoneInfoItemDrawableId,
            title = context!!.getString(R.string.call),
            value = preparePhoneNumber(item.phone),
            visible = item.phone.split(',', ';').filter { it.isNotBlank() }.isNotEmpty(),
            onClick = phoneInfoItemClick
        )
    }

    /**
     * Gallery ids keep only photo entries from the multimedia list, and the tapped index i is
     * passed on as received.
     */
    override val pagerClick: (List<Multimedia>, Int) -> Unit = { multimediaList, i ->
        val bundle = Bundle()
        bundle.putIds(multimediaList.filter { it.isPhoto() }.map { it.id })
        bundle.putIndex(i)
        context!!.startWithBundle(bundle, DormerenGalleryActivity::class.java)
    }

    /**
     * Starts from the parent's builder and turns parallax off, using a layout whose counter_text
     * view shows the photo counter.
     */
    override fun getPagerBuilder(): PagerBuilder {
        return super.getPagerBuilder().setParallaxDisabled(true)
            .setLayoutRes(R.layout.image_counter_layout)
            .setCounterId(R.id.counter_text)
    }

    /**
     * Keeps the pager on screen even when the item has no photo.
     */
    override val hidePagerWhenNoPhoto: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment add items to the host activity's options menu.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A user's own place arrives in the arguments instead of through the view model
        val item = arguments?.getSimpleItem()
        // Precondition for this branch: the argument must carry the description under
        // MY_PLACE_DESCRIPTION_KEY and a Boolean under IS_USER_PLACE_KEY, because both hard casts
        // throw when the value is absent or of another type.
        if (item != null) {
            val userPlaceItem = Item(
                item.id, name = item.name, position = item.position,
                shortDescription = item.customAttributes[ApplicationSettings.MY_PLACE_DESCRIPTION_KEY] as String
            )
            // The photo path is optional and is copied only when present, so preparePhotoPagerUrls
            // below can fall back to the item's regular photos.
            item.customAttributes[ApplicationSettings.MY_PLACE_PHOTO_PATH_KEY]?.run {
                userPlaceItem.customAttributes[ApplicationSettings.MY_PLACE_PHOTO_PATH_KEY] = this as String
            }
            userPlaceItem.customAttributes[ApplicationSettings.IS_USER_PLACE_KEY] = item.customAttributes[ApplicationSettings.IS_USER_PLACE_KEY] as Boolean
            // Binds the built item directly and never subscribes to itemEmitter; observeItem is
            // used only when no SimpleItem was passed.
            loadItem(userPlaceItem)
        } else {
            observeItem()
        }
    }

    override fun setPhotoPager(item: Item) {
        // The click lambda ignores its argument and opens the gallery configured with a provider
        // built from this item.
        baseItemBinder.setItemPhotoPager(item, childFragmentManager, pagerBuilder = getPagerBuilder(), pagerClick = { _ ->

            DormerenGalleryConfigurator.Writer()
                .withPhotoProvider(PttkPhotoItemProvider(item))
                .start(requireContext())
        })
    }

    override fun getInfoPagerItems(item: Item): List<InfoItem> {
        // If the item has no position, the elvis return leaves getInfoPagerItems with the parent's
        // list, so no navigation entry is added; otherwise the entry is appended at the end.
        return super.getInfoPagerItems(item).run {
            this + navigationInfoItem(
                infoPagerFragmentManager = childFragmentManager,
                context = requireContext(),
                point = item.position?.toLatLngAlt() ?: return this,
                pointName = item.name
            )
        }
    }

    override fun createItemBinder(): BaseItemBinder<Item> {
        // Binds against the fragment's root view cast to ViewGroup, so this must only run after
        // onCreateView has produced that view.
        return object : BaseItemBinder<Item>(view as ViewGroup, false) {
            /**
             * Keeps the parent's formatting and then overrides it with 12sp text in baseFontColor,
             * taken from the application context.
             */
            override fun customizeDistanceFromUser(textView: TextView) {
                super.customizeDistanceFromUser(textView)
                textView.textSize = 12f
                textView.setTextColor(
                    ContextCompat.getColor(
                        BaseDormerenApplication.application,
                        R.color.baseFontColor
                    )
                )
            }

            /**
             * A stored local photo path wins: the pager shows exactly that one file, and the
             * item's regular photo list is used only when no path is stored.
             */
            override fun preparePhotoPagerUrls(item: AbstractItem): List<Photo> {
                val file = item.customAttributes[ApplicationSettings.MY_PLACE_PHOTO_PATH_KEY]?.let {
                    Photo.File(File(it as String))
                }
                return if (file != null) listOf(file) else super.preparePhotoPagerUrls(item)
            }
        }
    }


    override fun onItemLoaded(item: Item) {
        // Any value stored under IS_USER_PLACE_KEY counts as a user place, even false, because
        // only presence is checked.
        if (item.customAttributes[ApplicationSettings.IS_USER_PLACE_KEY] != null) {
            requireView().findViewById<ImageView>(R.id.planner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.item_category_icon).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.map_icon).hide()
            requireView().findViewById<FloatingActionButton>(R.id.weather_icon).hide()
        } else {
            // Only TripsOnItem connections are loaded. Each one replaces the content of the same
            // trips_in_place_fragment container, so when several return trips, the last to emit is
            // the one shown.
            CategoryTypeConnectionProvider.getConnectedItems(item.categoryType).forEach { connectedItem ->
                if (connectedItem is ConnectedItem.TripsOnItem) {
                    // Builds the trip query for this item with the category name and the colour
                    // enum parameter added.
                    val builder = connectedItem.getSqlBuilder(item.id)
                        .withCategoryName()
                        .withEnumParam(
                            ConstPttkValues.COLOR_PARAM.first,
                            ConstPttkValues.COLOR_PARAM.second
                        )
                    // Empty results are filtered out, so neither the related_routes header nor the
                    // list fragment appears when a place has no trips.
                    compositeDisposable.add(itemViewModel.tripsInItemRepository.loadItems(builder)
                        .filter { it.isNotEmpty() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ list ->
                            val fragment: SimpleTripListFragment = SimpleTripListFragment().apply {
                                // Fills the list only after the child fragment's view exists, then
                                // sets the list height to WRAP_CONTENT so the list is sized to its
                                // rows.
                                onViewCreatedTransmitter received {
                                    putPreparedItems(list)
                                    listView.layoutParams = listView.layoutParams.also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
                                }
                            }
                            requireView().findViewById<TextView>(R.id.related_routes).visibility = View.VISIBLE
                            // commitAllowingStateLoss lets this asynchronous result commit even if
                            // the fragment state has already been saved, where a plain commit
                            // would throw.
                            childFragmentManager.beginTransaction()
                                .replace(R.id.trips_in_place_fragment, fragment)
                                .commitAllowingStateLoss()
                        }, { throw it }))
                }
            }


            // Each emission of the planner state swaps both the icon and the click listener. A
            // click therefore acts on the state last emitted, and adding or removing an item is
            // expected to trigger the next emission that flips the button.
            val disposable = PlannerManager.observeItem(item.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { throw it },
                    onNext = { isAddedToPlanner ->
                        if (isAddedToPlanner) {
                            requireView().findViewById<ImageView>(R.id.planner).setImageResource(R.drawable.ic_remove_from_planner)
                            requireView().findViewById<ImageView>(R.id.planner).setOnClickListener { view ->
                                PlannerManager.removeFromPlanner(item.id)
                                PlannerSnackbar(context!!, view).showRemoved()
                            }
                        } else {
                            requireView().findViewById<ImageView>(R.id.planner).setImageResource(R.drawable.ic_add_to_planner)
                            requireView().findViewById<ImageView>(R.id.planner).setOnClickListener { view ->
                                PlannerManager.addToPlanner(item.id)
                                // The snackbar shown after adding offers an action that opens the
                                // planner's place list.
                                PlannerSnackbar(context!!, view)
                                    .showAdded {
                                        context!!.startWithDefaultAnimation(Intent(context, PlannerPlaceActivity::class.java))
                                    }
                            }
                        }

                    }
                )
            // All subscriptions started for this item are kept in compositeDisposable alongside
            // the trip queries.
            compositeDisposable.add(disposable)
            compositeDisposable.add(IntParamRepository(item.id)
                .loadParam(ConstPttkValues.ELEVATION_PARAM_ID.first)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ param ->
                    if (param.value != 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.elevation).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.elevation).text =
                            param.value.toElevationStringFormat()
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.elevation).visibility = View.GONE
                    }
                }, {
                    requireView().findViewById<AppCompatTextView>(R.id.elevation).visibility = View.GONE
                }))

            // Only the first category returned is shown; an empty list or an error hides the
            // label.
            compositeDisposable.add(CategoryRepository()
                .loadByItemId(item.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    val category = list.firstOrNull()
                    if (category != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.category_name).showView()
                        requireView().findViewById<AppCompatTextView>(R.id.category_name).text = category.name
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.category_name).hideView()
                    }
                }, {
                    requireView().findViewById<AppCompatTextView>(R.id.category_name).hideView()
                }))
        }
        // Runs for user places and regular places alike; with no position the text is set to null.
        requireView().findViewById<AppCompatTextView>(R.id.position).text = item.position?.toLatLngAlt()?.toGeographicCoordinateFormat()
        requireView().findViewById<FloatingActionButton>(R.id.map_icon).onClick {

            navigateToMap(item)
        }
        // Without a position, the weather screen gets the first component of
        // baseCameraUpdateIngredients as its location.
        requireView().findViewById<FloatingActionButton>(R.id.weather_icon).onClick {
            val location = item.position ?: ApplicationSettings.baseCameraUpdateIngredients.first

            val args = Bundle().putLatLong(location)

            // Uses activity?.also, so a click that arrives after the fragment is detached does
            // nothing.
            activity?.also {
                it.startWithDefaultAnimation(
                    Intent(it, WeatherActivity::class.java).also { intent ->
                        intent.putExtras(args)
                    }
                )
            }
        }
    }

    /**
     * Opens the global map with the SELECT_POI task, a SimpleItem copy of this item and the POIS
     * update strategy.
     */
    private fun navigateToMap(item: Item) {
        val extras = Bundle().putTask(GlobalMapTasks.SELECT_POI)
            .putSimpleItem(SimpleItem.fromAbstractSimpleItem(item))
            .putMapUpdateStrategy(MapUpdateStrategy.POIS)
        context!!.startWithDefaultAnimation(
            Intent(context, GlobalMapActivity::class.java).apply {
                // CLEAR_TOP brings back a GlobalMapActivity already in the task and closes the
                // activities above it instead of stacking a second map.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtras(extras)
            }
        )
    }

    /**
     * Navigation choice from ChooseNavigationPort: hands the point to the navigateByGoogle context
     * extension.
     */
    override suspend fun byGoogle(point: LatLngAlt) {
        requireContext().navigateByGoogle(point)
    }

    /**
     * Opens the global map prepared for route search to this point, with the point's name and
     * position and the SEGMENTS update strategy. Unlike navigateToMap, it sets no CLEAR_TOP flag.
     */
    override suspend fun byRouter(point: LatLngAlt, name: String) {
        requireContext().startWithDefaultAnimation(
            Intent(requireContext(), GlobalMapActivity::class.java).apply {
                putExtras(
                    Bundle()
                        .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
                        .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
                        .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
                        .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
                        .putTask(PttkTasks.START_ROUTE_SEARCH)
                        .putPointName(name)
                        .putLatLngAlt(point)
                        .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)
                )
            }
        )
    }
}
