/*
 * Holds nullable last-modified timestamps: one general, plus bus, quest, store, content and route.
 */
package pl.norririo.framework.core_database.updater.models

data class UpdateTimeModel(
    val lastModifiedTime: Long?,
    val lastModifiedBusTime: Long?,
    val lastModifiedQuestTime: Long?,
    val lastModifiedStoreTime: Long?,
    val lastModifiedContentTime: Long?,
    val lastModifiedRouteTime: Long?
)
