/*
 * Default font color, family, size and asset path for web view text, each overridable.
 */
package pl.norririo.framework.core_dormeren_framework.configuration

open class BaseFontSettings {
    open val WEB_VIEW_FONT_COLOR = "#484848"
    open val WEB_VIEW_FONT = "roboto_regular"
    open val WEB_VIEW_FONT_SIZE = "15px"
    open val WEB_VIEW_FONT_PATH = "file:///android_asset/roboto_regular.ttf"
}
