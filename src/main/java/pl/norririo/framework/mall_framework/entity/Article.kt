package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity

/**
 * A discount or news article of a store.
 */
data class Article(
    override val id: Int,
    var name: String = "",
    var date: String = "",
    var thumbId: Int = 0,
    var storeId: Int = 0,
    var content: String = ""
) : Entity(id)
