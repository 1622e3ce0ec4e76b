package pl.norririo.framework.dormeren_framework.entities

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * An event as shown in lists; dates as stored ("yyyy-MM-dd HH:mm:ss").
 */
data class SimpleEvent(
    override val id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var position: LatLng? = null,
    override var photoId: Int = 0,
    var dateStart: Date? = null,
    var dateEnd: Date? = null,
    override val customAttributes: HashMap<String, Any?> = HashMap()
) : AbstractSimpleItem(id)
