/*
 * Implements IPushLogger by turning each push event into one tagged line through BaseLogger.logln,
 * so output appears only in a develop build while enabled is true. The constructor flag sets
 * enabled, so a caller can silence push logging on its own.
 */
package pl.norririo.framework.core_dormeren_framework.logger

import android.os.Bundle

internal class PushLogger(pushLog : Boolean) : BaseLogger("PUSH LOGGER -> "), IPushLogger {

    init {
        // Overrides the default of true, so passing false mutes every method below even in a
        // develop build.
        enabled = pushLog
    }

    override fun noPushLog() = logln("NoPush configurations picked. Nothing happening")

    override fun simplePushLog() = logln("SimplePush configurations picked. Notification creator will be used both foreground and background.")

    override fun withPushLog() = logln("WithPush configurations picked. Notification creator will be used both foreground and background." +
            "Connection to dormeren push from CMS will be created")

    override fun tokenReceived(token: String) {
        logln("TOKEN RECEIVED $token")
    }

    override fun tokenError(message: String?) {
        logln("TOKEN RECEIVE ERROR $message")
    }

    override fun pushMessageError(message: String?) {
        logln("PUSH MESSAGE ERROR $message")
    }

    override fun pushArrived(payload: Bundle) {
        // keySet() is turned into a List so the keys print as a bracketed list.
        logln("PUSH MESSAGE ARRIVED Bundle = ${payload}Keyset = ${payload.keySet().toList()}")
    }

    override fun mismatchPush(simpleName: String) {
        logln("CLASS $simpleName MISMATCHED NOTIFICATION")
    }

    override fun pushSubscribeSuccessfully(eventName: String) {
        logln("SUBSCRIBED TO EVENT $eventName")
    }

    override fun pushSubscribeFail(eventName: String) {
        logln("FAILED TO SUBSCRIBE TO EVENT $eventName")
    }
}
