/*
 * Builds a filter menu from filter models and registers each control it creates in filterViews as
 * a source of filter options. On a fresh start it asks the activity-scoped view model to load
 * models for the category found in the fragment arguments. After a configuration change, unless
 * KillDetector reports a killed process, it instead reattaches dialogs the child fragment manager
 * still holds. Either way observeFilterModel subscribes to the view model's subject, passes each
 * emitted list through linkToFilterModels, and on the main thread turns every model into a dialog
 * button or a range bar inside filter_menu.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.appyvet.materialrangebar.RangeBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_dormeren_framework.filterAndSort.BaseFilterFragment
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.baseViewModel.DormerenFilterViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.dormeren_framework.extensions.getCategoryType
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class DormerenFilterFragment : BaseFilterFragment() {

    companion object {
        /**
         * Used both to show the category dialog and to find it again in tryToRetainDialog, so the
         * two uses must keep the same tag.
         */
        const val CATEGORY_FILTER_DIALOG_TAG = "FILTER_DIALOG"
        const val MONTH_DIALOG_TAG = "MONTH_DIALOG"
    }

    /**
     * Scoped to the activity, so fragments of the same activity share one instance; the activity
     * must be attached on first access or the !! throws.
     */
    override val filterViewModel: DormerenFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(DormerenFilterViewModel::class.java)
    }

    protected open var categoryFilterDialog: BaseFilterCategoryDialog = BaseFilterCategoryDialog()
    protected open var monthFilterDialog: BaseMonthPickerDialog = BaseMonthPickerDialog()
    protected open var tripLengthBarLayoutId: Int = R.layout.trip_length_bar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the category dialog the same arguments this fragment received.
        categoryFilterDialog.arguments = arguments

        // after a configuration change reuse the existing dialogs, otherwise load the filter models
        if (savedInstanceState != null && KillDetector.wasKilled() == false) {
            tryToRetainDialog()
        } else {
            // Arguments without a category fall back to CategoryType.ERROR rather than skipping
            // the load.
            val filteredCategory = arguments?.getCategoryType() ?: CategoryType.ERROR
            filterViewModel.loadFilterModels(filteredCategory)
        }
        observeFilterModel()
    }

    /**
     * Swaps the default dialog instances for the ones the system restored, so the buttons created
     * later open and read the dialogs actually on screen.
     */
    protected open fun tryToRetainDialog() {
        //dialogs retaining of views
        val fragmentCategoryDialog =
            childFragmentManager.findFragmentByTag(CATEGORY_FILTER_DIALOG_TAG)
        (fragmentCategoryDialog as? BaseFilterCategoryDialog)?.let { dialog ->
            categoryFilterDialog = dialog
            filterViews.add(dialog)
        }
        val monthDialog =
            childFragmentManager.findFragmentByTag(MONTH_DIALOG_TAG)
        (monthDialog as? BaseMonthPickerDialog)?.let { dialog ->
            monthFilterDialog = dialog
            filterViews.add(dialog)
        }
    }


    /**
     * The button opens the dialog under the retain tag, and its label follows the dialog's title
     * emitter.
     */
    open fun createCategoryDialog(categories: List<ItemCategoryWithChilds>) {
        // dialog creation
        filterViews.add(categoryFilterDialog)
        //displaying button for dialog show func
        createButton(
            buttonText = getString(R.string.select_category),
            parentView = (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!,
            textSpSize = defaultSmallLabelSize,
            clickLambda = { categoryFilterDialog.show(childFragmentManager, CATEGORY_FILTER_DIALOG_TAG) },
            observableTitle = categoryFilterDialog.getButtonTitleEmitter()
        )
    }

    protected open fun observeFilterModel() {
        // The mapping runs on the thread the subject emits on, and only view creation is moved to
        // the main thread; an emission that arrives once the view is gone builds nothing, and
        // errors are only printed.
        val disposable = filterViewModel.filterViewModelSubject
            .map { linkToFilterModels(it.toMutableList()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)?.let { parent ->
                        createViewsBasedOnFilterModelType(result, parent)
                    }
                },
                { it.printStackTrace() })
        // Kept in compositeDisposable so it can be disposed together with the fragment's other
        // subscriptions.
        compositeDisposable.add(disposable)
    }

    open fun createViewsBasedOnFilterModelType(filterTypes: List<FilterModelType>, parentView: ViewGroup) = filterTypes.forEach {
        when (it) {
            is FilterModelType.CategoryDialog -> createCategoryDialog(it.categories)
            is FilterModelType.MonthDialog -> createMonthDialog()
            is FilterModelType.TripDistancePicker -> if (it.longestTrip > 9) createTripRangePicker(it.longestTrip)
        }
    }

    /**
     * Adds a label and a range bar spanning 0 to maxLength to filter_menu, and registers a filter
     * that reads the pins when options are gathered.
     */
    open fun createTripRangePicker(maxLength: Int): RangeBar {

        val tripLengthRangeBar = layoutInflater.inflate(tripLengthBarLayoutId, null) as RangeBar

        createLabel(getString(R.string.length_of_the_route), (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!, defaultBigLabelSize)
        (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)?.addView(tripLengthRangeBar)

        // Inflated with a null root, the bar has no layout params until addView, so this read must
        // follow the addView above. The cast assumes filter_menu is a LinearLayout.
        val layoutParams = tripLengthRangeBar.layoutParams as LinearLayout.LayoutParams
        tripLengthRangeBar.layoutParams = layoutParams

        tripLengthRangeBar.tickEnd = maxLength.toFloat()
        tripLengthRangeBar.tickStart = 0f
        tripLengthRangeBar.tickInterval = 5f

        filterViews.add(object : FilterTitledView {

            // the selected range is widened by one on each side; both pins at 0 mean no filter
            override fun gatherFilterOptions(): FilterOption? {

                // Pins are read each time options are gathered, so the filter always reflects the
                // current selection.
                val min: Int = tripLengthRangeBar.leftPinValue.toInt()
                val max: Int = tripLengthRangeBar.rightPinValue.toInt()

                // With pins at 5 and 15 the filter becomes distance > 4 AND distance < 16, which
                // keeps whole distances 5 through 15.
                val firstCheck = min - 1
                val secondCheck = max + 1

                if (min == 0 && max == 0) return null

                return FilterOption.GT("trip.distance", firstCheck)
                    .addAnd(FilterOption.LT("trip.distance", secondCheck))
            }

            override fun getButtonTitleEmitter(): Observable<String> = Observable.just("TEST")

        })
        return tripLengthRangeBar
    }

    open fun createMonthDialog() {
        filterViews.add(monthFilterDialog)
        //displaying button for dialog show func
        createButton(
            buttonText = getString(R.string.month),
            parentView = (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!,
            textSpSize = defaultSmallLabelSize,
            clickLambda = { monthFilterDialog.show(childFragmentManager, MONTH_DIALOG_TAG) },
            observableTitle = monthFilterDialog.getButtonTitleEmitter()
        )
    }

    /**
     * Identity by default; subclasses can reorder, add or drop models from this mutable copy of
     * the emitted list before views are built.
     */
    open fun linkToFilterModels(filterModels: MutableList<FilterModelType>): List<FilterModelType> = filterModels
}
