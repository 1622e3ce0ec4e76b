package pl.norririo.library.appReviewLibrary.review

import android.content.Context
import org.koin.core.context.GlobalContext
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig

class ReviewFactory internal constructor(
    private val configuration: AppReviewConfiguration,
    private val happySessionConfig: HappySessionConfig
) {
    /**
     * A review reading the counts kept in the app's "app_review" preferences.
     */
    fun create(): Review {
        val context: Context = GlobalContext.get().koin.get()
        return Review(
            configuration,
            happySessionConfig,
            context.getSharedPreferences("app_review", Context.MODE_PRIVATE)
        )
    }
}
