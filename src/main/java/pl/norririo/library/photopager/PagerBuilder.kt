package pl.norririo.library.photopager

/**
 * Settings of a photo pager.
 */
class PagerBuilder {
    var parallaxDisabled: Boolean = false
        private set

    fun setParallaxDisabled(disabled: Boolean): PagerBuilder = apply { parallaxDisabled = disabled }
}
