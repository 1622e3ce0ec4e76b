/*
 * Two tests run against the stub plan server. The first imports plans through the import dialog,
 * by typed code and by a scanned QR result. It checks that a short code keeps the import button
 * disabled, that an unknown code shows the download error toast, and that both imported codes end
 * up in the trip table. The second loads a plan over the network, saves it, taps its row and opens
 * the map from the row's intent, expecting the trip's name, its place markers and a camera near
 * its area. openImport is the shared step that taps a button and waits for the dialog.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trips.screen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.planner.network.PttkTripNetwork
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.openMap
import pl.dormeren.amistad.pttk.userdatabase.UserData.shownText
import pl.dormeren.amistad.pttk.userdatabase.UserData.startedApp
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

/** Planned trips, imported by code or QR from the plan server, listed, and opened on the map. */
@RunWith(RobolectricTestRunner::class)
class PlannedTripsTest {

    /**
     * Clicks the given button, then waits until the child fragment manager holds the dialog under
     * importDialogTag and its view is created, since the dialog's fields are read right after.
     */
    private fun openImport(list: UserTripListActivity, button: Int): ImportDialog {
        list.findViewById<View>(button).performClick()
        val fragment = list.dataFragment as UserTripListFragment
        return waitFor("the import dialog") {
            (fragment.childFragmentManager.findFragmentByTag(UserTripListFragment.importDialogTag) as ImportDialog?)?.takeIf { it.view != null }
        }
    }

    @Test
    fun importByCodeAndQrListsPlansAndBadCodeSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        StubServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val list = Host.start(Intent(app, UserTripListActivity::class.java), maxHops = 0) as UserTripListActivity
        waitFor("the empty list") { list.findViewById<View>(R.id.empty_layout).isShown }

        // Both import buttons tapped before the dialog shows: one dialog.
        list.findViewById<View>(R.id.import_button2).performClick()
        var dialog = openImport(list, R.id.import_button)
        val code = dialog.requireView().findViewById<EditText>(R.id.code_edit_text)
        val import = dialog.requireView().findViewById<Button>(R.id.import_button)
        code.setText("ZAMK")
        // A four-letter code leaves the button unclickable, while the fourteen-character code here
        // and the six-character "ZAMKI1" later enable it.
        assertFalse(import.isClickable)
        code.setText("NIE-MA-TAKIEGO")
        assertTrue(import.isClickable)
        import.performClick()
        // The stub server has no such code, so the import fails and the toast text is compared.
        waitFor("the error message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.downloading_error_occurred) }

        dialog.requireView().findViewById<View>(R.id.scan_code).performClick()
        val scan = waitFor("the scanner") { shadowOf(list).nextStartedActivityForResult }
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanned text is a URL; the code the test later finds stored is the value of its code
        // parameter.
        shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "https://trails.example/plan?code=BOROWICE-WEEKEND"))
        waitFor("the scanned plan listed") { list.shownText("Weekend w Borowicach") }

        dialog = openImport(list, R.id.import_button2)
        dialog.requireView().findViewById<EditText>(R.id.code_edit_text).setText("ZAMKI1")
        dialog.requireView().findViewById<Button>(R.id.import_button).performClick()
        waitFor("the typed plan listed") { list.shownText("Szlakiem zamków") }
        val codes = offMain { koin<MyTripDao>().getAllTrips().blockingGet() }.map { it.code }
        // The codes are sorted so the order of the stored rows does not matter, and the failed
        // code must not be among them.
        assertEquals(listOf("BOROWICE-WEEKEND", "ZAMKI1"), codes.sorted())
    }

    @Test
    fun tapOnPlannedTripOpensItWithItsPlacesOnMap() {
        val app = RuntimeEnvironment.getApplication()
        startedApp()
        var plan: NetworkUserTrip? = null
        // The subscription fills plan when the response arrives; waitFor then polls until it is
        // non-null.
        PttkTripNetwork().loadUserTrip("ZAMKI1").subscribe { plan = it }
        // blockingAwait returns once the save completes, so the list opened next reads a stored
        // trip.
        koin<UserTripRepository>().saveNetworkTrip(waitFor("the plan") { plan }, "ZAMKI1").blockingAwait()

        val list = Host.start(Intent(app, UserTripListActivity::class.java), maxHops = 0)
        val rows = list.findViewById<RecyclerView>(R.id.my_trips)
        waitFor("the trip's row") { rows.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        val intent = shadowOf(list).nextStartedActivity
        // The row's intent must set this flag to true.
        assertTrue(intent.extras!!.getBoolean(PttkTasks.START_WITH_CUSTOM_LOADER.key))
        val (map, googleMap) = openMap(intent)
        waitFor("the trip in the panel") { map.shownText("Szlakiem zamków") }
        // The trip's places reach the map as (clustered) markers beside the start and end pins; the camera frames the trip.
        waitFor("its places as markers") { googleMap.getShapes("marker").filter { it.get("ZIndex") != 10f }.takeIf { it.isNotEmpty() } }
        val target = googleMap.camera.target
        // The camera target must be within 0.1 degree of 50.98 N, 16.35 E.
        assertEquals(50.98, target.latitude, 0.1)
        assertEquals(16.35, target.longitude, 0.1)
    }
}
