package pl.norririo.framework.core_dormeren_framework.gpx

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import java.util.Locale

object GpxConverter {

    /**
     * A GPX 1.1 document with one track named name holding points in order; a point's elevation is
     * written only when its altitude is known.
     */
    fun createGpxFromPoints(points: List<LatLngAlt>, name: String = ""): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<gpx version=\"1.1\" creator=\"dormeren\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
        append("<trk><name>").append(escape(name)).append("</name><trkseg>\n")
        points.forEach { point ->
            append(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\">", point.latitude, point.longitude))
            if (point.altitude != LatLngAlt.UNKNOWN_ALTITUDE) {
                append(String.format(Locale.US, "<ele>%.1f</ele>", point.altitude))
            }
            append("</trkpt>\n")
        }
        append("</trkseg></trk>\n</gpx>\n")
    }

    private fun escape(text: String) = text
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
