/*
 * Route point slots, where tag is the constant's name.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

enum class FindRoutePoint {
    A,
    B,
    C,
    D,
    E;

    val tag: String = name
}
