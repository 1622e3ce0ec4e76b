package pl.norririo.framework.core.decorators

/**
 * Wraps an HTML fragment in a page with the chosen font, colour, size and alignment.
 */
class WebViewDecorator {

    private val rules = mutableListOf<String>()
    private var fontFace = ""

    /**
     * Content never gets wider than the view.
     */
    fun removeHorizontalScroll() = apply {
        rules += "max-width: 100%; word-wrap: break-word; overflow-x: hidden;"
    }

    fun setTextAligment(alignment: String) = apply { rules += "text-align: $alignment;" }

    /**
     * Uses the font file at [path] (e.g. file:///android_asset/font.ttf) under the name [name].
     */
    fun setFont(path: String, name: String) = apply {
        fontFace = "@font-face { font-family: '$name'; src: url('$path'); }"
        rules += "font-family: '$name';"
    }

    fun setFontColor(color: String) = apply { rules += "color: $color;" }

    fun setFontSize(size: String) = apply { rules += "font-size: $size;" }

    fun build(content: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<style>$fontFace body { ${rules.joinToString(" ")} } img { max-width: 100%; height: auto; }</style>" +
            "</head><body>$content</body></html>"
}
