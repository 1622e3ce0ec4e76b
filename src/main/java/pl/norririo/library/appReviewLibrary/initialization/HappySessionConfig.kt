package pl.norririo.library.appReviewLibrary.initialization

import kotlin.time.Duration

/**
 * When to ask for a review: after at least minHappySessions app starts since the last dialog, and
 * no sooner than minTimeBetweenDialogs after it.
 */
class HappySessionConfig(val minHappySessions: Int, val minTimeBetweenDialogs: Duration)
