/*
 * Gives navigation tags their own type while holding just one String.
 */
package pl.norririo.framework.core_dormeren_framework.navigationDrawer

@JvmInline
value class ActionTag(val tag: String)
