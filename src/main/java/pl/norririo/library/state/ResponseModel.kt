package pl.norririo.library.state

/**
 * The stages of loading one thing: in progress, loaded (data) or failed.
 */
sealed class ResponseModel<out T> {
    class InProgress<out T> : ResponseModel<T>()
    class Success<out T>(val data: T) : ResponseModel<T>()
    class Failure<out T>(val throwable: Throwable) : ResponseModel<T>()
}
