/*
 * List view model for trips; all behaviour is inherited, with its ItemRepository built around a
 * new PttkTripConverter.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.ItemRepository

class TripListViewModel : AbstractItemListViewModel<SimpleTrip>(ItemRepository(PttkTripConverter()))
