/*
 * Looks up a string resource id through the base application class.
 */
package pl.dormeren.amistad.pttk

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication

fun getString(res: Int): String = BaseDormerenApplication.getString(res)
