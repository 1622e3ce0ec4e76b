/*
 * Cast shorthand, plus an identity call that forces a when to be exhaustive.
 */
package pl.norririo.framework.core.extensions

inline fun <reified T:Any> Any.asA() = this as T

fun <T : Any?> T.exhaustive(): T = this
