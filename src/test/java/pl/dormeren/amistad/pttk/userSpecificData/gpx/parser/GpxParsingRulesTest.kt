/*
 * Feeds small GPX 1.1 documents to DocumentGpxParser and checks the segments it returns. Tracks
 * and routes become segments, each tagged with the trip id passed in. Waypoints make one segment
 * only when nothing else is in the file. Non-XML input and a point without latitude throw.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.xml.sax.SAXException

/** What the GPX import rests on: which points of a file become segments, and what a bad file does. */
class GpxParsingRulesTest {

    /**
     * Wraps body in a GPX 1.1 root and parses it for trip 7.
     */
    private fun parse(body: String) = DocumentGpxParser().parseSegments(
        """<?xml version="1.0"?><gpx version="1.1" creator="t" xmlns="http://www.topografix.com/GPX/1/1">$body</gpx>""".byteInputStream(), 7
    )

    @Test
    fun tracksAndRoutesGiveSegmentsWaypointsOnlyWhenAlone() {
        val segments = parse(
            """<wpt lat="50.97" lon="16.30"><name>Schronisko</name></wpt>
               <trk><trkseg><trkpt lat="50.98" lon="16.35"><ele>420.5</ele></trkpt><trkpt lat="50.99" lon="16.36"/></trkseg>
                    <trkseg/><trkseg><trkpt lat="51.0" lon="16.4"><ele>500</ele></trkpt></trkseg></trk>
               <rte><rtept lat="50.90" lon="16.20"><ele>380</ele></rtept><rtept lat="50.91" lon="16.21"/></rte>"""
        )
        // The waypoint is dropped, the empty trkseg gives nothing, and the route follows the
        // track's two segments.
        assertEquals(listOf(2, 1, 2), segments.map { it.points.size })
        assertTrue(segments.all { it.tripId == 7L })
        val first = segments[0].points
        assertEquals(listOf(50.98, 16.35, 420.5), listOf(first[0].latitude, first[0].longitude, first[0].elevation))
        assertEquals(listOf(50.98, 50.99), listOf(segments[0].firstPoint.latitude, segments[0].lastPoint.latitude))
        // A point without ele gets elevation 0.0.
        assertEquals(0.0, first[1].elevation, 0.0)
        assertEquals(50.90, segments[2].points[0].latitude, 0.0)

        // With waypoints alone, all of them form one segment in file order.
        val waypoints = parse("""<wpt lat="50.97" lon="16.30"><ele>610</ele></wpt><wpt lat="50.96" lon="16.31"/>""").single().points
        assertEquals(listOf(50.97, 50.96), waypoints.map { it.latitude })
        assertEquals(610.0, waypoints[0].elevation, 0.0)
    }

    @Test
    fun badInputFailsOrGivesNoSegments() {
        assertThrows(SAXException::class.java) { DocumentGpxParser().parseSegments("just some notes".byteInputStream(), 1) }
        assertThrows(NumberFormatException::class.java) { parse("""<trk><trkseg><trkpt lon="16.35"/></trkseg></trk>""") }
        // A track whose only segment is empty yields no segment at all, not an empty one.
        assertEquals(0, parse("""<trk><name>empty</name><trkseg/></trk>""").size)
    }
}
