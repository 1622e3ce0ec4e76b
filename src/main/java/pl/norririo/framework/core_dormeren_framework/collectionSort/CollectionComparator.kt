package pl.norririo.framework.core_dormeren_framework.collectionSort

/**
 * A named way of ordering a loaded list; [id] tells the options apart in a sort dialog.
 */
class CollectionComparator<T>(val name: String, val id: Int, val comparator: Comparator<T>) {

    fun copy(name: String, id: Int) = CollectionComparator(name, id, comparator)

    fun createCollectionSortOption() = CollectionSortOption(name, id)
}
