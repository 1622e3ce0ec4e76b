/*
 * Models a global search result as either a category or an item, each with a name, a category type
 * and an icon loader used when binding rows. Items read their type from the item.type attribute
 * that GlobalSearchItemConverter fills. They get their icon by downloading their category's icon
 * and wrapping the bitmap in a drawable. Distance starts at -1 and only items compute it, so
 * calculateDistanceFromUser must run before sorting with locationComparator.
 */
package pl.dormeren.amistad.pttk.globalSearch

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import io.reactivex.Single
import java.util.Comparator
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.library.baseEntity.Entity

sealed class GlobalSearchModel(id: Int) : Entity(id) {
    abstract val name: String
    abstract val type: CategoryType
    abstract fun loadIcon(): Single<Drawable>
    open fun calculateDistanceFromUser(userPosition: Location?) {
    }

    /**
     * Stays at -1 until it is computed; categories never change it.
     */
    var distanceFromUser: Long = -1

    /**
     * Ids are shifted down by 1000; for example, category 5 becomes -995.
     */
    class Category(val itemCategory: ItemCategory) : GlobalSearchModel(itemCategory.id - 1000) {

        override val type: CategoryType = itemCategory.type

        override val name: String = itemCategory.name

        override fun loadIcon(): Single<Drawable> = itemCategory.loadIcon()


    }

    companion object {
        /**
         * Sorts ascending by distance, so entries still at -1 come first.
         */
        val locationComparator: Comparator<GlobalSearchModel> by lazy {
            Comparator<GlobalSearchModel> { o1, o2 ->
                o1.distanceFromUser.compareTo(o2.distanceFromUser)
            }
        }
    }

    class Item(val item: SimpleItem) : GlobalSearchModel(item.id) {

        override val name: String = item.name

        /**
         * A missing or non-string attribute falls back to an empty string passed to fromString.
         */
        override val type: CategoryType =
            CategoryType.fromString(item.customAttributes["item.type"] as? String ?: "")

        override fun loadIcon(): Single<Drawable> = BaseDormerenApplication.imageManager
            .download(
                UrlProvider.getCategoryIconUrl(item.categoryId)
            )
            .map {
                BitmapDrawable(BaseDormerenApplication.application.resources, it)
            }

        override fun calculateDistanceFromUser(userPosition: Location?) {
            // Takes the first value of the returned pair, converted to Long.
            distanceFromUser = item.calculateDistanceFromUser(userPosition).first.toLong()
        }


    }

}
