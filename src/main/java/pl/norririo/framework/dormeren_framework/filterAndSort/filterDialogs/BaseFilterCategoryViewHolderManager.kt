/*
 * Creates and binds the rows of a two-level category list whose check boxes are kept in each
 * ExpandableItemCategory's parentCheck and childCheck flags. A click changes those flags; changed
 * then asks the adapter to refresh that parent and calls the change listener. gatherCategoryIds
 * turns the flags into category ids. gatherFilterOptions builds an IN filter on the item category
 * column from those ids, and gatherSelectedCount counts them. The adapter reference is taken from
 * the RecyclerView when a row is created, so clicks refresh the rows only once rows exist.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Rows of a category tree with check boxes (category_parent_check / category_child_check).
 * Checking a parent checks all its children; a parent is checked when all its children are.
 * Every change by the user is told to onPickedCategoryListChange.
 */
open class BaseFilterCategoryViewHolderManager(
    layoutInflater: LayoutInflater,
    private var onPickedCategoryListChange: () -> Unit = {}
) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    // Overridable row layouts; the holders look up views by id in them and skip any view that is
    // missing.
    open val filterCategoryParentLayoutId: Int = R.layout.row_selectable_category_parent

    open val filterCategoryChildLayoutId: Int = R.layout.row_selectable_category_child

    /**
     * The adapter of the list the rows are made for; known once the first row is created.
     */
    var adapter: BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>? = null
        // Set only through findAdapter.
        private set

    // Replaces any listener given to the constructor; only one listener is kept.
    fun setOnPickedCategoryListChange(listener: () -> Unit) {
        onPickedCategoryListChange = listener
    }

    // Every parent row uses one view type and every child row another, so the layout ids alone
    // decide how the rows look.
    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int = PARENT_TYPE

    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int = CHILD_TYPE

    override fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        // Takes the adapter from the parent RecyclerView before the row exists, so its click
        // handlers can notify it.
        findAdapter(parent)
        return ParentHolder(layoutInflater.inflate(filterCategoryParentLayoutId, parent, false))
    }

    override fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        findAdapter(parent)
        return ChildHolder(layoutInflater.inflate(filterCategoryChildLayoutId, parent, false))
    }

    /**
     * The ids of the checked categories: a checked parent's own id and its checked children's.
     */
    fun gatherCategoryIds(list: List<ExpandableItemCategory>): List<Int> = list.flatMap { category ->
        val children = category.itemCategory.childCategories
            .filterIndexed { index, _ -> category.childCheck.getOrElse(index) { false } }
            .map { it.id }
        // Example: parent 10 with children 11, 12, 13 and childCheck [true, false, true] gives
        // [10, 11, 13] when parentCheck is set and [11, 13] when it is not; a childCheck shorter
        // than the children counts the missing entries as unchecked.
        if (category.parentCheck) listOf(category.itemCategory.parentCategory.id) + children else children
    }

    /**
     * Keeps the items of the checked categories.
     */
    open fun gatherFilterOptions(list: List<@JvmSuppressWildcards ExpandableItemCategory>): FilterOption =
        FilterOption.IN(CATEGORY_COLUMN, gatherCategoryIds(list))

    /**
     * How many categories are checked.
     */
    fun gatherSelectedCount(list: List<ExpandableItemCategory>): Int = gatherCategoryIds(list).size

    // Leaves adapter unchanged when parent is not a RecyclerView or its adapter is of another
    // type.
    private fun findAdapter(parent: ViewGroup?) {
        @Suppress("UNCHECKED_CAST")
        ((parent as? RecyclerView)?.adapter as? BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>)
            ?.let { adapter = it }
    }

    // Refreshes that parent's rows so the other boxes show the new flags, then tells the listener;
    // with no adapter yet, only the listener runs.
    private fun changed(parentPosition: Int) {
        adapter?.notifyParentChanged(parentPosition)
        onPickedCategoryListChange()
    }

    private inner class ParentHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        private val name: TextView? = itemView.findViewById(R.id.category_parent_name)
        private val icon: ImageView? = itemView.findViewById(R.id.category_parent_icon)
        /**
         * Null when the layout lacks the view; every use goes through ?., so such a row simply
         * shows less.
         */
        private val check: CheckBox? = itemView.findViewById(R.id.category_parent_check)

        override fun bind(position: Int, parent: ExpandableItemCategory) {
            val category = parent.itemCategory.parentCategory
            name?.text = category.name
            BaseDormerenApplication.imageManager.loadCategoryIcon(category.id, icon)
            // Set before the click listener is attached, and a click listener does not fire on
            // programmatic changes, so binding never changes the flags.
            check?.isChecked = parent.parentCheck
            check?.setOnClickListener {
                parent.parentCheck = check.isChecked
                // Checking or unchecking a parent applies the same state to every child.
                parent.childCheck.indices.forEach { parent.childCheck[it] = check.isChecked }
                changed(position)
            }
        }
    }

    private inner class ChildHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
        private val name: TextView? = itemView.findViewById(R.id.category_child_name)
        private val icon: ImageView? = itemView.findViewById(R.id.category_child_icon)
        private val check: CheckBox? = itemView.findViewById(R.id.category_child_check)

        override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
            name?.text = child.name
            BaseDormerenApplication.imageManager.loadCategoryIcon(child.id, icon)
            // childCheck must have an entry for each child position, or this index throws.
            check?.isChecked = parent.childCheck[childPosition]
            check?.setOnClickListener {
                parent.childCheck[childPosition] = check.isChecked
                // Example: childCheck [true, true, false] leaves the parent unchecked; checking
                // the last child makes all true and checks the parent.
                parent.parentCheck = parent.childCheck.all { it }
                changed(parentPosition)
            }
        }
    }

    private companion object {
        const val PARENT_TYPE = 0
        const val CHILD_TYPE = 1
        /**
         * Qualified with the table name item.
         */
        const val CATEGORY_COLUMN = "item.category_id"
    }
}
