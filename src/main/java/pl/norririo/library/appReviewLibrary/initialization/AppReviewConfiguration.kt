package pl.norririo.library.appReviewLibrary.initialization

import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule

/**
 * The app's identity towards the review server at appReviewServiceBaseUrl. Reviews are asked for
 * only once a UI module is initialized.
 */
class AppReviewConfiguration(
    val appReviewServiceBaseUrl: String,
    val applicationId: String,
    val applicationVersionName: String,
    val isDebug: Boolean
) {
    internal var uiModule: AppReviewUiModule? = null
        private set

    fun initializeUiModule(uiModule: AppReviewUiModule) {
        this.uiModule = uiModule
    }

    /**
     * The factory is also registered in Koin, so screens can get it from there.
     */
    fun initializeFactory(happySessionConfig: HappySessionConfig): ReviewFactory =
        ReviewFactory(this, happySessionConfig).also { factory ->
            loadKoinModules(module { single { factory } })
        }
}
