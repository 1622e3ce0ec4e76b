/*
 * Shows a two-column grid of shows, built with a query that selects all fields and groups by item
 * id, and can narrow it to one venue given in the fragment arguments. loadEntities finishes the
 * builder and passes it to the view model. The same view-model stream then supplies both the list
 * and its response state. Subclasses provide the view model.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.list

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.extensions.cinemaId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState

abstract class AbstractShowListFragment : AbstractBasicListFragment<Show, ShowSqlBuilder>() {
    override val layoutId: Int = R.layout.base_fragment_list
    override val defaultSqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withAll().groupByItemId()

    override val listEmitter: Observable<out ListScreenModel<Show>> by lazy { viewModel.showListModelEmitter }
    /**
     * State is mapped from the list stream itself, so each list model emitted also produces one
     * state through toState.
     */
    override val stateEmitter: Observable<ResponseState> by lazy { viewModel.showListModelEmitter.map { it.toState() } }
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }
        }
    }

    /**
     * Two columns per row.
     */
    override fun getListLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun loadEntities(sqlBuilder: ShowSqlBuilder) {
        // A missing argument bundle or cinemaId both become 0, which adds no venue filter. For
        // example, cinemaId 5 adds the condition venue id EQ 5 to the builder that was passed in.
        val cinemaId = arguments?.cinemaId ?: 0
        val builder =
            if (cinemaId != 0)
                sqlBuilder.filterByVenueId { FilterOption.EQ(it, cinemaId) }
            else sqlBuilder
        viewModel.loadShowList(builder)
    }

    /**
     * The lazy emitters above read this when first used, so it must be ready by that time.
     */
    abstract val viewModel: AbstractShowViewModel
}
