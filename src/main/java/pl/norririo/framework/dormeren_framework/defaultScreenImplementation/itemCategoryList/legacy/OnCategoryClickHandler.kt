/*
 * Turns a category click into starting an activity. The handler finds the activity class paired
 * with its current category type and starts it with a bundle holding the category id or ids, the
 * type, and an ItemListTaskFactory task that says what to load. A single click goes to
 * startCategory, or to startCategoryAll when the id is -1. A multi-selection goes through
 * onManyCategoryClicked.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.content.Context
import android.os.Bundle

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.extensions.putCategoryId
import pl.norririo.framework.dormeren_framework.extensions.putCategoryIds
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory

open class OnCategoryClickHandler(
    protected val currentType: CategoryType,
    protected val activityContext: Context,
    vararg arrayOfPairs: Pair<CategoryType, Class<*>>
) {

    /**
     * Only the first pair whose type equals currentType is ever used, so later duplicates are
     * ignored.
     */
    private val pairs: List<Pair<CategoryType, Class<*>>> = arrayOfPairs.toList()

    open fun onCategoryClick(categoryId: Int) {
        // When no pair matches currentType, the click is dropped and nothing starts.
        val pair = pairs.firstOrNull { it.first == currentType } ?: return

        // -1 stands for "all categories of the current type"
        if (categoryId != -1) {
            startCategory(categoryId, pair.second)
        } else {
            startCategoryAll(pair.second)
        }
    }

    open fun startCategory(categoryId: Int, activityClass: Class<*>) {
        activityContext.startWithBundle(
            Bundle().putCategoryId(categoryId)
                .putCategoryType(currentType)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID),
            activityClass
        )
    }

    open fun startCategoryAll(activityClass: Class<*>) {
        // Sends -1 as the id, the same "all" marker, together with LOAD_BY_CATEGORY_TYPE.
        activityContext.startWithBundle(
            Bundle().putCategoryId(-1)
                .putCategoryType(currentType)
                .putTask(
                    ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE
                ),
            activityClass
        )
    }

    /**
     * An empty list still starts the activity with LOAD_BY_CATEGORY_IDS.
     */
    fun onManyCategoryClicked(categoryIds: List<Int>) {
        val pair = pairs.firstOrNull { it.first == currentType } ?: return

        activityContext.startWithBundle(
            Bundle().putCategoryIds(categoryIds)
                .putCategoryType(currentType)
                .putTask(
                    ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS
                ),
            pair.second
        )
    }

}
