package pl.norririo.framework.dormeren_framework.entities

import pl.norririo.library.baseEntity.Entity

/**
 * A content page: its [content] is HTML.
 */
data class Page(
    override val id: Int,
    var slug: String = "",
    var name: String = "",
    var content: String = ""
) : Entity(id)
