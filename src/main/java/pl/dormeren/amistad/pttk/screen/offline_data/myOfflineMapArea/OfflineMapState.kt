/*
 * Marks an offline map as either created or successfully completed.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

enum class OfflineMapState {
    CREATED,
    SUCCESS
}
