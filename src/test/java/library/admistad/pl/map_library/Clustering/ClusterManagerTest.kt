/*
 * Checks how ClusterManager groups places. Four places about 110 m apart plus one far away, seen
 * at zoom 8, are drawn as one marker of 4 and one single marker. Raising the minimum to 5 splits
 * the four, and at zoom 18 even a minimum of 2 leaves all five single. itemOf gives the item for a
 * single marker and null for a cluster marker.
 */
package library.admistad.pl.map_library.Clustering

import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.standin.FakeGoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.map.PttkIconGenerator

/** Places close together at the zoom become one cluster marker once there are at least the minimum; fewer stay single. */
@RunWith(RobolectricTestRunner::class)
class ClusterManagerTest {

    private fun place(id: Int, lat: Double, lng: Double) = SimpleItem(id, "p$id", LatLng(lat, lng))

    @Test
    fun groupsNearPlacesByZoomAndMinimumSize() {
        val app = RuntimeEnvironment.getApplication()
        val fake = FakeGoogleMap(FrameLayout(app))
        val manager = ClusterManager(app, fake.map, PttkIconGenerator<SimpleItem>(app), 4)
        // Latitudes 50.981 to 50.984 on one longitude, so neighbours are about 0.001° (roughly 110
        // m) apart.
        val near = (1..4).map { place(it, 50.98 + it * 0.001, 16.35) }
        fun drawn(): List<Int> {
            // Waits for any marker, then sleeps and idles the main looper so that queued
            // main-thread work runs before the sizes are read.
            Host.waitFor("the markers", 5000) { manager.mRenderer.mMarkers.isNotEmpty() }
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle()
            // The sizes are sorted so the order in which the markers were drawn does not matter.
            return manager.mRenderer.mMarkers.keys.map { it.items.size }.sorted()
        }

        fake.moveCameraTo(LatLng(50.98, 16.35), 8f)
        manager.setItems(near + place(9, 51.5, 17.5))
        assertEquals(listOf(1, 4), drawn())
        val single = manager.mRenderer.mMarkers.entries.first { it.key.items.size == 1 }
        assertEquals(9, manager.itemOf(single.value)!!.id)
        assertNull(manager.itemOf(manager.mRenderer.mMarkers.entries.first { it.key.items.size == 4 }.value))

        manager.setMinClusterSize(5)
        assertEquals(listOf(1, 1, 1, 1, 1), drawn())

        fake.moveCameraTo(LatLng(50.98, 16.35), 18f)
        manager.setMinClusterSize(2)
        assertEquals(listOf(1, 1, 1, 1, 1), drawn())
    }
}
