package pl.norririo.library.mvvm.architecture.lce

import pl.norririo.library.mvvm.architecture.error.RequestFailure

/**
 * Loading, Content or Error: the stages of a result a screen shows.
 */
sealed class Lce<out T> {
    class Loading<out T> : Lce<T>()
    data class Content<out T>(val content: T) : Lce<T>()
    data class Error<out T>(val error: RequestFailure, val message: String = "") : Lce<T>()
}
