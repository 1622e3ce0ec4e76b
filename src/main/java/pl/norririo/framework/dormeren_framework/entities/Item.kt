package pl.norririo.framework.dormeren_framework.entities

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractItem

/**
 * An item with everything its detail screen shows.
 */
open class Item(
    id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var position: LatLng? = null,
    var shortDescription: String = "",
    var description: String = "",
    var categoryType: CategoryType = CategoryType.ERROR,
    override var photoId: Int = 0,
    var city: String = "",
    var address: String = "",
    var phone: String = "",
    var email: String = "",
    var www: String = "",
    var hasSound: Boolean = false,
    var dateStart: String? = null,
    var dateEnd: String? = null,
    override val customAttributes: HashMap<String, Any?> = HashMap()
) : AbstractItem(id)
