/*
 * Item kinds, event and news, each carrying a string key.
 */
package pl.norririo.framework.core_dormeren_framework.intro

enum class DormerenItemType(val key: String) {
    EVENT("event"),
    NEWS("news")
}
