package pl.norririo.library.appReviewUiLibrary.initialization

/**
 * Enables the review dialog: until it is given to AppReviewConfiguration.initializeUiModule, no
 * review is asked for.
 */
class AppReviewUiModule
