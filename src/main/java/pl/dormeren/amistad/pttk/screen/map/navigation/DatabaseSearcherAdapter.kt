/*
 * An ArrayAdapter base for database-backed autocomplete. filterByText builds a query through the
 * subclass's getSqlBuilder, filterSqlBuilderByName and executeQuery, then on the main thread
 * replaces objects with DormerenItem wrappers and notifies the list. Rows are inflated from
 * viewResource, bound through bindEntity or bindCustomItem according to the item kind, and then
 * passed through modifyView. getCount and getItem read objects rather than ArrayAdapter's own
 * list.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearchableItem.CustomItem
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearchableItem.DormerenItem

abstract class DatabaseSearcherAdapter<E : Entity, SQL : SqlBuilder, T>(
        context: Context,
        val viewResource: Int,
        constrObjects: List<DatabaseSearchableItem<E, T>> = ArrayList())
    : ArrayAdapter<DatabaseSearchableItem<E, T>>(context, viewResource, constrObjects) {

    /**
     * Replaced as a whole by each query result. Adapter reads go through this list, so any
     * assignment needs notifyDataSetChanged afterwards.
     */
    var objects: List<DatabaseSearchableItem<E, T>> = constrObjects

    abstract fun getSqlBuilder(): SQL
    abstract fun filterSqlBuilderByName(sqlBuilder: SQL, text: String): SQL
    abstract fun executeQuery(sqlBuilder: SQL): Observable<List<E>>
    abstract fun bindEntity(abstractSimpleItem: E, view: View)
    abstract fun createTextRepresentation(it: E): String
    abstract fun bindCustomItem(any: T, view: View)

    @Synchronized
    fun filterByText(text: String) {

        // By default empty text skips the query and leaves objects unchanged, unless
        // onNotQueryingDatabase replaces them.
        if (!shouldQueryDatabase(text)) {
            onNotQueryingDatabase(text)
            return
        }

        val sqlBuilder = getSqlBuilder()
        val withName = filterSqlBuilderByName(sqlBuilder, text)
        val observable = executeQuery(withName)
                .observeOn(AndroidSchedulers.mainThread())

        observable.subscribeOrThrow {
            // Display text is computed once per entity here, and DormerenItem.toString returns it
            // to the dropdown.
            objects = it.map { DormerenItem(it, createTextRepresentation(it)) }
            notifyDataSetChanged()
        }
    }

    /**
     * If text is validate to query database
     * ex. text is not empty string
     */
    open fun shouldQueryDatabase(text: String): Boolean {
        return text.isNotEmpty()
    }

    /**
     * If [shouldQueryDatabase] returns false
     */
    open fun onNotQueryingDatabase(text: String) {
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view = convertView

        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(viewResource, null)!!
        }

        // A position past the end of objects yields null, which leaves the row unbound but still
        // passes it to modifyView.
        val item = objects.getOrNull(position)

        if (item is DormerenItem<*>) {
            bindEntity(item.entity as E, view)
        } else if (item is CustomItem<*>) {
            bindCustomItem(item.any as T, view)
        }

        view = modifyView(view, position)

        return view
    }

    open fun modifyView(view: View, position: Int): View = view

    override fun getCount(): Int {
        return objects.count()
    }

    override fun getItem(position: Int): DatabaseSearchableItem<E, T> {
        // Unlike getView, an out-of-range position throws here.
        return objects[position]
    }

}
