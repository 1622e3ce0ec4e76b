/*
 * Supplies the map layers for a layer picker. The constructor fills the name list with localized
 * names, and checkTile turns a picked name back into a MapTile that configures a GoogleMap.
 * Geoportal layers draw an overlay over the normal Google map, and the overlay last added that way
 * is kept so the next checkTile call removes it first. The offline OSM layer hides Google's base
 * map and draws tiles from PttkOsmTileProvider. The Context extensions at the end give the names
 * used both as list entries and as lookup keys.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.MapTile
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import library.admistad.pl.map_library.TileProvider.OsmProvider.CanvasTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.tiles.TileProviderFactory

class CustomTileFactory(context: Context) :
    DefaultTileFactory(
        context,
        BaseDormerenApplication.fileSettings.getFileProvider(FileType.MAP).path
    ) {

    private var lastTileOverlay: TileOverlay? = null

    /**
     * Names are listed in the order they are added here. The Slovak orthophoto layer is offered
     * only when additional layers are enabled as well.
     */
    init {
        tileNameList.clear()
        tileNameList.add(context.osmName())
        tileNameList.add(context.normalGoogle())
        tileNameList.add(context.sattelite())
        tileNameList.add(context.hybrid())
        tileNameList.add(context.terrain())
        if (FeatureFlags.additionalMapLayers) {
            tileNameList.add(context.topo())
            tileNameList.add(context.ortofoto())
            tileNameList.add(context.terrainLidar())
            if (FeatureFlags.useMapLayersFromSlovakia) {
                tileNameList.add(context.ortoSk())
            }
        }
    }

    override fun createDefaultTile(): Tile = createNormalTile(NORMAL)

    /**
     * Each name is compared with a freshly resolved string, so it matches the list built in init
     * for the same locale. If two resources resolve to the same text, the earlier branch wins, and
     * an unknown name yields null.
     */
    override fun checkTile(name: String): Tile? {
        // Clears the previous geoportal overlay before a new layer is chosen. The OSM tile never
        // records its overlay here, so that overlay is not removed by this call.
        lastTileOverlay?.remove()
        return when (name) {
            context.topo() -> createGeoPortalTile(name, TileProviderFactory.getGeoPortalTopoTileProvider())
            context.ortofoto() -> createGeoPortalTile(name, TileProviderFactory.getGeoPortalOrtoTileProvider())
            context.terrainLidar() -> createGeoPortalTile(name, TileProviderFactory.getGeoPortalShadowTileProvider())
            context.osmName() -> createPttkOsmStandardTile()
            context.ortoSk() -> createGeoPortalTile(name, TileProviderFactory.getSkOrtoTileProvider())
            context.normalGoogle() -> createNormalTile(name)
            context.sattelite() -> createSatelliteTile(name)
            context.hybrid() -> createHybridTile(name)
            context.terrain() -> createTerrainTile(name)
            else -> null
        }
    }

    private fun createGeoPortalTile(name: String, geoPortalTileProvider: TileProvider): MapTile {
        return MapTile(tileName = name) {
            //Set base layer
            it.mapType = GoogleMap.MAP_TYPE_NORMAL
            //Add additional layer
            val options = TileOverlayOptions()
                .tileProvider(geoPortalTileProvider)
            // Uses the same z-index as the OSM overlay.
            options.zIndex(OsmTileCreator.Z_INDEX)
            val overlay = it.addTileOverlay(options)
            // Recorded when the map applies this tile, not when the tile object is created.
            lastTileOverlay = overlay
            return@MapTile overlay
        }
    }

    private fun createPttkOsmStandardTile(): MapTile {
        val displayMetrics = context.resources.displayMetrics
        val density: Float = displayMetrics.density
        val containerDirectory = BaseDormerenApplication.fileSettings.getFileProvider(FileType.MAP).path

        return MapTile(tileName = OSM_STANDARD) {
            // MAP_TYPE_NONE leaves only the OSM overlay visible, with no Google tiles beneath it.
            it.mapType = GoogleMap.MAP_TYPE_NONE
            it.addTileOverlay(createOSMTileProvider(density = density, directory = containerDirectory))
        }
    }

    fun createOSMTileProvider(density: Float, directory: String): TileOverlayOptions {
        val osmTileProvider = PttkOsmTileProvider(BaseDormerenApplication.application)
        val options = TileOverlayOptions()
        // High-density screens get the tiles drawn through a canvas provider
        (if (density > 2.5) {
            // Both branches return the same options object from tileProvider, so zIndex applies
            // either way. For example, density 3.0 takes this canvas path, while 2.0 or exactly
            // 2.5 uses the provider directly.
            options.tileProvider(
                CanvasTileProvider(
                    osmTileProvider
                )
            )
        } else {
            options.tileProvider(osmTileProvider)
        }).zIndex(OsmTileCreator.Z_INDEX)
        return options
    }
}

fun Context.osmName() = getString(R.string.spec_osm_offline)
fun Context.normalGoogle() = getString(R.string.local_pttk_google_map_normal)
fun Context.sattelite() = getString(R.string.spec_sattelite)
fun Context.hybrid() = getString(R.string.hybrid)
fun Context.terrain() = getString(R.string.msg_bike_terrain)
fun Context.topo() = getString(R.string.local_pttk_topo_pl)
fun Context.ortofoto() = getString(R.string.local_pttk_ortofoto)
fun Context.terrainLidar() = getString(R.string.local_pttk_terrain_lidar)
fun Context.ortoSk() = getString(R.string.local_pttk_orto_sk)
