/*
 * A news category with an id and a name that defaults to empty.
 */
package pl.norririo.framework.dormeren_framework.news

import pl.norririo.library.baseEntity.Entity

data class NewsCategory(override val id: Int, var name: String = "") : Entity(id)
