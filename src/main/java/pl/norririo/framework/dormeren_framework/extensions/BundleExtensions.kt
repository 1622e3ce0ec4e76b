/*
 * Writes and reads screen and service arguments in a Bundle under fixed string keys. Each put
 * function changes the bundle in place and returns it, so calls chain, e.g.
 * Bundle().putCategoryId(3).putIds(listOf(1, 2)). Each reader falls back when its key is missing:
 * 0 for ints, an empty list, null, ERROR for the category type or an empty query. Only the key
 * strings link a writer to its reader, so renaming one breaks every reader of it.
 */
package pl.norririo.framework.dormeren_framework.extensions

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * The keys of "category_id", "category_type", "category_ids" and "id_list" are the ones
 * ArgumentProcessorFragment reads.
 */
private const val CATEGORY_ID_KEY = "category_id"
private const val CATEGORY_IDS_KEY = "category_ids"
private const val CATEGORY_TYPE_KEY = "category_type"
private const val ID_LIST_KEY = "id_list"
private const val CATEGORY_KEY = "category"
private const val CATEGORY_LIST_KEY = "category_list"
private const val LAT_LONG_KEY = "lat_long"
private const val MAP_UPDATE_STRATEGY_KEY = "map_update_strategy"
private const val SIMPLE_ITEM_KEY = "simple_item"
private const val SIMPLE_ITEMS_KEY = "simple_items"
private const val SLUG_KEY = "slug"
private const val CINEMA_ID_KEY = "cinema_id"
private const val RAW_SQL_KEY = "raw_sql"
private const val TRIP_RAW_SQL_KEY = "trip_raw_sql"

/**
 * The key DownloadElevationService reads the model from.
 */
private const val ELEVATION_MODEL_KEY = "elevationModel"

fun Bundle.putCategoryId(categoryId: Int): Bundle = apply { putInt(CATEGORY_ID_KEY, categoryId) }

/**
 * getInt gives 0 when the key is missing, so 0 also stands for no category.
 */
val Bundle.categoryId: Int get() = getInt(CATEGORY_ID_KEY)

/**
 * putIntegerArrayList takes only an ArrayList, so the list is copied; later changes to the
 * caller's list do not reach the bundle.
 */
fun Bundle.putCategoryIds(categoryIds: List<Int>): Bundle = apply { putIntegerArrayList(CATEGORY_IDS_KEY, ArrayList(categoryIds)) }

val Bundle.categoryIds: List<Int> get() = getIntegerArrayList(CATEGORY_IDS_KEY).orEmpty()

/**
 * Stored as the enum object itself, which getCategoryType checks for first.
 */
fun Bundle.putCategoryType(type: CategoryType): Bundle = apply { putSerializable(CATEGORY_TYPE_KEY, type) }

/**
 * ERROR when no type is stored.
 */
fun Bundle.getCategoryType(): CategoryType = when (val value = get(CATEGORY_TYPE_KEY)) {
    is CategoryType -> value
    is String -> CategoryType.fromString(value)
    else -> CategoryType.ERROR
}

/**
 * Named categoryTypeOf on the JVM because its default getter name, getCategoryType, would clash
 * with the function above.
 */
val Bundle.categoryType: CategoryType
    @JvmName("categoryTypeOf") get() = getCategoryType()

fun Bundle.putIds(ids: List<Int>): Bundle = apply { putIntegerArrayList(ID_LIST_KEY, ArrayList(ids)) }

fun Bundle.getIds(): List<Int> = getIntegerArrayList(ID_LIST_KEY).orEmpty()

fun Bundle.putCategory(category: ItemCategory): Bundle = apply { putParcelable(CATEGORY_KEY, category) }

fun Bundle.getCategory(): ItemCategory? = getParcelable(CATEGORY_KEY)

/**
 * Copied to an ArrayList for putParcelableArrayList; each category is stored through its
 * Parcelable form.
 */
fun Bundle.putCategoryList(categories: List<ItemCategory>): Bundle = apply { putParcelableArrayList(CATEGORY_LIST_KEY, ArrayList(categories)) }

fun Bundle.getCategoryList(): List<ItemCategory> = getParcelableArrayList<ItemCategory>(CATEGORY_LIST_KEY).orEmpty()

fun Bundle.putLatLong(latLng: LatLng): Bundle = apply { putParcelable(LAT_LONG_KEY, latLng) }

fun Bundle.getLatLong(): LatLng? = getParcelable(LAT_LONG_KEY)

/**
 * Stored as an array of ordinals, the form MapUpdateStrategy.fromIntArray reads.
 */
fun Bundle.putMapUpdateStrategy(strategy: MapUpdateStrategy): Bundle =
    apply { putIntArray(MAP_UPDATE_STRATEGY_KEY, intArrayOf(strategy.ordinal)) }

/**
 * Null when no strategy is stored.
 */
fun Bundle.getMapUpdateStrategy(): List<MapUpdateStrategy>? =
    getIntArray(MAP_UPDATE_STRATEGY_KEY)?.let { MapUpdateStrategy.fromIntArray(it) }

fun Bundle.putSimpleItem(item: SimpleItem): Bundle = apply { putParcelable(SIMPLE_ITEM_KEY, item) }

fun Bundle.getSimpleItem(): SimpleItem? = getParcelable(SIMPLE_ITEM_KEY)

/**
 * The JVM name is changed for the same clash as with categoryType, here with getSimpleItem.
 */
val Bundle.simpleItem: SimpleItem?
    @JvmName("simpleItemOf") get() = getSimpleItem()

/**
 * Typed as a list of AbstractSimpleItem although the entries are SimpleItems; empty when the key
 * is missing.
 */
fun Bundle.getSimpleItems(): List<AbstractSimpleItem> = getParcelableArrayList<SimpleItem>(SIMPLE_ITEMS_KEY).orEmpty()

fun Bundle.putSlug(slug: String): Bundle = apply { putString(SLUG_KEY, slug) }

/**
 * Null when the key is missing.
 */
val Bundle.slug: String? get() = getString(SLUG_KEY)

/**
 * 0 when the key is missing.
 */
val Bundle.cinemaId: Int get() = getInt(CINEMA_ID_KEY)

/**
 * Stored under "elevationModel", which, unlike the other keys, is not snake_case.
 */
fun Bundle.putElevationModel(model: ElevationModel): Bundle = apply { putParcelable(ELEVATION_MODEL_KEY, model) }

/**
 * The query is stored as its text under the key and its arguments under the key + "_args".
 */
fun Bundle.getRawSql(): RawSql = readRawSql(RAW_SQL_KEY) ?: RawSql("")

/**
 * Unlike getRawSql, gives null when no query is stored.
 */
fun Bundle.getTripRawSql(): RawSql? = readRawSql(TRIP_RAW_SQL_KEY)

/**
 * No text means null even if arguments are stored; text without arguments gets an empty argument
 * array.
 */
private fun Bundle.readRawSql(key: String): RawSql? =
    getString(key)?.let { RawSql(it, getStringArray(key + "_args") ?: emptyArray()) }
