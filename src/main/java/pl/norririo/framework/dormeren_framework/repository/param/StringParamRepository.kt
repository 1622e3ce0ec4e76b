package pl.norririo.framework.dormeren_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager

/**
 * String params of items.
 */
class StringParamRepository {

    class StringParam(val paramId: Int, val value: String)

    /**
     * The item's values of [paramIds], in that order; params the item lacks are left out.
     */
    fun loadParams(itemId: Int, paramIds: List<Int>): Single<List<StringParam>> = Single.fromCallable {
        paramIds.mapNotNull { paramId ->
            DormerenDatabaseManager.readableDatabase.rawQuery(
                "SELECT text FROM item_param WHERE item_id = CAST(? AS INTEGER) AND param_id = CAST(? AS INTEGER)",
                arrayOf(itemId.toString(), paramId.toString())
            ).use { if (it.moveToFirst() && !it.isNull(0)) StringParam(paramId, it.getString(0)) else null }
        }
    }
}
