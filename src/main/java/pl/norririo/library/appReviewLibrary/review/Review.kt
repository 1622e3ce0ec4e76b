package pl.norririo.library.appReviewLibrary.review

import android.content.SharedPreferences
import org.json.JSONObject
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import java.net.HttpURLConnection
import java.net.URL

/**
 * Counts app starts (happy sessions) and remembers when the review dialog was last shown and
 * whether a review was sent.
 */
class Review internal constructor(
    private val configuration: AppReviewConfiguration,
    private val happySessionConfig: HappySessionConfig,
    private val preferences: SharedPreferences
) {
    /**
     * True when a UI can ask, no review was sent yet, enough sessions passed since the last dialog
     * and the last dialog is at least minTimeBetweenDialogs ago.
     */
    val shouldAskForReview: Boolean
        get() = configuration.uiModule != null &&
            !preferences.getBoolean(REVIEW_SENT, false) &&
            preferences.getInt(HAPPY_SESSIONS, 0) >= happySessionConfig.minHappySessions &&
            System.currentTimeMillis() - preferences.getLong(LAST_DIALOG_TIME, 0L) >=
            happySessionConfig.minTimeBetweenDialogs.inWholeMilliseconds

    fun applicationStarted() {
        preferences.edit().putInt(HAPPY_SESSIONS, preferences.getInt(HAPPY_SESSIONS, 0) + 1).apply()
    }

    /**
     * Starts counting sessions and time anew.
     */
    fun dialogShown() {
        preferences.edit().putInt(HAPPY_SESSIONS, 0).putLong(LAST_DIALOG_TIME, System.currentTimeMillis()).apply()
    }

    /**
     * Posts the rating (1–5) and comment as JSON to <base URL>reviews; blocks, so call it off the
     * main thread. After a successful send the app is not asked again.
     */
    fun send(rating: Int, comment: String) {
        val body = JSONObject()
            .put("applicationId", configuration.applicationId)
            .put("applicationVersionName", configuration.applicationVersionName)
            .put("isDebug", configuration.isDebug)
            .put("rating", rating)
            .put("comment", comment)
            .toString()
            .toByteArray()
        val connection = URL(configuration.appReviewServiceBaseUrl + "reviews").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body) }
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("Review server answered $code")
            preferences.edit().putBoolean(REVIEW_SENT, true).apply()
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val HAPPY_SESSIONS = "happy_sessions"
        const val LAST_DIALOG_TIME = "last_dialog_time"
        const val REVIEW_SENT = "review_sent"
    }
}
