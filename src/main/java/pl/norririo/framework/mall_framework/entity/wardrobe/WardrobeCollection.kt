/*
 * A named wardrobe collection; the name starts empty and can be changed.
 */
package pl.norririo.framework.mall_framework.entity.wardrobe

import pl.norririo.library.baseEntity.Entity

class WardrobeCollection(override val id: Int) : Entity(id) {
    var name: String = ""
}
