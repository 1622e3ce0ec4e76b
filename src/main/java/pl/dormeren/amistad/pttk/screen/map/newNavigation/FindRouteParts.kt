/*
 * Builds consecutive route legs from points added in order.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class FindRouteParts {

     val collection: List<FindRoutePart>
         get() = collectionList
    private val collectionList: MutableList<FindRoutePart> = mutableListOf()

    private val legacyCollection = mutableListOf<LatLngAlt>()

    /**
     * Adding A, B and C yields the legs (A,B) and (B,C), because the first point has no
     * predecessor and creates no leg.
     */
    fun add(point: LatLngAlt) {
        legacyCollection.lastOrNull()
            ?.let {
                collectionList.add(FindRoutePart(it, point))
            }
        legacyCollection.add(point)
    }

    override fun toString(): String {
        return collection.joinToString {
            it.toString()
        }
    }

    /**
     * True once at least two points have been added.
     */
    fun canCreateRoute(): Boolean {
        return collection.isNotEmpty()
    }
}
