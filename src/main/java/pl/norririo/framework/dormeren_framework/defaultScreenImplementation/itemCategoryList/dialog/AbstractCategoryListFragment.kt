/*
 * A screen for one category type. When the arguments give a type, hasCategoryType starts two
 * loads: the top categories through categoryViewModel, and the recommended items through
 * loadRecommendedItems. observeCategoryList and observeRecommendedItems then show their results,
 * and both need the view to exist. Their subscriptions go into startedDisposable, which onStop
 * clears, so after each restart they must be called again. Pager pages are child fragments built
 * per item by fragmentCreator.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.extensions.putSimpleItem
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The top categories of the arguments' category type (with their child categories) and a pager of
 * recommended items of that type, each page made by [fragmentCreator] with the item in its
 * arguments (putSimpleItem).
 */
abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    /**
     * Its expandableListEmitter feeds observeCategoryList, and its loadCategoriesWithChild
     * receives the query from hasCategoryType.
     */
    abstract val categoryViewModel: AbstractCategoryListViewModel

    /**
     * Called once for each pager page. Each call must return a new fragment, since the adapter
     * gives it its own arguments and a lifecycle observer.
     */
    abstract val fragmentCreator: () -> Fragment

    /**
     * Loads the items the pager recommends.
     */
    abstract val loadRecommendedItems: (ItemSqlBuilder) -> Unit

    /**
     * The observations started in onStart; they end in onStop.
     */
    private val startedDisposable = CompositeDisposable()

    /**
     * The category query keeps only categories of this type whose parent id is NULL, i.e. the top
     * level. The item query asks for simple columns of the same type, limited to RECOMMENDED_COUNT
     * rows.
     */
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        categoryViewModel.loadCategoriesWithChild(
            CategorySqlBuilder()
                .withName()
                .filterByType { FilterOption.EQ(it, type) }
                .filterByParentId { FilterOption.ISNULL(it) }
        )
        // loadRecommendedItems only triggers the load; its results reach the pager through the
        // emitter passed to observeRecommendedItems.
        loadRecommendedItems(
            ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, type) }.withLimitAndOffset(RECOMMENDED_COUNT)
        )
    }

    /**
     * Shows the loaded categories in [adapter]'s list (the view with id category_list).
     */
    fun observeCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        // Only Loaded models pass, so a Failure leaves the shown list as it was. Each
        // ExpandableItemCategory is unwrapped to its itemCategory, and entries of any other type
        // are dropped. LATEST keeps only the newest list if the adapter falls behind.
        val stream = categoryViewModel.expandableListEmitter
            .ofType(ListScreenModel.Loaded::class.java)
            .map { model -> model.data.filterIsInstance<ExpandableItemCategory>().map { it.itemCategory } to ScreenModelTag.EMPTY_TAG }
            .toFlowable(BackpressureStrategy.LATEST)
        // requireView throws when called before the view exists or after it is destroyed.
        startedDisposable.add(adapter.populateList(stream, requireView().findViewById(R.id.category_list)))
    }

    /**
     * Shows each loaded list of [emitter] as pages of the pager [pagerId]; a tapped page gives its
     * item's id to [onItemClick].
     */
    fun <T : AbstractSimpleItem> observeRecommendedItems(
        emitter: Observable<out ListScreenModel<T>>,
        pagerId: Int,
        onItemClick: (Int) -> Unit
    ) {
        // The pager is looked up once, at subscription time, so this must run while the view
        // exists.
        val pager = requireView().findViewById<ViewPager>(pagerId)
        // Each Loaded list gets a new adapter rather than an update of the old one. Errors are
        // rethrown from the error handler.
        startedDisposable.add(
            emitter
                .ofType(ListScreenModel.Loaded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    pager.adapter = RecommendedPagerAdapter(model.data.filterIsInstance<AbstractSimpleItem>(), onItemClick)
                }, { throw it })
        )
    }

    /**
     * clear, not dispose, so the same container can take the subscriptions of the next start.
     */
    override fun onStop() {
        startedDisposable.clear()
        super.onStop()
    }

    /**
     * FragmentStatePagerAdapter is deprecated, hence the suppression. It uses
     * childFragmentManager, so the pages belong to this fragment.
     */
    @Suppress("DEPRECATION")
    private inner class RecommendedPagerAdapter(
        private val items: List<AbstractSimpleItem>,
        private val onItemClick: (Int) -> Unit
    ) : FragmentStatePagerAdapter(childFragmentManager) {

        override fun getCount(): Int = items.size

        /**
         * The arguments carry a SimpleItem built from the item. The click listener is set in the
         * page's onStart because its view does not exist when the fragment is created, and it
         * hands over item.id rather than the position.
         */
        override fun getItem(position: Int): Fragment {
            val item = items[position]
            return fragmentCreator().apply {
                arguments = Bundle().putSimpleItem(SimpleItem.fromAbstractSimpleItem(item))
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        view?.setOnClickListener { onItemClick(item.id) }
                    }
                })
            }
        }
    }

    private companion object {
        /**
         * Upper bound on recommended items asked for, and so on pager pages.
         */
        const val RECOMMENDED_COUNT = 10
    }
}
