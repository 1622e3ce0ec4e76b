/*
 * Tests how plan and GPX imports turn network and file data into stored rows. plan() builds a
 * NetworkUserTrip from JSON with Gson, as the app reads a response, and takes one JSON coordinate
 * array per segment. The first test maps that object with UserTripWithSegmentsModel.from and
 * checks the mapping. The second drives the real trip list and import dialog against the stub
 * server. The third saves two plans and one GPX file through the app's repositories from koin and
 * reads every trip, segment and point back through the DAOs.
 */
package pl.dormeren.amistad.pttk.userrepository

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.planner.my_trips.screen.ImportDialog
import pl.dormeren.amistad.pttk.screen.planner.my_trips.screen.UserTripListActivity
import pl.dormeren.amistad.pttk.screen.planner.my_trips.screen.UserTripListFragment
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.GpxDataConverter
import pl.dormeren.amistad.pttk.userSpecificData.gpx.parser.DocumentGpxParser
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripWithSegmentsModel
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

/** The rules a plan import and a GPX import rest on: the response's status and coordinates, and the ids of the stored rows. */
@RunWith(RobolectricTestRunner::class)
class PlanImportRulesTest {

    /** A plan response as the app reads it (Retrofit's Gson converter). */
    private fun plan(vararg segments: String) = Gson().fromJson(
        """{"id":0,"status":"OK","data":{"title":"Plan","length":2.5,"duration":40.0,"items":[{"id":201,"distance":0.4}],
           "segments":[${segments.joinToString { """{"id":"7","coordinates":$it,"length":1.2,"rev":0}""" }}]}}""",
        NetworkUserTrip::class.java
    )

    @Test
    fun coordinatesAreLongitudeLatitudeElevationAndAShortOneFails() {
        // Each coordinate is longitude, latitude, elevation: [16.35,50.98,420.5] gives latitude
        // 50.98, longitude 16.35 and elevation 420.5, and a null elevation becomes 0.0. The trip's
        // lat/lng come from that first point, and its items hold the ids of the plan's items
        // (201).
        val model = UserTripWithSegmentsModel.from(plan("[[16.35,50.98,420.5],[16.36,50.99,null]]"), "KOD12")
        val points = model.segments.single().segmentPoints
        assertEquals(listOf(50.98, 16.35, 420.5), listOf(points[0].latitude, points[0].longitude, points[0].elevation))
        assertEquals(0.0, points[1].elevation, 0.0)
        assertEquals(listOf(50.98, 16.35), listOf(model.trip.lat, model.trip.lng))
        assertEquals(listOf(201), model.trip.items)
        // A coordinate with only two numbers has no elevation index, so the mapping throws instead
        // of making a point.
        assertThrows(IndexOutOfBoundsException::class.java) { UserTripWithSegmentsModel.from(plan("[[16.35,50.98]]"), "KOD12") }
    }

    @Test
    fun planWhoseStatusIsNotOkIsNotSaved() {
        val app = RuntimeEnvironment.getApplication()
        StubServer.start()
        val list = Host.start(Intent(app, UserTripListActivity::class.java), maxHops = 0) as UserTripListActivity
        // The dialog is a child fragment of the list fragment under importDialogTag and appears
        // asynchronously, so waitFor polls until its view exists.
        list.findViewById<View>(R.id.import_button2).performClick()
        val fragment = list.dataFragment as UserTripListFragment
        val dialog = waitFor("the import dialog") {
            (fragment.childFragmentManager.findFragmentByTag(UserTripListFragment.importDialogTag) as ImportDialog?)?.view
        }
        // The test relies on the stub server answering this code with a status other than OK.
        dialog.findViewById<EditText>(R.id.code_edit_text).setText("LATO2019")
        dialog.findViewById<Button>(R.id.import_button).performClick()
        // Waiting for the error toast first means the import has finished before the database is
        // read, so the zero count below is not just read too early.
        waitFor("the error message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.downloading_error_occurred) }
        assertEquals(0, offMain { koin<MyTripDao>().getAllTrips().blockingGet() }.size)
    }

    @Test
    fun importedTripsSegmentsAndPointsGetTheirOwnIds() {
        val trips = koin<UserTripRepository>()
        // PLAN1 has two segments and PLAN2 one, and the GPX file below adds one track segment.
        // Each segment has two points, giving 4 segments and 8 points in total.
        trips.saveNetworkTrip(plan("[[16.35,50.98,420],[16.36,50.99,430]]", "[[16.36,50.99,430],[16.37,51.0,440]]"), "PLAN1").blockingAwait()
        trips.saveNetworkTrip(plan("[[16.30,50.90,300],[16.31,50.91,310]]"), "PLAN2").blockingAwait()
        val gpx = """<gpx><trk><trkseg><trkpt lat="50.9" lon="16.3"/><trkpt lat="50.95" lon="16.32"/></trkseg></trk></gpx>"""
        offMain {
            koin<GpxTripRepository>().saveTrip(koin<GpxDataConverter>().convert("a.gpx", DocumentGpxParser().parseSegments(gpx.byteInputStream(), 1)))
        }

        // The !! fails if a trip that is listed cannot be read back with its segments.
        val userTrips = offMain { koin<MyTripDao>().getAllTrips().blockingGet().map { koin<MyTripDao>().getTripWithSegments(it.id)!! } }
        val gpxTrips = offMain { koin<GpxTripDao>().getGpxTripsWithSegments() }
        // Both kinds share the segment table, told apart by type.
        assertEquals(listOf(2, 1), userTrips.map { trip -> trip.segments.count { it.segment.type == "USER" } })
        // Every segment's tripId must equal its owning trip's id. The GPX trip id is converted to
        // Long to compare with the segment's tripId.
        val segments = userTrips.flatMap { trip -> trip.segments.filter { it.segment.type == "USER" }.onEach { assertEquals(trip.trip.id, it.segment.tripId) } } +
            gpxTrips.single().let { trip -> trip.segments.filter { it.segment.type == "GPX" }.onEach { assertEquals(trip.trip.id.toLong(), it.segment.tripId) } }
        val points = segments.flatMap { segment -> segment.segmentPoints.onEach { assertEquals(segment.segment.id, it.segmentId) } }
        // Four distinct segment ids and eight distinct point ids mean no id was reused across the
        // two plans and the GPX trip, although they share tables.
        assertEquals(4, segments.map { it.segment.id }.toSet().size)
        assertEquals(8, points.map { it.id }.toSet().size)
        // Also checks that no stored trip, segment or point has an id of zero or below.
        assertTrue(userTrips.all { it.trip.id > 0 } && segments.all { it.segment.id > 0 } && points.all { it.id > 0 })
    }
}
