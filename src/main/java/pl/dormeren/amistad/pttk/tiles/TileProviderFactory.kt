/*
 * Builds WMS tile providers for four map services by joining each service's base address, one
 * shared GetMap query and a layer and style suffix. The query has four %f placeholders for the
 * bounding box, which WMSTileCreator fills in for each tile. Each getter passes its finished
 * template and tile size to WMSTileCreator.create and gets a new provider on every call.
 */
package pl.dormeren.amistad.pttk.tiles

import com.google.android.gms.maps.model.TileProvider

object TileProviderFactory {
    var defaultConfig =
        "?service=WMS&version=1.3.0&request=GetMap&bbox=%f,%f,%f,%f&width=512&height=512&crs=EPSG:4326&format=image/png&transparent=true"
        private set

    var client = "guest"
        private set
    /**
     * The client value is put into this address once, when the object is initialized.
     */
    private var geoPortalTopo =
        "http://mapy.geoportal.gov.pl/wss/service/img/${client}/TOPO/MapServer/WMSServer"
    private var geoPortalOrto = "https://mapy.geoportal.gov.pl/wss/service/PZGIK/ORTO/WMS/StandardResolution"
    private var geoPortalShadow = "http://mapy.geoportal.gov.pl/wss/service/PZGIK/NMT/GRID1/WMS/ShadedRelief"
    private var skOrto = "https://zbgisws.skgeodesy.sk/zbgis_ortofoto_wms/service.svc/get"

    /**
     * Kotlin initializes object properties in declaration order, so defaultConfig and the base
     * addresses must stay declared above these templates. Otherwise they would still be unset when
     * these strings are joined.
     */
    private var geoPortalTopoUrl = geoPortalTopo + defaultConfig + "&layers=Raster&styles=default"
    private var geoPortalOrtoUrl = geoPortalOrto + defaultConfig + "&layers=Raster&styles=default"
    private var skOrtoUrl = skOrto + defaultConfig + "&layers=1&styles=default"
    private var geoPortalShadowUrl = geoPortalShadow + defaultConfig + "&layers=Raster&styles=default"

    /**
     * width and height set the tile size for UrlTileProvider; the WMS image size stays 512 from
     * defaultConfig.
     */
    fun getGeoPortalShadowTileProvider(width:Int = 512, height:Int = 512):TileProvider =
        WMSTileCreator.create(geoPortalShadowUrl,width,height)

    fun getGeoPortalOrtoTileProvider(width:Int = 512, height:Int = 512):TileProvider =
        WMSTileCreator.create(geoPortalOrtoUrl,width,height)

    fun getGeoPortalTopoTileProvider(width:Int = 512, height:Int = 512):TileProvider =
        WMSTileCreator.create(geoPortalTopoUrl, width, height)

    fun getSkOrtoTileProvider(width:Int = 512, height:Int = 512) =
        WMSTileCreator.create(skOrtoUrl,width,height)
}
