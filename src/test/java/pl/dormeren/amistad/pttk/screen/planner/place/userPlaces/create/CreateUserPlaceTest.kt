/*
 * Follows a user place from a long-press on the map to the saved row. The long-press cloud starts
 * CreateUserPlaceActivity, Add with no name shows the name error, a gallery result supplies four
 * bytes of photo, and Add then finishes the screen. The stored place must carry the typed name and
 * description, the pressed point's coordinates, a photo file of the same four bytes and visible
 * set. A marker with its name must then appear on the same map.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.create

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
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
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.mapFromIntro
import pl.dormeren.amistad.pttk.userdatabase.UserData.markerTitled
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import java.io.ByteArrayInputStream
import java.io.File

/** Long-press on the map → add to my places → a name is required → a gallery photo → Add saves it and its marker shows. */
@RunWith(RobolectricTestRunner::class)
class CreateUserPlaceTest {

    @Test
    fun longPressCreatesPlaceWithPhotoShownOnMap() {
        val app = RuntimeEnvironment.getApplication()
        val (map, googleMap) = mapFromIntro()
        // The point is kept to compare with the saved coordinates.
        val point = LatLng(50.991, 16.342)
        googleMap.longClick(point)
        waitFor("the long-press cloud") { map.findViewById<View>(R.id.add_to_my_places)?.takeIf { it.isShown } }.performClick()
        val intent = shadowOf(map).nextStartedActivity
        val create = Robolectric.buildActivity(CreateUserPlaceActivity::class.java, intent).setup().get()

        create.findViewById<View>(R.id.add).performClick()
        // Add with an empty name shows the error; typing the name hides it without another click.
        assertTrue(create.findViewById<View>(R.id.name_error).isShown)
        create.findViewById<EditText>(R.id.name).setText("Źródełko")
        assertFalse(create.findViewById<View>(R.id.name_error).isShown)
        create.findViewById<EditText>(R.id.description).setText("Zimna woda")

        create.findViewById<View>(R.id.from_gallery).performClick()
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        // The shadow resolver serves these four bytes for the picked URI, so the saved photo file
        // must be four bytes long.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)))
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitFor("the photo preview") { create.findViewById<View>(R.id.photo_layout).isShown }

        create.findViewById<View>(R.id.add).performClick()
        // Add closes the screen once the place is saved, and the stored row is read only after
        // that.
        waitFor("the screen closed") { create.isFinishing }
        // single fails unless exactly one place is stored.
        val saved = offMain { koin<MyPlaceDao>().getAllPlaces().blockingGet() }.single()
        assertEquals("Źródełko", saved.name)
        assertEquals("Zimna woda", saved.description)
        // The 1e-9 tolerance means the pressed point must be stored unchanged.
        assertEquals(point.latitude, saved.latitude, 1e-9)
        assertEquals(point.longitude, saved.longitude, 1e-9)
        assertEquals(4L, File(saved.photoPath!!).length())
        assertTrue(saved.visible)
        waitFor("the place's marker") { googleMap.markerTitled("Źródełko") }
    }
}
