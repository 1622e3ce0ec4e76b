/*
 * Drives a place search list by supplying DatabaseSearcherAdapter with a base query, a name
 * filter, query execution through the item repository, and row binding. When no database query
 * runs, the list holds two fixed rows instead, the user's location and picking a place on the map,
 * each carrying a tag constant from NavigationSearcherItem. Database items and fixed rows are
 * bound differently, with a category icon or a tinted drawable, and every row gets a background
 * chosen by its position in the list.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.loadColor
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.getString
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearchableItem
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearcherAdapter

class NavigationSearcherAdapter(
    context: Context,
    viewResource: Int
) : DatabaseSearcherAdapter<SimpleItem, ItemSqlBuilder, NavigationSearcherItem>(context, viewResource) {

    private val itemRepository = ItemRepository<SimpleItem>(SimpleItemConverter())
    /**
     * Base query shared by every search, with 10 passed to withLimitAndOffset.
     */
    private val sqlBuilder = ItemSqlBuilder().withSimple().withLimitAndOffset(10)

    override fun getSqlBuilder(): ItemSqlBuilder = sqlBuilder

    override fun executeQuery(sqlBuilder: ItemSqlBuilder): Observable<List<SimpleItem>> {
        return itemRepository.loadItems(sqlBuilder)
    }

    override fun filterSqlBuilderByName(sqlBuilder: ItemSqlBuilder, text: String): ItemSqlBuilder {
        // The base is copied into a fresh builder before the name condition is added, so the
        // shared sqlBuilder is left without it. The text is wrapped in %, so it matches anywhere
        // in the name.
        return ItemSqlBuilder().also {
            sqlBuilder.copyTo(it)
        }.filterByName { nameColumn -> FilterOption.LIKE(nameColumn, "%${text}%") }
    }

    override fun createTextRepresentation(entity: SimpleItem): String = entity.name

    override fun onNotQueryingDatabase(text: String) {
        val myLocation = DatabaseSearchableItem.CustomItem(
            NavigationSearcherItem(getString(R.string.my_location), R.drawable.ic_map_localize, NavigationSearcherItem.MY_LOCATION_SEARCHER_ITEM_TAG)
        )
        // Replaces the whole list rather than appending, so earlier search results disappear.
        objects = (
            listOf(
                myLocation,
                DatabaseSearchableItem.CustomItem(
                    NavigationSearcherItem(getString(R.string.select_on_map_alt), R.drawable.ic_crosshair, NavigationSearcherItem.PICK_LOCATION_SEARCHER_ITEM_TAG)
                )
            )
        )
        notifyDataSetChanged()
    }

    /**
     * Custom rows get 4 dp padding and the primary color tint, while bindEntity sets 0 padding and
     * a black tint; each bind path overwrites what the other may have left on a reused view.
     */
    override fun bindCustomItem(any: NavigationSearcherItem, view: View) {
        view.findViewById<TextView>(R.id.navigation_item_name).text = any.name
        view.findViewById<ImageView>(R.id.navigation_icon).setImageResource(any.resourceId)
        view.findViewById<ImageView>(R.id.navigation_icon).run {
            val padding = this@NavigationSearcherAdapter.context.dip(4)
            setPadding(padding, padding, padding, padding)
            setImageTintList(ColorStateList.valueOf(this@NavigationSearcherAdapter.context.loadColor(R.color.colorPrimary)))
        }
    }

    override fun bindEntity(abstractSimpleItem: SimpleItem, view: View) {
        // The category icon goes into the same ImageView whose padding and tint are reset below.
        BaseDormerenApplication.imageManager.loadCategoryIcon(abstractSimpleItem.categoryId, view.findViewById<ImageView>(R.id.navigation_icon))
        view.findViewById<TextView>(R.id.navigation_item_name).text = abstractSimpleItem.name
        view.findViewById<ImageView>(R.id.navigation_icon).run {
            val padding = this@NavigationSearcherAdapter.context.dip(0)
            setPadding(padding, padding, padding, padding)
            setImageTintList(ColorStateList.valueOf(Color.BLACK))
        }
    }

    override fun modifyView(view: View, position: Int): View {
        view.setBackgroundResource(getResourceByPosition(position))
        return view
    }

    private fun getResourceByPosition(position: Int): Int {
        // The last position is matched first, so in a one-item list position 0 gets the
        // last-button background; with the two fixed rows, row 0 is first and row 1 is last.
        return when (position) {
            objects.size - 1 -> R.drawable.bottom_dialog_last_button_background
            0 -> R.drawable.bottom_dialog_first_text_background
            else -> R.drawable.bottom_dialog_button_background
        }
    }
}
