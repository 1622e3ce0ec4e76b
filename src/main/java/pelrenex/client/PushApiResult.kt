/*
 * A two-valued result, SUCCESS or ERROR, that carries no further detail.
 */
package pelrenex.client

enum class PushApiResult {
    SUCCESS,
    ERROR
}
