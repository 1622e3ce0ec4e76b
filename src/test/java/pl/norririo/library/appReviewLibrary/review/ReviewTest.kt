/*
 * Steps one Review through a fixed order of calls, checking shouldAskForReview after each: two
 * applicationStarted calls, dialogShown, two more calls and a wait, then send to the stub server
 * started first. Each check rests on the counts and times the earlier calls left, so the steps
 * cannot be reordered.
 */
package pl.norririo.library.appReviewLibrary.review

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import kotlin.time.Duration.Companion.milliseconds

/** The rules of the review prompt: enough happy sessions since the last dialog, enough time after it, never once sent. */
@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    @Test
    fun asksAfterSessionsAndTimeGapUntilReviewSent() {
        val server = StubServer.start()
        val configuration = AppReviewConfiguration("https://review-server.example:8443/review/", "app", "1.0.5", false)
            .apply { initializeUiModule(AppReviewUiModule()) }
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("review_rules", Context.MODE_PRIVATE)
        // Two sessions and 300 ms after the dialog, matching the two starts each prompt needs and
        // the sleep below.
        val review = Review(configuration, HappySessionConfig(2, 300.milliseconds), preferences)

        review.applicationStarted()
        assertFalse(review.shouldAskForReview)
        review.applicationStarted()
        assertTrue(review.shouldAskForReview)

        review.dialogShown()
        review.applicationStarted()
        // dialogShown restarts the session count: one start after it is not enough.
        assertFalse(review.shouldAskForReview)
        review.applicationStarted()
        assertFalse(review.shouldAskForReview) // sessions enough again, the dialog too recent
        Thread.sleep(300)
        assertTrue(review.shouldAskForReview)

        review.send(4, "Dobre szlaki")
        assertEquals("Dobre szlaki", (server.reviews.last() as Map<*, *>)["comment"])
        // Once a review is sent, further sessions no longer make the prompt due.
        review.applicationStarted()
        assertFalse(review.shouldAskForReview)
    }
}
