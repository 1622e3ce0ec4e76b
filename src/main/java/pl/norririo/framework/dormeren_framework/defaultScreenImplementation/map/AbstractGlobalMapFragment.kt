package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.dormeren.core_framework.router.Router
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.baseViewModel.DormerenFilterViewModel
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.extensions.getMapUpdateStrategy
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * The global map: the trail network drawn by the router (prepareGlobalRouter) and the POIs as
 * clustered markers (loadPois / putPois, shown once observePois runs), narrowed by the filters of
 * the activity's DormerenFilterViewModel (loadAndObserveFilters).
 */
abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {

    abstract val poiCreator: PoiCreator<P>

    open val filterViewModel: DormerenFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(DormerenFilterViewModel::class.java)
    }

    /**
     * The places, with the columns markers need.
     */
    open val defaultPoiSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }

    private var poiDisposable: Disposable? = null

    /**
     * Takes the map update strategy of the screen's arguments (putMapUpdateStrategy), if they have
     * one.
     */
    fun setMapUpdateStrategy(arguments: Bundle) {
        arguments.getMapUpdateStrategy()?.let { mapUpdateStrategy = it }
    }

    fun loadPois(sqlBuilder: ItemSqlBuilder) {
        viewModel.poiRepository.builderRelay.pushToRelay(sqlBuilder to false)
    }

    fun loadPois(rawSql: RawSql) {
        viewModel.poiRepository.getAndConvertItems(rawSql)
            .subscribeOn(Schedulers.io())
            .subscribe({ viewModel.poiRepository.putListScreenModel(ListScreenModel.Loaded(it)) }, { throw it })
            .releaseOnDestroyView()
    }

    fun putPois(pois: List<AbstractSimpleItem>) {
        @Suppress("UNCHECKED_CAST")
        viewModel.poiRepository.putListScreenModel(ListScreenModel.Loaded(pois as List<P>))
    }

    /**
     * Shows every loaded POI list on the map; the camera follows the map update strategy.
     */
    fun observePois() {
        if (poiDisposable?.isDisposed == false) return
        poiDisposable = viewModel.poiRepository.listCreator
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                if (model is ListScreenModel.Loaded) {
                    poiCreator.setItems(model.data)
                    mapPositionUpdater.moveToPois(model.data, mapUpdateStrategy)
                }
            }, { throw it })
            .also { compositeDisposable.add(it) }
    }

    /**
     * Shows the POIs of [sqlBuilder], at once and again narrowed by each filter the filter view
     * model publishes.
     */
    fun loadAndObserveFilters(sqlBuilder: ItemSqlBuilder) {
        observePois()
        filterViewModel.filterSubject
            .startWith(emptyList<FilterOption>())
            .subscribe { options ->
                val builder = sqlBuilder.copyTo(ItemSqlBuilder()) as ItemSqlBuilder
                options.forEach { builder.addFilterOption(it) }
                loadPois(builder)
            }
            .releaseOnDestroyView()
    }

    /**
     * Closes the trip selection when a filter dialog is dismissed, so the map shows the filtered
     * network and POIs.
     */
    fun observeOnDialogDissmiss() {
        filterViewModel.dismissedDialogSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tripSelector.unselectLastTrip() }
            .releaseOnDestroyView()
    }

    /**
     * Draws the trips of [sql] (all the router's segments when null) once the router is ready.
     */
    fun prepareGlobalRouter(sql: RawSql?, stylist: DrawIngredient.() -> RouterStylist) =
        postOnRouter(sql, stylist)

    fun prepareNavigationGlobalRouter(sql: RawSql?, stylist: DrawIngredient.() -> RouterStylist) =
        postOnRouter(sql, stylist)

    /**
     * Draws each network the segment filterer gives, styled by [defaultStylist].
     */
    open fun onRouterReady(defaultStylist: (DrawIngredient) -> RouterStylist, rawSql: RawSql?, router: Router) {
        val filterer = viewModel.segmentFilterer
        (if (rawSql == null) filterer.loadAll(router) else filterer.filterAndFill(rawSql))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ingredient ->
                val provider = RouterTileProvider(ingredient.segments, defaultStylist(ingredient))
                tileController.addTile(TileOverlayOptions().tileProvider(provider), ROUTER_TILE)
            }, { throw it })
            .releaseOnDestroyView()
    }

    /**
     * Closes the selected trip first.
     */
    override fun onBackPressed(): Boolean = tripSelector.onBackPressed()

    private fun postOnRouter(sql: RawSql?, stylist: DrawIngredient.() -> RouterStylist) {
        BaseDormerenApplication.controlledRouter.post { router ->
            mainHandler.post { if (view != null) onRouterReady(stylist, sql, router) }
        }
    }

    private companion object {
        const val ROUTER_TILE = "ROUTER"
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
