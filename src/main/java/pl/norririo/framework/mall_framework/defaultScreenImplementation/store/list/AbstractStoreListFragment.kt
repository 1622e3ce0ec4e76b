/*
 * Shows a list of stores and opens a store's detail screen on click, with the view model and the
 * detail activity class supplied by subclasses. Loading goes one way: the base list class hands a
 * StoreSqlBuilder to loadEntities, which passes it to the view model. Results come back through
 * listEmitter, which reads the view model's list-state stream. A swipe edits a copy of the current
 * adapter list and pushes it back through the view model, so the list shown is replaced by that
 * copy.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.core_dormeren_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.framework.dormeren_database.types.PlannerType
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.planner.PlannerManager
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.sqlbuilder.sorter.SortOption

abstract class AbstractStoreListFragment :
    AbstractBasicListFragment<Store, StoreSqlBuilder>() {

    abstract val viewModel: AbstractStoreViewModel

    override val layoutId: Int = R.layout.base_fragment_list

    /**
     * The default query selects name, promotion flag, thumbnail, logo and level, sorted by name
     * ascending.
     */
    override val defaultSqlBuilder: StoreSqlBuilder = StoreSqlBuilder()
            .withName()
            .withHasPromotions()
            .withThumbId()
            .withLogo()
            .withLevel()
            .sortByName { SortOption.ASC(it) }

    abstract val storeDetailActivityClass: Class<out AppCompatActivity>

    /**
     * This is lazy because viewModel is an abstract property that a subclass overrides, and it is
     * not set yet while this base class is being constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<Store>> by lazy {
        viewModel.storeListModelEmitter
    }

    // Swiping a store removes it from the planner and from the displayed list
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position is read before the copy below is changed, so the id and the index
                // that is removed refer to the same store.
                PlannerManager.removeFromPlanner(adapter.objects[viewHolder.adapterPosition].id, PlannerType.STORE)
                // A copy is edited instead of adapter.objects itself. The Loaded model goes
                // through putCustomStores into the same stream that listEmitter reads.
                val list = adapter.objects.toMutableList()
                list.removeAt(viewHolder.adapterPosition)
                val data = ListScreenModel.Loaded(list)
                viewModel.putCustomStores(data)
            }
        }
    }

    override fun onEntityClicked(entity: Store) {
        val bundle = Bundle()
            .putItemId(entity.id)

        // A title in the fragment arguments wins; with no arguments or no title, the store name is
        // used.
        val title = arguments?.getTitle() ?: entity.name

        // This throws if the fragment is not attached to a context when the click is handled.
        context!!.startWithBundle(
            bundle.putTitle(title),
            storeDetailActivityClass
        )
    }

    override fun loadEntities(sqlBuilder: StoreSqlBuilder) {
        viewModel.loadStores(sqlBuilder)
    }

}
