/*
 * When the panel opens, sets the cluster manager's minimum cluster size to a fixed 10000, whatever
 * the current item count.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import library.admistad.pl.map_library.Clustering.ClusterManager
import pl.norririo.framework.dormeren_framework.entities.SimpleItem

internal object OnPanelOpen : (ClusterManager<SimpleItem>) -> Unit {
    override fun invoke(clusterManager: ClusterManager<SimpleItem>) {
        clusterManager.setMinClusterSize(10000)
    }
}
