/*
 * Shows a chosen point of interest by passing it to onPoiSelected, together with the cluster
 * manager supplied by the fragment's poiCreator.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

internal class ShowSelectedPoiOnMap(
    private val fragment: GlobalMapFragment
) : (AbstractSimpleItem) -> Unit {
    override fun invoke(item: AbstractSimpleItem) {
        fragment.poiCreator.runOnClusterManager { clusterManager ->
            fragment.onPoiSelected(clusterManager, item)
        }
    }
}
