/*
 * Defines one query recipe per kind of related item, where each subclass turns a single id into a
 * SQL builder that filters on that id and picks the columns to select. Subclasses hold no state,
 * so a fresh instance can be made for each lookup, as the category provider does.
 */
package pl.norririo.framework.dormeren_framework.dormerenConnections

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

sealed class ConnectedItem {

    /**
     * The id means a place, event, trip, store or discount id depending on the subclass, and most
     * subclasses narrow the return type to their concrete builder.
     */
    abstract   fun getSqlBuilder(id : Int):BaseSqlBuilder

    class EventsInPlace:ConnectedItem(){
        /**
         * Events whose object id equals the place id, selected with their start and end dates.
         */
        override fun getSqlBuilder(placeId : Int):ItemSqlBuilder {
            return ItemSqlBuilder().withSimple().withDateStart().withDateEnd().filterEventsByObjectId{
                FilterOption.EQ(it,placeId)
            }
        }
    }

    class PlaceOfEvent : ConnectedItem(){
        override fun getSqlBuilder(eventId: Int): ItemSqlBuilder {
            return ItemSqlBuilder().withSimple().filterByEventId {
                FilterOption.EQ(it,eventId)
            }
        }
    }

    class PlacesOnTrip : ConnectedItem(){
        override fun getSqlBuilder(id: Int): ItemSqlBuilder {
            return ItemSqlBuilder()
                .withSimple()
                .filterByTripId {
                    FilterOption.EQ(it,id)
                }
                .sortByDistanceFromTripBeginning{
                    SortOption.ASC(it)
                }
        }
    }


    class TripsOnItem : ConnectedItem(){
        override fun getSqlBuilder(id: Int): ItemSqlBuilder {
            return ItemSqlBuilder()
                .filterTripsByObjectId {
                    FilterOption.EQ(it,id)
                }
                .withSimple()
                .withDifficulty()
                .withDistance()
                .withDuration()
        }
    }

    class DiscountsInStore : ConnectedItem(){
        override fun getSqlBuilder(id: Int): ArticleSqlBuilder {
            return ArticleSqlBuilder()
                .filterByStoreId {
                    FilterOption.EQ(it,id)
                }
                .withName()
                .withDate()
                .withThumbId()
                .filterByExpirationDate {
                    // The cutoff is the current local time, taken when this lambda runs. The
                    // year-first, zero-padded pattern keeps the text in the same order as the
                    // dates it stands for.
                    val current = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    FilterOption.GT(it,current)
                }
        }
    }
    class StoresInDiscount : ConnectedItem(){
        /**
         * Stores linked to the given discount, with every column selected.
         */
        override fun getSqlBuilder(id: Int): BaseSqlBuilder {
            return StoreSqlBuilder()
                .filterByDiscountId {
                    FilterOption.EQ(it,id)
                }
                .withAll()
        }
    }

}
