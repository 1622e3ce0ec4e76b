package pl.norririo.library.state

/**
 * What a screen shows for its content: a progress indicator, the content or a failure message.
 */
sealed class ResponseState {
    object LOADING : ResponseState()
    object SUCCESS : ResponseState()
    class FAILURE(val message: String) : ResponseState()
}
