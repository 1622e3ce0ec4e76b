/*
 * Covers the user's GPX files in two tests that share one three-point GPX document. The first
 * seeds the database through the repository and then drives the list: the empty hint, a tap
 * through to the map panel, sharing from the map's sheet, and a swipe-delete back to the hint. The
 * second drives importing: the picker result makes the list start the add screen, which parses and
 * saves the file and offers map and list buttons. Unparsable content and a missing file both land
 * on the error view and save nothing.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx.AddGpxActivity
import pl.dormeren.amistad.pttk.screen.my_gpx.list.GpxListActivity
import pl.dormeren.amistad.pttk.userSpecificData.gpx.GpxTripLoader
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.GpxDataConverter
import pl.dormeren.amistad.pttk.userSpecificData.gpx.parser.DocumentGpxParser
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.openMap
import pl.dormeren.amistad.pttk.userdatabase.UserData.shownText
import pl.dormeren.amistad.pttk.userdatabase.UserData.startedApp
import pl.dormeren.amistad.pttk.userdatabase.UserData.swipe
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository

/** The GPX list (hint while empty, tap opens the route on the map, swipe deletes) and importing a picked file. */
@RunWith(RobolectricTestRunner::class)
class GpxFilesTest {

    /**
     * Three track points in one segment of a track named Borowice; the import test expects exactly
     * this name and these three points back.
     */
    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
        <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
          <trk><name>Borowice</name><trkseg>
            <trkpt lat="50.9806" lon="16.3548"><ele>420</ele></trkpt>
            <trkpt lat="50.9850" lon="16.3600"><ele>455</ele></trkpt>
            <trkpt lat="50.9900" lon="16.3650"><ele>480</ele></trkpt>
          </trkseg></trk>
        </gpx>"""

    @Test
    fun emptyListHintsImportTapOpensRouteOnMapSwipeDeletes() {
        val app = RuntimeEnvironment.getApplication()
        startedApp()
        var list = Host.start(Intent(app, GpxListActivity::class.java), maxHops = 0)
        // waitFor gets the view only once it is shown, so the text check runs on the visible hint.
        val hint = waitFor("the import hint") { list.findViewById<TextView>(R.id.gpx_list_empty_info).takeIf { it.isShown } }
        assertTrue(hint.text.startsWith(app.getString(R.string.msg_gpx_import_info)))

        // Parsing and saving happen directly rather than through the import screen, which gives
        // the list exactly one stored file.
        val segments = DocumentGpxParser().parseSegments(gpx.byteInputStream(), 1)
        offMain { koin<GpxTripRepository>().saveTrip(koin<GpxDataConverter>().convert("Borowice.gpx", segments)) }
        // A freshly started list shows the saved file's row.
        list = Host.start(Intent(app, GpxListActivity::class.java), maxHops = 0)
        val rows = list.findViewById<RecyclerView>(R.id.gpx_list)
        waitFor("the file's row") { rows.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        // The map is opened from the intent that the row tap started.
        val (map, _) = openMap(waitFor("the map") { shadowOf(list).nextStartedActivity })
        waitFor("the route in the panel") { map.shownText("Borowice") }
        // The panel also shows the gpx label next to the route's name.
        assertNotNull(map.shownText(app.getString(R.string.gpx)))
        // Sharing a GPX route uploads its track.
        map.findViewById<View>(R.id.selected_panel_more_option_button).performClick()
        waitFor("the share button") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.share_trip_button) }.performClick()
        // Sharing goes through a chooser, and the wrapped intent carries the link text.
        val shared = waitFor("the shared link") { shadowOf(map).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://trails.example/trasa/"))

        // Swiping row 0 deletes the file; the DAO is then polled until it is empty, and after that
        // the hint must show again.
        swipe(rows, 0)
        waitFor("the file deleted") { offMain { koin<GpxTripDao>().getGpxTrips() }.isEmpty() }
        waitFor("the hint back") { list.findViewById<View>(R.id.gpx_list_empty_info).isShown }
    }

    @Test
    fun pickedFileIsSavedWithMapAndListButtonsInvalidFileSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        val list = Host.start(Intent(app, GpxListActivity::class.java), maxHops = 0)
        list.findViewById<View>(R.id.gpx_list_import).performClick()
        // Import asks for a document with ACTION_OPEN_DOCUMENT and waits for the result.
        val pick = waitFor("the document picker") { shadowOf(list).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val file = Uri.parse("content://com.android.providers.downloads.documents/document/Borowice.gpx")
        // The picked URI is backed by the GPX text, so the add screen can read it.
        shadowOf(app.contentResolver).registerInputStream(file, gpx.byteInputStream())
        // Delivering RESULT_OK with the URI makes the list start the add screen, which the next
        // line builds from the started intent.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        val add = Robolectric.buildActivity(AddGpxActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitFor("the success") { add.findViewById<View>(R.id.add_gpx_success_title).isShown }
        assertTrue(add.findViewById<View>(R.id.add_gpx_list_button).isShown)
        // Exactly one trip is saved, and its single segment holds the three points.
        val saved = offMain { koin<GpxTripDao>().getGpxTripsWithSegments() }.single()
        assertEquals("Borowice", saved.trip.name)
        assertEquals(3, saved.segments.single().segmentPoints.size)

        add.findViewById<View>(R.id.add_gpx_map_button).performClick()
        val toMap = waitFor("the map") { shadowOf(add).nextStartedActivity }
        assertEquals(GlobalMapActivity::class.java.name, toMap.component!!.className)
        // The map is told which trip to show by a GpxTripLoader parcelled under trip_selector;
        // loading it inside offMain yields the saved trip.
        val loader = toMap.extras!!.getParcelable<GpxTripLoader>("trip_selector")!!
        assertEquals("Borowice", offMain { loader.loadTrip() }.name)

        val notGpx = Uri.parse("content://com.android.providers.downloads.documents/document/notes.gpx")
        shadowOf(app.contentResolver).registerInputStream(notGpx, "just some notes".byteInputStream())
        // Plain text under a .gpx name fails to parse: the error view shows, the map button stays
        // hidden and the trip count stays at one.
        val failed = Robolectric.buildActivity(AddGpxActivity::class.java, Intent(app, AddGpxActivity::class.java).setData(notGpx)).setup().get()
        waitFor("the error") { failed.findViewById<View>(R.id.add_gpx_error_title).isShown }
        assertFalse(failed.findViewById<View>(R.id.add_gpx_map_button).isShown)
        assertEquals(1, offMain { koin<GpxTripDao>().getGpxTrips() }.size)

        // A shared file that is gone shows the error too.
        val gone = Uri.fromFile(File(app.filesDir, "gone.gpx"))
        val missing = Robolectric.buildActivity(AddGpxActivity::class.java, Intent(app, AddGpxActivity::class.java).setData(gone)).setup().get()
        waitFor("the error") { missing.findViewById<View>(R.id.add_gpx_error_title).isShown }
    }
}
