/*
 * Push-logging facade that forwards every IPushLogger call to an internal PushLogger.
 */
package pl.norririo.framework.core_dormeren_framework.logger

class DormerenLogger(pushLog: Boolean) : IPushLogger by PushLogger(pushLog)
