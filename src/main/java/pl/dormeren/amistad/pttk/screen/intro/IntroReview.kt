/*
 * Shows the review dialog on the intro screen when the review created by the factory says to ask.
 */
package pl.dormeren.amistad.pttk.screen.intro

import androidx.fragment.app.FragmentManager

import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog

class IntroReview(private val reviewFactory: ReviewFactory) {

    fun showDialogIfNeeded(manager: FragmentManager) {
        // Each call creates a fresh review from the factory, so the decision is made again on
        // every intro create.
        val review = reviewFactory.create()
        if (review.shouldAskForReview) {
            ReviewDialog().apply {
                show(manager, null)
            }
        }
    }
}
