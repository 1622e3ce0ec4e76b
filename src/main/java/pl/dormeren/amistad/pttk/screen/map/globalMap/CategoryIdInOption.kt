/*
 * Wraps one string value in a FilterOption.IN, exposed as a reusable function object.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

internal object CategoryIdInOption : (String) -> FilterOption.IN {
    override fun invoke(value: String) = FilterOption.IN(value)
}
