/*
 * Filtering SimpleItem values with it yields an empty result, since invoke returns false.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import pl.norririo.framework.dormeren_framework.entities.SimpleItem

// Accepts no item.
internal object NoItemFilter : (SimpleItem) -> Boolean {
    override fun invoke(it: SimpleItem): Boolean =
        false
}
