package pl.dormeren.amistad.pttk.tiles

import com.google.android.gms.maps.model.TileProvider
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object WMSTileCreator {
    fun create(url: String, x: Int, y: Int): TileProvider =

             object:WMSTileProvider(x,y){

                // Tile providers can be called from several threads; this locks on the provider
                // instance.
                @Synchronized
                override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
                    val bb = getBoundingBox(x,y,zoom)
                    // Locale.US keeps '.' decimals, where a Polish locale would print commas.
                    // Reads the template parameter, not the URL declared below.
                    val s = String.format(Locale.US, url,
                        bb[MINX],
                        bb[MINY],
                        bb[MAXX],
                        bb[MAXY]
                    )

                    val url: URL = try {
                        URL(s)

                    } catch (e: MalformedURLException) {
                        throw AssertionError(e)
                    }
                    println("Asking for url $url")
                    return url
                }

            }

}
