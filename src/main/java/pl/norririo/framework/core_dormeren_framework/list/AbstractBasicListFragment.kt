/*
 * Base list fragment that loads entities through a query builder: loadList runs defaultSqlBuilder
 * through an optional transform and passes the result to the subclass's loadEntities. Loading
 * happens once in onViewCreated, or instead on every onResume when reloadOnResume is true. With
 * enablePlaner set, swipeHandler is attached to the list.
 */
package pl.norririo.framework.core_dormeren_framework.list

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

abstract class AbstractBasicListFragment<T : IdentifiableEntity, SQLB : SqlBuilder> : EntityListFragment<T>() {

    abstract val defaultSqlBuilder: SQLB

    open val enablePlaner: Boolean = false
    /**
     * Read on each use, so an override of enablePlaner counts here too.
     */
    open val reloadOnResume: Boolean get() = enablePlaner


    fun loadList(sqlBuilderCreator: (SQLB) -> SQLB = { it }) {
        loadEntities(sqlBuilderCreator.invoke(defaultSqlBuilder))
    }

    protected abstract fun loadEntities(sqlBuilder: SQLB = defaultSqlBuilder)

    /**
     * The inherited no-argument hook does nothing, so data is loaded only by the overload that
     * takes a builder.
     */
    override fun loadEntities() {
        //do nothing
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume)
            loadList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (enablePlaner)
            // This runs after super.onViewCreated, so list is already set up when the swipe
            // handler is attached.
            ItemTouchHelper(swipeHandler).attachToRecyclerView(list)

        if (!reloadOnResume)
            loadList()
    }

    abstract val swipeHandler: ItemTouchHelper.SimpleCallback

}
