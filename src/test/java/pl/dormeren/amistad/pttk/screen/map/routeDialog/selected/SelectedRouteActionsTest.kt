/*
 * Drives the selected trail's overflow sheet through one shared MapSession. Each action goes
 * through the more helper, which opens the sheet again, waits for the wanted button and clicks it,
 * so reverse, save, share and favourite run in that order against the same selected route. The GPX
 * save is watched through the Downloads provider below, whose insert hands back a URI the test has
 * already bound to an in-memory stream. A second test calls the two option-dialog entry points
 * with no sheet showing.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.selected

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.util.Locale
import android.view.View
import android.widget.Button
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation.NavigationOptionDialogEntryPoint
import pl.norririo.framework.dormeren_framework.planner.PlannerManager
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession

/** The selected route's "more" sheet: reverse, save as GPX into Downloads, share, favourite. */
@RunWith(RobolectricTestRunner::class)
class SelectedRouteActionsTest {

    /**
     * The sheet is opened again on every call. ready lets a caller wait until the button is in the
     * wanted state, such as showing a given label, before clicking, and idle lets the click's work
     * finish.
     */
    private fun MapSession.more(button: Int, ready: (Button) -> Boolean = { true }) {
        activity.findViewById<View>(R.id.selected_panel_more_option_button).performClick()
        val action = waitFor("the sheet") { ShadowDialog.getLatestDialog()?.findViewById<Button>(button)?.takeIf(ready) }
        action.performClick()
        idle()
    }

    @Test
    fun reverseSaveShareAndFavourite() {
        val s = MapSession()
        // "Doliną Bystrzycy" (102) runs from Borowice Rynek to Szyb Anna over segments 3, 4, 8.
        s.selectTrail(LatLng(50.97803, 16.34396), "Doliną Bystrzycy")
        // Read before reversing, so the reversed route can be checked as the same two markers in
        // swapped order.
        val (start, end) = s.routeMarkers()

        s.more(R.id.reverse_trip_button)
        s.waitFor("the reversed route") { s.routeMarkers().let { it.size == 2 && it[0] == end && it[1] == start } }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Installs the Downloads provider under the media store authority, so the app's insert
        // lands in its saved list instead of Robolectric's media provider.
        val downloads = Robolectric.setupContentProvider(Downloads::class.java, MediaStore.AUTHORITY)
        val gpx = ByteArrayOutputStream()
        // The first insert returns the collection URI with /1 appended (saved.size 0 plus 1), so
        // the bytes the app writes to that URI are captured in gpx.
        shadowOf(s.activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), gpx)
        s.more(R.id.download_gpx_button)
        assertEquals("GPX file saved in Downloads", s.waitFor("the saved toast") { ShadowToast.getTextOfLatestToast() })
        assertEquals("Doliną Bystrzycy.gpx", downloads.saved.single().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        // Locale.US keeps a dot as the decimal separator, and seven decimals match the trkpt
        // attribute text; the end marker's latitude must appear among the track points.
        assertTrue(gpx.toString(Charsets.UTF_8.name()).contains(String.format(Locale.US, "<trkpt lat=\"%.7f\"", end.latitude)))

        s.more(R.id.share_trip_button)
        val chooser = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent, whose text is the trail name followed by a link
        // ending in the trail number 102.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(text, text!!.startsWith("Doliną Bystrzycy https://trails.example/") && text.endsWith("/102"))

        // Waiting for the add label makes sure the click adds the trail rather than removing it.
        s.more(R.id.favourites_button) { it.text == "Add to favourites" }
        assertTrue(PlannerManager.observeItem(102).blockingFirst())
    }

    /** Back while no option sheet is showing is left to the screen. */
    @Test
    fun backWithNoSheetShowingIsNotTaken() {
        assertFalse(SelectedRouteOptionDialogEntryPoint().onBackPressed())
        assertFalse(NavigationOptionDialogEntryPoint().onBackPressed())
    }
}

/** The device's Downloads collection: Robolectric's own media provider refuses the GPX MIME type, which Downloads takes. */
class Downloads : ContentProvider() {
    val saved = mutableListOf<ContentValues>()
    override fun onCreate() = true
    /**
     * Returns uri/1 for the first insert, uri/2 for the second and so on, and keeps each inserted
     * row in saved; a null values argument throws at the !!.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${saved.size + 1}").also { saved += values!! }
    /**
     * Query, type, delete and update do nothing: the test never reads rows back or changes them.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
