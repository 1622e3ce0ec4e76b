package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.TileController

/**
 * The trip selector of the global map, which can also show the POIs a loader picks.
 */
abstract class BaseGlobalMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    open val globalMapFragment: AbstractGlobalMapFragment<T, P>,
    protected val compositeDisposable: CompositeDisposable,
    tileController: TileController,
    viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist
) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {

    /**
     * Shows on the global map the POIs loader gives, read from the database or handed over as a
     * list.
     */
    fun selectPoisWithLoader(loader: TripSelectorPoiLoader<P>) {
        loader.loadPois(
            databaseLoader = { sqlBuilder -> globalMapFragment.loadPois(sqlBuilder.buildSql()) },
            poiSetter = { pois -> globalMapFragment.putPois(pois) }
        )
    }
}
