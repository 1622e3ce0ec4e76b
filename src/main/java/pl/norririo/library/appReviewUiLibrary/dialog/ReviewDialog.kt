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
        val comment = EditText(context).apply { hint = COMMENT_HINT }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(comment)
        }
        return AlertDialog.Builder(context)
            .setTitle(TITLE)
            .setView(content)
            .setPositiveButton(SEND) { _, _ -> send(ratingBar.rating.toInt(), comment.text.toString()) }
            .setNegativeButton(LATER, null)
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
            Toast.makeText(appContext, if (sent) THANKS else FAILED, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        const val TITLE = "Oceń aplikację"
        const val COMMENT_HINT = "Komentarz (opcjonalnie)"
        const val SEND = "Wyślij"
        const val LATER = "Później"
        const val THANKS = "Dziękujemy za opinię!"
        const val FAILED = "Nie udało się wysłać opinii"
    }
}
