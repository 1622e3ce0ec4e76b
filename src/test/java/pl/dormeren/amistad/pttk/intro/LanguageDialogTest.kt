/*
 * Starts the app from its launch intent and, for each of four languages in turn, opens the
 * language dialog on the intro and picks that language. It then builds the next intro from the
 * intent the old one started. Each round checks three things: the flag drawable, the map button's
 * text and a category name loaded from the content database. The default Locale is saved when the
 * test is constructed and restored after the test, so the last choice does not carry into later
 * tests.
 */
package pl.dormeren.amistad.pttk.intro

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.intro.IntroActivity
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import java.util.Locale

/** The intro's language button, the dialog's choice, the intro again with that flag, its own texts and content names in it. */
@RunWith(RobolectricTestRunner::class)
class LanguageDialogTest {
    /**
     * This is read when the test instance is created, before any language has been chosen.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun tearDown() = Locale.setDefault(defaultLocale)

    @Test
    fun chosenLanguageSetsFlagAndContentNames() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // This is a var because each choice finishes the current intro and a new instance replaces
        // it.
        var intro: Activity = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)

        listOf(
            Triple(R.id.language_de, R.drawable.de_flag, "Berghütten" to "Karte"),
            Triple(R.id.language_sk, R.drawable.sk_flag, "Chaty" to "Mapa"),
            Triple(R.id.language_en, R.drawable.uk_flag, "Mountain huts" to "Map"),
            Triple(R.id.language_pl, R.drawable.pl_flag, "Schroniska" to "Mapa"),
        ).forEach { (button, flag, names) ->
            val (hutsCategory, mapButton) = names
            intro.findViewById<View>(R.id.intro_language).performClick()
            // Idling the main looper runs the posted fragment transaction, so the dialog can then
            // be found by its "Language" tag.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = (intro as FragmentActivity).supportFragmentManager.findFragmentByTag("Language") as LanguageDialog
            dialog.requireView().findViewById<View>(button).performClick()
            // Idles again so that the click's effects, finishing the intro and starting the next
            // one, have run before the checks.
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(intro.isFinishing)
            // Robolectric records started activities instead of launching them, so the next intro
            // is built by hand from that recorded intent.
            intro = Robolectric.buildActivity(IntroActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
            val shownFlag = intro.findViewById<ImageButton>(R.id.intro_language).drawable
            // createdFromResId gives the drawable resource the language button now shows, which is
            // compared with the chosen flag.
            assertEquals(flag, shadowOf(shownFlag).createdFromResId)
            // The app's own texts follow the language too.
            assertEquals(mapButton, (Screens.find(intro.findViewById(R.id.intro_map)) { it is TextView } as TextView).text.toString())
            // Item 201 is a mountain hut (category 12).
            assertEquals(hutsCategory, CategoryRepository().loadByItemId(201).blockingGet().single().name)
        }
    }
}
