package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.content.Context

import pl.dormeren.amistad.pttk.R

/**
 * Each label is both the shown layer name and the key checkTile matches on; both sides call these
 * same functions.
 */
fun Context.osmName() = getString(R.string.spec_osm_offline)
fun Context.normalGoogle() = getString(R.string.local_pttk_google_map_normal)
fun Context.sattelite() = getString(R.string.spec_sattelite)
fun Context.hybrid() = getString(R.string.hybrid)
fun Context.terrain() = getString(R.string.msg_bike_terrain)
fun Context.topo() = getString(R.string.local_pttk_topo_pl)
fun Context.ortofoto() = getString(R.string.local_pttk_ortofoto)
fun Context.terrainLidar() = getString(R.string.local_pttk_terrain_lidar)
fun Context.ortoSk() = getString(R.string.local_pttk_orto_sk)
