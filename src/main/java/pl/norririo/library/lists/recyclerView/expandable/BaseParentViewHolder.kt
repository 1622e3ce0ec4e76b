package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * A parent row; tapping it expands or collapses its children.
 */
abstract class BaseParentViewHolder<P : Parent<C>, C>(itemView: View) : ParentViewHolder<P, C>(itemView) {

    init {
        setMainItemClickToExpand()
    }

    abstract fun bind(position: Int, parent: P)
}
