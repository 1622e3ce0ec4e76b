/*
 * Models three push setups. facade returns a PushFacade only for WithPush. WithPush and
 * WithSimplePush each supply a notification creator, while NoPush keeps the null default.
 */
package pelrenex.client

sealed class PushSettings {
    val facade: PushFacade?
        get() = when (this) {
            is NoPush -> null
            is WithSimplePush -> null
            is WithPush -> pushFacade
        }
    open val notificationCreator: AbstractNotificationCreator? = null
    class NoPush: PushSettings()
    class WithPush(val pushFacade: PushFacade, override val notificationCreator: AbstractNotificationCreator): PushSettings()
    class WithSimplePush(override val notificationCreator: AbstractNotificationCreator, val dataReceiver: PushReceiver): PushSettings()
}
