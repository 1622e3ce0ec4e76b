package pl.norririo.framework.core_dormeren_framework.gpx

import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment

/**
 * Reads a GPX document into segments: one per track segment (trkseg) and one per route (rte), or,
 * in a file of waypoints (wpt) alone, one through them; each made by the subclass from its points;
 * a point without ele gets elevation 0.
 */
abstract class BaseGpxParser<S : MapSegment, P : MapPoint> {

    abstract fun createPoint(pointsIndex: Int, latitude: Double, longitude: Double, elevation: Double): P

    abstract fun createSegment(tripId: Int, segmentPoints: MutableList<P>, color: Int): S

    /**
     * Segments with no points are left out; segmentId is handed to every segment as its trip id.
     */
    fun parseSegments(inputStream: InputStream, segmentId: Int): List<S> {
        val document = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(inputStream)
        val lines = document.getElementsByTagNameNS("*", "trkseg").elements().map { it to "trkpt" } +
                document.getElementsByTagNameNS("*", "rte").elements().map { it to "rtept" }
        return segments(lines, segmentId).ifEmpty { segments(listOf(document.documentElement to "wpt"), segmentId) }
    }

    private fun segments(groups: List<Pair<Element, String>>, segmentId: Int): List<S> =
        groups.mapNotNull { (group, pointTag) ->
            val points = group.getElementsByTagNameNS("*", pointTag).elements().mapIndexed { index, point ->
                val elevation = point.getElementsByTagNameNS("*", "ele").elements().firstOrNull()
                    ?.textContent?.trim()?.toDoubleOrNull() ?: 0.0
                createPoint(index, point.getAttribute("lat").toDouble(), point.getAttribute("lon").toDouble(), elevation)
            }
            if (points.isEmpty()) null else createSegment(segmentId, points.toMutableList(), 0)
        }

    private fun org.w3c.dom.NodeList.elements(): List<Element> = (0 until length).map { item(it) as Element }
}
