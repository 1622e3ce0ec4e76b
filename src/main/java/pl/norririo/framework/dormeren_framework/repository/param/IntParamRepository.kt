/*
 * Reads integer values of item_param for the item fixed at construction. The query runs at
 * subscription on the subscribing thread. A missing row gives value 0, so an absent param looks
 * like a stored 0.
 */
package pl.norririo.framework.dormeren_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager

/**
 * Int params of one item.
 */
class IntParamRepository(private val itemId: Int) {

    class IntParam(val paramId: Int, val value: Int)

    /**
     * The param's value; 0 when the item has none.
     */
    fun loadParam(paramId: Int): Single<IntParam> = Single.fromCallable {
        DormerenDatabaseManager.readableDatabase.rawQuery(
            "SELECT value FROM item_param WHERE item_id = CAST(? AS INTEGER) AND param_id = CAST(? AS INTEGER)",
            arrayOf(itemId.toString(), paramId.toString())
        ).use { IntParam(paramId, if (it.moveToFirst()) it.getInt(0) else 0) }
    }
}
