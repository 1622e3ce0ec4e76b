package library.admistad.pl.map_library.Poi

import android.content.Context
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Puts POIs on the map as clustered markers and routes the marker clicks: a POI's marker goes to
 * the item click listener (itemSelected at first; returning false also opens its info window), a
 * cluster's marker zooms in on it, and markers made elsewhere that pass markerFilter go to the
 * not-clustered listeners.
 */
class PoiCreator<T : AbstractSimpleItem>(
    private val googleMap: ControlledMapView,
    context: Context?,
    private val infoAdapter: AbstractClusterInfoAdapter<T>,
    private val clusterSize: Int,
    private val markerFilter: (Marker) -> Boolean,
    itemSelected: (T) -> Boolean,
    private val onInfoClick: (T, Marker) -> Unit,
    private val iconGenerator: DefaultCachedIconGenerator<T>
) {
    private val context: Context = context ?: googleMap.context
    private var clusterManager: ClusterManager<T>? = null
    private val waiting = mutableListOf<(ClusterManager<T>) -> Unit>()

    private var clusterItemClickListener: (T) -> Boolean = itemSelected
    private var notClusterMarkerClickListener: (Marker) -> Boolean = { false }
    private var notClusteredInfoWindowClickListener: (Marker) -> Unit = {}

    init {
        googleMap.runOnMap { map ->
            val manager = ClusterManager(this.context, map, iconGenerator, clusterSize)
            infoAdapter.itemOf = manager::itemOf
            map.setInfoWindowAdapter(infoAdapter)
            map.setOnMarkerClickListener { marker -> onMarkerClick(manager, marker) }
            map.setOnInfoWindowClickListener { marker ->
                val item = manager.itemOf(marker)
                when {
                    item != null -> onInfoClick(item, marker)
                    manager.clusterOf(marker) == null && markerFilter(marker) -> notClusteredInfoWindowClickListener(marker)
                }
            }
            googleMap.addOnMapCameraIdleAction({
                manager.cluster()
                false
            })
            clusterManager = manager
            waiting.forEach { it(manager) }
            waiting.clear()
        }
    }

    private fun onMarkerClick(manager: ClusterManager<T>, marker: Marker): Boolean {
        val cluster = manager.clusterOf(marker)
        return when {
            cluster == null -> markerFilter(marker) && notClusterMarkerClickListener(marker)
            cluster.items.size == 1 -> clusterItemClickListener(cluster.items[0])
            else -> {
                val bounds = LatLngBounds.builder().apply { cluster.items.forEach { include(it.position!!) } }.build()
                googleMap.runOnMap { it.safeUpdate(CameraUpdateCreator().getCameraUpdate(bounds, padding), true) }
                true
            }
        }
    }

    private val padding: Int
        get() = (64 * context.resources.displayMetrics.density).toInt()

    /**
     * Shows items in place of the POIs shown before.
     */
    fun setItems(items: List<T>) = runOnClusterManager { it.setItems(items) }

    /**
     * Runs action with the cluster manager, at once or when the map is ready.
     */
    fun runOnClusterManager(action: (ClusterManager<T>) -> Unit) {
        clusterManager?.let(action) ?: waiting.add(action)
    }

    /**
     * listener gets the clicked POI and returns true when it handled the click.
     */
    fun setClusterItemClickListener(listener: (T) -> Boolean) {
        clusterItemClickListener = listener
    }

    fun setNotClusterMarkerClickListener(listener: (Marker) -> Boolean) {
        notClusterMarkerClickListener = listener
    }

    fun setOnNotClusteredInfoWindowClickListener(listener: (Marker) -> Unit) {
        notClusteredInfoWindowClickListener = listener
    }
}
