/*
 * A store row's fields as StoreRepository's converter fills them; any column that is not read
 * keeps its default.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity

data class Store(
    override val id: Int,
    var name: String = "",
    var logoId: Int = 0,
    var thumbId: Int = 0,
    var level: Int = 0,
    var hasPromotions: Boolean = false,
    var openTime: String = ""
) : Entity(id)
