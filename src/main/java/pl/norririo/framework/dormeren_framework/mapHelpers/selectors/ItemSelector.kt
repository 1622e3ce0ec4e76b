package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.dormeren_framework.entities.SimpleItem

/**
 * Keeps the one POI picked on the map; back press drops the pick before anything else reacts.
 */
abstract class ItemSelector : OnBackPressedListener {

    private var selectedItem: SimpleItem? = null

    protected abstract fun onSelect(item: SimpleItem)

    protected abstract fun onDeselect()

    fun select(item: SimpleItem) {
        selectedItem = item
        onSelect(item)
    }

    /**
     * False when nothing was selected.
     */
    fun deselect(): Boolean {
        if (selectedItem == null) return false
        selectedItem = null
        onDeselect()
        return true
    }

    override fun onBackPressed(): Boolean = deselect()
}
