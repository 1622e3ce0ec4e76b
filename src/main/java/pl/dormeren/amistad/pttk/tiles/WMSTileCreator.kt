/*
 * Turns a URL template with four %f placeholders into a UrlTileProvider. For each tile request,
 * the provider gets the tile's bounding box from getBoundingBox and puts it into the template.
 */
package pl.dormeren.amistad.pttk.tiles

import com.google.android.gms.maps.model.TileProvider
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object WMSTileCreator {
    fun create(url: String, width: Int, height: Int): TileProvider =

             object:WMSTileProvider(width,height){

                // Synchronized on the anonymous provider instance, so concurrent tile requests to
                // one provider build their URLs one at a time.
                @Synchronized
                override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
                    // Read in MINX, MINY, MAXX, MAXY order, which puts lat_bottom, lon_left,
                    // lat_top, lon_right into the bbox parameter.
                    val bb = getBoundingBox(x,y,zoom)
                    // Locale.US keeps '.' decimals, where a Polish locale would print commas.
                    val s = String.format(Locale.US, url,
                        bb[MINX],
                        bb[MINY],
                        bb[MAXX],
                        bb[MAXY]
                    )

                    val tileUrl: URL = try {
                        URL(s)

                    } catch (e: MalformedURLException) {
                        throw AssertionError(e)
                    }
                    println("Asking for url $tileUrl")
                    return tileUrl
                }

            }

}
