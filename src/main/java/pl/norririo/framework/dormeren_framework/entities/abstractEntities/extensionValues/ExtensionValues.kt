/*
 * Stores an item's expiry date in its custom attributes under the key DATE_EXPIRE.
 */
package pl.norririo.framework.dormeren_framework.entities.abstractEntities.extensionValues

import java.util.Date

import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

const val DATE_EXPIRE = "DATE_EXPIRE"

fun AbstractSimpleItem.setDateExpire(date: Date) {
    customAttributes[DATE_EXPIRE] = date
}
