/*
 * Checks when the intro shows its review dialog and what a positive answer sends.
 * introReviewDialog starts a fresh IntroActivity, idles the main looper so its fragments are
 * attached, and returns the ReviewDialog or null. Between the two starts, the ReviewFactory taken
 * from Koin records one more application start, and the test waits until it reports that a review
 * is due.
 */
package pl.dormeren.amistad.pttk.screen.intro

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog

/** The intro asks for a review only from the second happy session on; the review goes to the review server. */
@RunWith(RobolectricTestRunner::class)
class IntroReviewTest {

    @Test
    fun reviewDialogFromSecondSessionSendsReview() {
        val server = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // singleOrNull returns null both when no ReviewDialog is attached and when more than one
        // is.
        fun introReviewDialog() = (Host.start(Intent(app, IntroActivity::class.java), maxHops = 0) as FragmentActivity)
            .also { shadowOf(Looper.getMainLooper()).idle() }
            .supportFragmentManager.fragments.filterIsInstance<ReviewDialog>().singleOrNull()

        // The App counts its own start: one happy session is not enough.
        assertNull(introReviewDialog())
        val factory = GlobalContext.get().koin.get<ReviewFactory>()
        factory.create().applicationStarted() // the next start, as App.onCreate counts it
        // Polls shouldAskForReview on newly created review objects until the start recorded above
        // shows up.
        Host.waitFor("a review due", 5_000) { factory.create().shouldAskForReview }

        val dialog = introReviewDialog()!!.dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the toast that follows the positive button's click, and only then are the
        // toast and the server checked.
        Host.waitFor("the thanks", 5_000) { ShadowToast.getLatestToast() }

        assertEquals("Thank you for your review!", ShadowToast.getTextOfLatestToast())
        // server.reviews holds the review bodies the StubServer received, as maps, and the last
        // one comes from this click.
        val review = server.reviews.last() as Map<*, *>
        // Casting the rating to Number and then calling toInt accepts whatever numeric type the
        // body was parsed into, so for example 5.0 becomes 5.
        assertEquals(listOf("YOUR_APPLICATION_ID", "1.0.5", 5), listOf(review["applicationId"], review["applicationVersionName"], (review["rating"] as Number).toInt()))
    }
}
