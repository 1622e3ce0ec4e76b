/*
 * Holds two compile-time string constants, a token value and an event name.
 */
package pelrenex.client.constants

object PushLibConstants {
    const val EMPTY_TOKEN = "emptyToken"
    const val BROADCAST_EVENT = "broadcast"
}
