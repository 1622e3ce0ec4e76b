/*
 * Backs the global map screen. The base map view model gets three item repositories with trip and
 * simple-item converters, plus a trip query builder that adds trip attributes, the category name,
 * www and the colour enum parameter. A route cloud widget model reuses the inherited item
 * repository and that builder. panelHiddenRelay carries panel-hidden flags, and clearing the view
 * model also clears the cloud model.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.dormeren.amistad.pttk.screen.trip_list.PttkTripConverter
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud.PttkRouteCloudWidgetModel

class GlobalMapViewModel : AbstractMapViewModel<SimpleTrip, SimpleItem>(
    ItemRepository(PttkTripConverter()),
    ItemRepository(PttkSimpleItemConverter()),
    ItemRepository(PttkTripConverter())
) {

    override val baseTripSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withTripAttributes()
            .withCategoryName()
            .withWww()
            .withEnumParam(ConstPttkValues.COLOR_PARAM.first, ConstPttkValues.COLOR_PARAM.second)

    /**
     * This is declared after baseTripSqlBuilder because property initializers run in order; if it
     * were moved above, the builder passed here would still be null.
     */
    val cloudModel: PttkRouteCloudWidgetModel = PttkRouteCloudWidgetModel(
            itemRepository,
            RouteSegmentRepository(RouteSegmentConverter()),
            baseTripSqlBuilder
        )
    val panelHiddenRelay = RxRelay<Boolean>()

    override fun onCleared() {
        super.onCleared()
        cloudModel.forceClear()
    }
}
