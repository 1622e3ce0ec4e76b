package pl.norririo.framework.dormeren_framework.entities.abstractEntities

import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.dormeren_framework.entities.ItemCategory

/**
 * An item with its details; the multimedia and the categories are loaded separately and set here.
 */
abstract class AbstractItem(id: Int) : AbstractSimpleItem(id) {
    var multimediaList: List<Multimedia> = emptyList()
    var categories: List<ItemCategory> = emptyList()
}
