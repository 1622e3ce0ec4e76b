/*
 * Pairs an entity id with an optional ColorParam, and its name falls back to the localized "any"
 * string when there is no colour.
 */
package pl.dormeren.amistad.pttk.view

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_database.colorParams.ColorParam
import pl.norririo.library.baseEntity.Entity
import pl.dormeren.amistad.pttk.R

data class PttkColor(override val id: Int, val color: ColorParam?) : Entity(id) {
    val name: String
        get() = color?.name ?: BaseDormerenApplication.getString(R.string.any)
}
