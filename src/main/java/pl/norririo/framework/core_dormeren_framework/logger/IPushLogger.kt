/*
 * Contract for reporting push setup choices, token results, message errors, arrivals and event
 * subscriptions; PushLogger implements it and DormerenLogger exposes it.
 */
package pl.norririo.framework.core_dormeren_framework.logger

import android.os.Bundle

interface IPushLogger {
    fun noPushLog()
    fun simplePushLog()
    fun withPushLog()
    fun tokenReceived(token: String)
    fun tokenError(message: String?)
    fun pushMessageError(message: String?)
    fun pushArrived(payload: Bundle)
    fun mismatchPush(simpleName: String)
    fun pushSubscribeSuccessfully(eventName: String)
    fun pushSubscribeFail(eventName: String)
}
