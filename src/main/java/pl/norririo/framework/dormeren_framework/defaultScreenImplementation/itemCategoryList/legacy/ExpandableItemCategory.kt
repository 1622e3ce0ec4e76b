/*
 * Wraps a category and its children as a collapsed parent for the expandable list. parentCheck and
 * childCheck hold selection flags, one per child, all seeded from initiallySelected; getChildList
 * returns a fresh copy of the children on every call.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy

import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.dormeren_framework.entities.ItemCategory

data class ExpandableItemCategory(val itemCategory: ItemCategoryWithChilds, val initiallySelected: Boolean = false) : Parent<ItemCategory> {


    var parentCheck = initiallySelected
    val childCheck = itemCategory.childCategories.map { initiallySelected }.toMutableList()


    override fun getChildList(): MutableList<ItemCategory> = itemCategory.childCategories.toMutableList()

    override fun isInitiallyExpanded(): Boolean = false
}
