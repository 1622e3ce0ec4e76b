/*
 * Maps a category type to the related-item queries offered for it; callers pass an item id to each
 * result's getSqlBuilder.
 */
package pl.norririo.framework.dormeren_framework.dormerenConnections

import pl.norririo.framework.core_dormeren_framework.types.CategoryType

class CategoryTypeConnectionProvider {

    companion object{
        fun getConnectedItems(categoryType: CategoryType):List<ConnectedItem>{
            // Any other category type yields an empty list, so no connections are offered.
            return when (categoryType){
                CategoryType.PLACE -> listOf(ConnectedItem.EventsInPlace(), ConnectedItem.TripsOnItem())
                CategoryType.EVENT -> listOf(ConnectedItem.PlaceOfEvent())
                CategoryType.TRIP -> listOf(ConnectedItem.PlacesOnTrip())
                else -> listOf()
            }
        }
    }
}
