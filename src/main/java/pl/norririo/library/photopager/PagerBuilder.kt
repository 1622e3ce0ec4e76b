package pl.norririo.library.photopager

/**
 * Settings of a photo pager.
 */
class PagerBuilder {
    var parallaxDisabled: Boolean = false
        private set

    /**
     * Layout laid over the pager, holding the page counter text ([counterId]); 0 for none.
     */
    var layoutRes: Int = 0
        private set

    var counterId: Int = 0
        private set

    fun setParallaxDisabled(disabled: Boolean): PagerBuilder = apply { parallaxDisabled = disabled }

    fun setLayoutRes(layoutRes: Int): PagerBuilder = apply { this.layoutRes = layoutRes }

    fun setCounterId(counterId: Int): PagerBuilder = apply { this.counterId = counterId }
}
