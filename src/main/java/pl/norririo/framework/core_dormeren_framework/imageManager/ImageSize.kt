package pl.norririo.framework.core_dormeren_framework.imageManager

/**
 * Image sizes the content server renders; text is the size's name in image URLs.
 */
enum class ImageSize(val text: String) {
    XSMALL("xsmall"),
    SMALL("small"),
    MEDIUM("medium"),
    XXLARGE("xxlarge")
}
