/*
 * Shows the filter view model's category tree in a RecyclerView and turns the checked boxes into a
 * filter option and a checked/total title. Once the view exists, it subscribes to the view model's
 * category models and feeds each loaded list into the adapter. The view-holder manager owns the
 * check boxes and calls back on every user change, which republishes the title.
 * gatherFilterOptions and the title both read the adapter's current parent list, so they reflect
 * whatever was loaded last. The subscription lasts from onViewCreated to onDestroyView.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.baseViewModel.DormerenFilterViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterTitledView
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A dialog with the category tree of the activity's DormerenFilterViewModel to check categories
 * in. The checks live on after the dialog is closed; its button title tells how many are checked.
 */
open class BaseFilterCategoryDialog : DialogFragment(), FilterTitledView {

    /**
     * Subclasses may swap the layout, which must still hold a RecyclerView with the id
     * category_list.
     */
    open val layoutId: Int = R.layout.fragment_tree_category_list

    /**
     * Created on first use; a subclass can override it to supply its own rows and filter option.
     */
    open val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }

    /**
     * Scoped to the activity, so every fragment of that activity that asks this way gets the same
     * instance.
     */
    open val viewModel: DormerenFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(DormerenFilterViewModel::class.java)
    }

    /**
     * Starts with an empty parent list, so gatherFilterOptions returns null until a Loaded model
     * fills it.
     */
    private val adapter by lazy { BaseCategoryRecyclerAdapter(mutableListOf(), viewHolderManagerBase) }

    /**
     * Holds the latest title and replays it to each new subscriber; it is "" until the first count
     * is published.
     */
    private val buttonTitleSubject = BehaviorSubject.createDefault("")

    /**
     * Cleared in onDestroyView, so subscriptions made for one view do not outlive it.
     */
    private val viewDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.category_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BaseFilterCategoryDialog.adapter
        }
        // Set before subscribing, so every check change after a load updates the title.
        viewHolderManagerBase.setOnPickedCategoryListChange { publishButtonTitle() }
        viewDisposable.add(
            viewModel.categoryModelEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    if (model is ListScreenModel.Loaded) {
                        // Each Loaded model replaces the whole list after the subclass hook has
                        // run; other model states are ignored.
                        adapter.setParentList(linkBeforeParentListSet(model.data).toMutableList(), true)
                        publishButtonTitle()
                    }
                }, { throw it })
        )
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the composite usable when the view is created again.
        viewDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Lets a subclass change the categories (e.g. their checks) before they are shown.
     */
    open fun linkBeforeParentListSet(parentList: List<ExpandableItemCategory>): List<ExpandableItemCategory> = parentList

    /**
     * Null while no categories have been shown.
     */
    override fun gatherFilterOptions(): FilterOption? =
        adapter.parentList.takeIf { it.isNotEmpty() }?.let { viewHolderManagerBase.gatherFilterOptions(it) }

    /**
     * Exposed as an Observable, so callers can subscribe but cannot push titles.
     */
    override fun getButtonTitleEmitter(): Observable<String> = buttonTitleSubject

    /**
     * Runs after each load and after each change the user makes.
     */
    private fun publishButtonTitle() {
        val categories = adapter.parentList
        // Counts each parent plus its children: parents with 3 and 0 children give (1+3)+(1+0) =
        // 5, and with the first parent and all three of its children checked the title is "4/5".
        val all = categories.sumOf { 1 + it.itemCategory.childCategories.size }
        buttonTitleSubject.onNext("${viewHolderManagerBase.gatherSelectedCount(categories)}/$all")
    }
}
