/*
 * A wardrobe item with a photo name and a price, linked by id to a store and a collection.
 */
package pl.norririo.framework.mall_framework.entity.wardrobe

import pl.norririo.library.baseEntity.Entity

class WardrobeItem(override val id: Int) : Entity(id) {
    var name: String = ""
    var photoName: String = ""
    var price: Double = 0.0
    var storeId: Int = 0
    var collectionId: Int = 0
}
