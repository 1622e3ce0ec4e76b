package pl.norririo.framework.dormeren_framework.entities.abstractEntities

import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.baseEntity.Entity

/**
 * What every content item shows in a list or on the map. [customAttributes] carries extra
 * columns and app-specific values, keyed by column name or by the app's own keys.
 */
abstract class AbstractSimpleItem(id: Int) : Entity(id) {
    abstract val name: String
    abstract val categoryId: Int
    abstract val position: LatLng?
    abstract val customAttributes: HashMap<String, Any?>
    /**
     * 0 when the item has no photo.
     */
    abstract val photoId: Int

    /**
     * Whether the item has an audio clip; only the full item knows it.
     */
    open val hasSound: Boolean
        get() = false

    val hasPhoto: Boolean
        get() = photoId != 0

    /**
     * The position's coordinates, 0.0 without a position.
     */
    val latitude: Double
        get() = position?.latitude ?: 0.0

    val longitude: Double
        get() = position?.longitude ?: 0.0
}
