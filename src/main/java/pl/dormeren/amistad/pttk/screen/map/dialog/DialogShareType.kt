/*
 * Names the two choices that ShareDialog passes to its click callback.
 */
package pl.dormeren.amistad.pttk.screen.map.dialog

enum class DialogShareType {
    SHARE_LOCATION,
    OPEN_GOOGLE_MAPS
}
