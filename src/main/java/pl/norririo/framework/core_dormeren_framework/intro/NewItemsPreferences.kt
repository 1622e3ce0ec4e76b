/*
 * Contract for saving and loading item id lists per DormerenItemType; the load call returns an
 * Int.
 */
package pl.norririo.framework.core_dormeren_framework.intro

interface NewItemsPreferences {
    fun loadNewItems(type : DormerenItemType, items: List<Int>): Int

    fun setNewItems(type : DormerenItemType, items: List<Int>)
}
