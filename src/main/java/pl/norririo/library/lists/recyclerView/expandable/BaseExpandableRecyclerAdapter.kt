/*
 * Forwards each callback of the expandable adapter to viewHolderManager or to the holder itself:
 * the manager picks view types and creates holders, and holders bind themselves. Parent view types
 * are recorded as getParentViewType returns them, so isParentViewType can later tell parent types
 * from child types.
 */
package pl.norririo.library.lists.recyclerView.expandable

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * An expandable list whose view types and holders come from viewHolderManager; each holder binds
 * itself.
 */
abstract class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(
    parentList: MutableList<P>,
    private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    /** Every type the manager has given a parent so far. */
    private val parentViewTypes = mutableSetOf<Int>()

    override fun getParentViewType(parentPosition: Int): Int =
        viewHolderManager.getParentType(parentPosition, parentList[parentPosition]).also { parentViewTypes.add(it) }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
        viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    /**
     * A type counts as a parent type only once getParentViewType has returned it, so a child type
     * equal to any recorded parent type would be taken for a parent.
     */
    override fun isParentViewType(viewType: Int): Boolean = viewType in parentViewTypes

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
        viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
        viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) =
        parentViewHolder.bind(parentPosition, parent)

    /**
     * Child holders also get their parent, looked up in parentList by parentPosition.
     */
    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in P, C>, parentPosition: Int, childPosition: Int, child: C) =
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
}
