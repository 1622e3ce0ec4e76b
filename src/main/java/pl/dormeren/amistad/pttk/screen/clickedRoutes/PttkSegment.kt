/*
 * Tags a clicked segment id with its source layer.
 */
package pl.dormeren.amistad.pttk.screen.clickedRoutes

sealed class PttkSegment {
    class TrailNetwork(val id: Int) : PttkSegment()
    class Recorded(val id: Int) : PttkSegment()
}
