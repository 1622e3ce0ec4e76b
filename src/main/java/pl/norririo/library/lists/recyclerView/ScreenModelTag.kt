package pl.norririo.library.lists.recyclerView

/**
 * A hint sent along with a new list telling the adapter what to do when it shows it.
 */
enum class ScreenModelTag {
    EMPTY_TAG,
    SCROLL_TO_TOP
}
