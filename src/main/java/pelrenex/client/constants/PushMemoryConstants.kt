/*
 * Groups string keys in a companion object, so they are reached through the interface name without
 * implementing it.
 */
package pelrenex.client.constants

interface PushMemoryConstants {

    companion object {
        /**
         * Being val rather than const, these are not compile-time constants and cannot be used in
         * annotations.
         */
        val APP_SHARED_PREF_KEY = "PUSH_MEMORY"
        val GOOGLE_PLAY_SERVICES_SUPPORT = "GOOGLE_PLAY_SERVICES_SUPPORT"
        val SUBSCRIBER_ID = "SUBSCRIBER_ID"
        val SENDER_ID = "SENDER_ID"
        val EVENT_SET = "EVENT_SET"
        val BROADCAST_LISTENING = "BROADCAST_LISTENING"
        val SUB_TO_BROADCAST = "SUB_TO_BROADCAST"
        val REGISTERED = "REGISTERED"
    }

}
