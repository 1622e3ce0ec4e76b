package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.LatLng

/**
 * Items drawn as one marker at position (their centre).
 */
class Cluster<T>(val items: List<T>, val position: LatLng)
