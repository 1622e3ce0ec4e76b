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
     * Evaluated at construction, so an override of enablePlaner only counts here if it holds its
     * value before subclass fields are set.
     */
    open val reloadOnResume = enablePlaner


    fun loadList(sqlBuilderCreator: (SQLB) -> SQLB = { it }) {
        loadEntities(sqlBuilderCreator.invoke(defaultSqlBuilder))
    }

    protected abstract fun loadEntities(sqlBuilder: SQLB = defaultSqlBuilder)

    override fun loadEntities() {
        //do nothing
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first display.
        if (reloadOnResume)
            loadList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (enablePlaner)
            ItemTouchHelper(swipeHandler).attachToRecyclerView(list)

        if (!reloadOnResume)
            loadEntities()
    }

    abstract val swipeHandler: ItemTouchHelper.SimpleCallback

}
