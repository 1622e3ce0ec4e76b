package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * The map of AbstractTripDetailFragment showing the selected trip (of type [T]) and its items
 * ([P]).
 */
abstract class AbstractTripDetailMapFragment<P : AbstractSimpleItem, T : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {

    /**
     * Closes the selected trip first.
     */
    override fun onBackPressed(): Boolean = tripSelector.onBackPressed()
}
