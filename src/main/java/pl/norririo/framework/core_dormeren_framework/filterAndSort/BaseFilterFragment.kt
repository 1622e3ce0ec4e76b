package pl.norririo.framework.core_dormeren_framework.filterAndSort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.norririo.framework.core.base.AbstractViewMeasureFragment
import pl.norririo.framework.core_dormeren_framework.R
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_dormeren_framework.extensions.getSortOptions
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import io.reactivex.Observable

/**
 * A filter panel: its filter and sort controls are built by subclasses; the button filterButtonId
 * publishes their combined filter options, the picked sort and its order to filterViewModel. Sort
 * options come from the arguments (putSortOptions), else from the list (filterViewModel.sortOptionsSubject).
 */
abstract class BaseFilterFragment : AbstractViewMeasureFragment() {

    open val layoutId: Int = R.layout.fragment_filter
    open val filterButtonId: Int = R.id.submit_button

    abstract val filterViewModel: BaseFilterViewModel

    val filterViews: MutableList<FilterView> = mutableListOf()
    val sortViews: MutableList<SortDialog> = mutableListOf()
    var orderView: OrderDialog? = null

    /**
     * Text sizes in sp of labels and of buttons.
     */
    val defaultBigLabelSize = 18
    val defaultSmallLabelSize = 15

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(filterButtonId)?.setOnClickListener { publishFilters() }
        val sortOptions = arguments?.getSortOptions().orEmpty()
        if (sortOptions.isNotEmpty()) createSortDialog(sortOptions)
        else compositeDisposable.add(filterViewModel.sortOptionsSubject.take(1).subscribe { createSortDialog(it) })
    }

    /**
     * Publishes the options of all filter controls joined with AND, and the picked sort.
     */
    protected open fun publishFilters() {
        val options = filterViews.mapNotNull { it.gatherFilterOptions() }
        filterViewModel.publishNewFilterOptions(options.reduceOrNull { first, second -> first.addAnd(second) })
        orderView?.let { filterViewModel.descendingOrderSubject.onNext(it.isDescending) }
        val sort = sortViews.mapNotNull { it.pickedOption }
        if (sort.isNotEmpty()) filterViewModel.pickedCollectionSortSubject.onNext(sort)
    }

    open fun createSortDialog(list: List<CollectionSortOption>) {}

    open fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        groupView.addView(TextView(context).apply {
            setText(text)
            textSize = textSpSize.toFloat()
        })
    }

    /**
     * A clickable text showing buttonText, then each title of observableTitle.
     */
    open fun createButton(
        buttonText: String,
        parentView: ViewGroup,
        textSpSize: Int,
        clickLambda: ((View) -> Unit)?,
        observableTitle: Observable<String>?
    ): TextView = TextView(context).apply {
        text = buttonText
        textSize = textSpSize.toFloat()
        clickLambda?.let { click -> setOnClickListener { click(it) } }
        observableTitle?.let { titles -> compositeDisposable.add(titles.subscribe { text = it }) }
        parentView.addView(this)
    }
}
