package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.sin

/**
 * Groups the items that lie close together at the current zoom (within one cell of a grid laid on
 * the world map, so panning keeps the groups) into clusters; a group smaller than the minimum
 * cluster size is drawn as single markers. cluster() regroups when the zoom level, the items or
 * the minimum size changed (the owner calls it when the camera stops).
 */
class ClusterManager<T : AbstractSimpleItem>(
    context: Context,
    private val map: GoogleMap,
    iconGenerator: DefaultCachedIconGenerator<T>,
    private var minClusterSize: Int
) {
    private val cellSizePx = 80 * context.resources.displayMetrics.density
    private val tileSizePx = 256 * context.resources.displayMetrics.density
    private var items: List<T> = emptyList()
    private var drawn: Pair<Int, Int>? = null

    val mRenderer = Renderer(map, iconGenerator)

    fun setItems(items: List<T>) {
        this.items = items.filter { it.position != null }
        drawn = null
        cluster()
    }

    fun setMinClusterSize(size: Int) {
        minClusterSize = size
        drawn = null
        cluster()
    }

    fun cluster() {
        val zoom = floor(map.cameraPosition.zoom).toInt()
        if (drawn == zoom to minClusterSize) return
        drawn = zoom to minClusterSize
        val worldSize = tileSizePx * (1 shl zoom)
        val cells = LinkedHashMap<Pair<Int, Int>, MutableList<T>>()
        items.forEach { item ->
            val position = item.position!!
            val x = (position.longitude + 180.0) / 360.0 * worldSize
            val sinLatitude = sin(Math.toRadians(position.latitude)).coerceIn(-0.9999, 0.9999)
            val y = (0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * worldSize
            cells.getOrPut((x / cellSizePx).toInt() to (y / cellSizePx).toInt()) { mutableListOf() }.add(item)
        }
        val clusters = cells.values.flatMap { group ->
            if (group.size < minClusterSize) group.map { Cluster(listOf(it), it.position!!) }
            else listOf(Cluster(group, centre(group)))
        }
        mRenderer.render(clusters)
    }

    /**
     * The item shown by marker alone, or null for a cluster marker or a marker not made here.
     */
    fun itemOf(marker: Marker): T? = clusterOf(marker)?.items?.singleOrNull()

    fun clusterOf(marker: Marker): Cluster<T>? = mRenderer.mMarkers.entries.firstOrNull { it.value == marker }?.key

    private fun centre(group: List<T>) = LatLng(
        group.map { it.position!!.latitude }.average(),
        group.map { it.position!!.longitude }.average()
    )

    /**
     * Draws the clusters: icons are made on a worker thread, markers are added on the main thread.
     * mMarkers holds the marker of every cluster drawn (single items are one-item clusters).
     */
    class Renderer<T : AbstractSimpleItem>(
        private val map: GoogleMap,
        private val iconGenerator: DefaultCachedIconGenerator<T>
    ) {
        val mMarkers: MutableMap<Cluster<T>, Marker> = LinkedHashMap()

        private val main = Handler(Looper.getMainLooper())
        private var generation = 0

        fun render(clusters: List<Cluster<T>>) {
            val current = ++generation
            worker.execute {
                val icons = clusters.map { cluster ->
                    if (cluster.items.size == 1) iconGenerator.getClusterItemIcon(cluster.items[0])
                    else iconGenerator.getClusterIcon(cluster.items.size)
                }
                main.post {
                    if (current != generation) return@post
                    // Markers of groups that stay the same are kept (with their info windows).
                    val old = mMarkers.entries.associate { (cluster, marker) -> key(cluster) to marker }.toMutableMap()
                    mMarkers.clear()
                    clusters.forEachIndexed { i, cluster ->
                        val marker = old.remove(key(cluster)) ?: run {
                            val options = MarkerOptions().position(cluster.position).icon(iconGenerator.descriptorOf(icons[i]))
                            if (cluster.items.size == 1) options.title(cluster.items[0].name)
                            map.addMarker(options)
                        }
                        mMarkers[cluster] = marker
                    }
                    old.values.forEach { it.remove() }
                }
            }
        }

        private fun key(cluster: Cluster<T>) = cluster.items.map { it.id } to cluster.position

        private companion object {
            val worker = Executors.newSingleThreadExecutor { Thread(it, "cluster-icons").apply { isDaemon = true } }
        }
    }
}
