/*
 * Tracks which route point fields are visible and turns their coordinates into route legs. Fields
 * are sorted by slot name with A first, and each show or hide refreshes the remove buttons before
 * notifying the listener.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.screen.map.navigation.FindRoutePointViews

class FindRoutePointFields(textFields: Map<FindRoutePoint, FindRoutePointViews>) {

    var visibilityChangedListener: (() -> Unit)? =
        null

    private val fields = textFields
        .map { FindRouteTextField(it.key, it.value) }
        .sortedBy { it.point.name }

    /**
     * Walks the slots in A-to-E order and skips missing or null coordinates, so with A and C set
     * and B null the result is a single leg from A to C.
     */
    fun createRouteParts(map: Map<FindRoutePoint, LatLngAlt?>): FindRouteParts {
        val findRouteParts = FindRouteParts()
        fields.forEach {
            val point = map[it.point]
            point?.let {
                findRouteParts.add(point)
            }
        }
        return findRouteParts
    }

    fun visibleFieldsCount(): Int = fields.count { it.isVisible }

    fun canCreateNext(): Boolean {
        println(visibleFieldsCount())
        return visibleFieldsCount() < fields.size
    }

    fun canSwap(): Boolean {
        println(visibleFieldsCount())
        return visibleFieldsCount() == 2
    }

    fun showNextField() {
        fields.find {
            it.isVisible.not()
        }?.let {
            it.showView()
        }
        refreshFields()
        visibilityChangedListener?.invoke()
    }

    fun hideAndClear(key: FindRoutePoint) {
        fields.find {
            it.point == key
        }?.hideView()
        refreshFields()
        visibilityChangedListener?.invoke()
    }

    fun refreshFields() {
        // With exactly two visible fields, the later one loses its remove button; otherwise every
        // visible field is shown again.
        if (visibleFieldsCount() == 2) {
            fields.filter {
                it.isVisible
            }.lastOrNull()?.hideRemoveButton()
        } else {
            fields.filter { it.isVisible }.forEach {
                it.showView()
            }
        }
    }
}
