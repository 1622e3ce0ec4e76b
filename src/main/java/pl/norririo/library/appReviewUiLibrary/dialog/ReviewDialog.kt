package pl.norririo.library.appReviewUiLibrary.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import pl.dormeren.amistad.pttk.R
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.appReviewLibrary.review.Review
import pl.norririo.library.appReviewLibrary.review.ReviewFactory

/**
 * Asks for a star rating and an optional comment and sends them to the review server. Showing it
 * counts as a dialog for the happy-session rules.
 */
class ReviewDialog : DialogFragment() {

    private val review: Review by lazy { GlobalContext.get().koin.get<ReviewFactory>().create() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) review.dialogShown()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val ratingBar = RatingBar(context).apply { numStars = 5; stepSize = 1f; rating = 5f }
        val comment = EditText(context).apply { hint = getString(R.string.review_comment_hint) }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(comment)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.review_title)
            .setView(content)
            .setPositiveButton(R.string.review_send) { _, _ -> send(ratingBar.rating.toInt(), comment.text.toString()) }
            .setNegativeButton(R.string.review_later, null)
            .create()
    }

    /**
     * Outlives the dialog, which closes at once.
     */
    private fun send(rating: Int, comment: String) {
        val appContext = requireContext().applicationContext
        val review = review
        GlobalScope.launch(DispatcherProvider.main) {
            val sent = withContext(DispatcherProvider.IO) { runCatching { review.send(rating, comment) }.isSuccess }
            Toast.makeText(appContext, if (sent) R.string.review_thanks else R.string.review_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
