package pl.dormeren.amistad.pttk.screen.planner.network

import pl.norririo.framework.dormeren_database.DormerenDatabaseManager

data class ShareResponse(
    val status: String,
    val hash: String
) {
    /**
     * Computed on every read, for example a hash "x1" gives baseUrl + "trasa/x1" (baseUrl ends with "/").
     */
    val urlForSharing
        get() = DormerenDatabaseManager.baseUrl + "trasa/" + hash
}
