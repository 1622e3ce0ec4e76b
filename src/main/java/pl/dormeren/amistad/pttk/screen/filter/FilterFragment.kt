/*
 * Builds the trail filter screen on top of DormerenFilterFragment from labels, dialog buttons and
 * a distance range bar. createViewsBasedOnFilterModelType walks the filter model types and adds a
 * trail colour button and a trip length picker. createSortDialog adds sort and order buttons to
 * the sorter menu. Each button opens a dialog through childFragmentManager and takes its later
 * titles from that dialog's emitter, with the subscriptions kept in compositeDisposable. Filter
 * sources go into filterViews, the sort dialog into sortViews and the order dialog into orderView,
 * and each FilterView yields a FilterOption from gatherFilterOptions.
 */
package pl.dormeren.amistad.pttk.screen.filter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.appyvet.materialrangebar.RangeBar

import io.reactivex.Observable

import pl.norririo.framework.core.extensions.inflateAddAndReturnOnlyInflated
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_dormeren_framework.extensions.putSortOptions
import pl.norririo.framework.core_dormeren_framework.filterAndSort.FilterView
import pl.norririo.framework.core_dormeren_framework.filterAndSort.OrderDialog
import pl.norririo.framework.core_dormeren_framework.filterAndSort.SortDialog
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType
import pl.norririo.framework.dormeren_framework.filterAndSort.DormerenFilterFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.setLeftPadding
import pl.norririo.library.view_utils_library.setRightPadding
import pl.norririo.library.view_utils_library.textColor
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.filter.PttkFilterViewModel
import pl.dormeren.amistad.pttk.view.ColorPickerDialog

class FilterFragment : DormerenFilterFragment() {

    override val layoutId = R.layout.fragment_filter

    override var tripLengthBarLayoutId = R.layout.pttk_trip_length_bar

    override val filterButtonId: Int = R.id.submit_button

    /**
     * One dialog instance serves both as the colour button's popup and as a registered filter
     * view, so the colour picked there is what it reports.
     */
    private val colorDialog = ColorPickerDialog()

    /**
     * Scoped to the activity, so fragments of the same activity share this instance; the lazy
     * access throws through activity!! if the fragment is not attached at first use.
     */
    public override val filterViewModel: PttkFilterViewModel by lazy { ViewModelProviders.of(activity!!)[PttkFilterViewModel::class.java] }

    /**
     * The view is added before its layoutParams are touched because addView gives it params; the
     * cast assumes groupView is a LinearLayout.
     */
    override fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        TextView(context).apply {

            groupView.addView(this)

            (layoutParams as LinearLayout.LayoutParams).topMargin = dip(15)

            setText(text)

            textColor = Color.BLACK

            setTextSize(textSpSize.toFloat())

            // Reassigning the params applies the top margin change made above.
            layoutParams = layoutParams as LinearLayout.LayoutParams

            setLeftPadding(dip(5))
            setRightPadding(dip(5))
        }
    }

    /**
     * Same layout pattern as createLabel, with a 5dp top and 20dp bottom margin; both callback and
     * titleEmitter are optional.
     */
    @Suppress("SameParameterValue")
    override fun createButton(text: String, groupView: ViewGroup, textSpSize: Int, callback: ((View) -> Unit)?, titleEmitter: Observable<String>?): TextView =
            TextView(context).apply {

                groupView.addView(this)

                (layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = dip(5)
                    bottomMargin = dip(20)
                }

                setText(text)

                textColor = ContextCompat.getColor(context, R.color.colorPrimary)

                setTextSize(textSpSize.toFloat())

                layoutParams = layoutParams

                setLeftPadding(dip(5))
                setRightPadding(dip(5))

                // Inside apply, this is the callback itself, so a click calls it with the clicked
                // view.
                callback?.apply { setOnClickListener { this(it) } }

                // Each new emitted title replaces the button text; the subscription is held in
                // compositeDisposable.
                titleEmitter?.apply { compositeDisposable.add(titleEmitter.subscribe { setText(it) }) }
            }

    override fun createViewsBasedOnFilterModelType(filterTypes: List<FilterModelType>, parentView: ViewGroup) {
        // Types are handled in reverse list order; CategoryDialog and MonthDialog add no views
        // here.
        filterTypes.reversed().forEach {

            when (it) {

                is FilterModelType.Custom -> {
                    val title = getString(R.string.the_color_of_the_trail)
                    createLabel(title, parentView, defaultBigLabelSize)
                    val buttonTitle = getString(R.string.any)
                    // The button starts with the "any" title and changes to whatever the colour
                    // dialog emits.
                    createButton(buttonTitle, parentView, defaultSmallLabelSize, { colorDialog.show(childFragmentManager, "TEST") }, colorDialog.getButtonTitleEmitter())

                    filterViews.add(colorDialog)

                }

                is FilterModelType.CategoryDialog -> Unit

                is FilterModelType.MonthDialog -> Unit

                is FilterModelType.TripDistancePicker -> {
                    val title = getString(R.string.trail_length)
                    createLabel(title, parentView, defaultBigLabelSize)
                    // The bar's upper end comes from the model's longestTrip value.
                    createPicker(it.longestTrip, parentView)
                }
            }
        }
    }

    /**
     * An empty list adds nothing, so no sort or order controls appear.
     */
    override fun createSortDialog(list: List<CollectionSortOption>) {
        if (list.isNotEmpty()) {
            val sortDialog = SortDialog().apply {
                arguments = Bundle().putSortOptions(list)
            }

            // The first option supplies the starting title of both the sort and the order buttons
            // until their emitters update them.
            val selectedSortOption = list.first()

            sortViews.add(sortDialog)

            // requireView throws if called before the fragment's view exists; the sorter_menu is
            // cast as a LinearLayout, matching createLabel's params cast.
            val sorterMenu = requireView().findViewById<LinearLayout>(R.id.sorter_menu)

            val title = getString(R.string.sort)
            createLabel(title, sorterMenu, defaultBigLabelSize)
            createButton(selectedSortOption.name, sorterMenu, defaultSmallLabelSize, { sortDialog.show(childFragmentManager, "SORT_DIALOG") }, sortDialog.buttonTitleEmitter)

            // The order dialog is stored in orderView rather than sortViews.
            val orderDialog = OrderDialog().also {
                orderView = it
            }


            val orderTitle = getString(R.string.order)
            createLabel(orderTitle, sorterMenu, defaultBigLabelSize)
            createButton(selectedSortOption.name, sorterMenu, defaultSmallLabelSize, { orderDialog.show(childFragmentManager, "ORDER_DIALOG") }, orderDialog.buttonTitleEmitter)
        }
    }

    private fun createPicker(longestTrip: Int, parentView: ViewGroup) {

        // For example, ("10", "25") gives "10 - 25 km".
        val formatRange: (String, String) -> String = { leftValue, rightValue -> "$leftValue - $rightValue km" }

        // The bar is then looked up from the whole fragment view, which returns the first view
        // with this id.
        parentView.inflateAddAndReturnOnlyInflated(R.layout.pttk_trip_length_bar)

        val bar = requireView().findViewById<RangeBar>(R.id.trip_range_bar).apply {

            // Ticks run from 0 to longestTrip every 5; with longestTrip 40 the bar has values 0,
            // 5, …, 40.
            setTickEnd(longestTrip.toFloat())
            setTickStart(0f)
            setTickInterval(5f)

            // The label starts by showing the full range, such as "0 - 40 km".
            val rangeBarValues = requireView().findViewById<TextView>(R.id.range_bar_values).apply { text = formatRange("0", longestTrip.toString()) }


            setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
                override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {

                    // Pin values are assumed non-null here; a null would throw.
                    rangeBarValues.text = formatRange(leftPinValue!!, rightPinValue!!)
                }
            })

        }

        // With pins at 10 and 25 the option is distance > 9 AND distance < 26, read from the bar
        // each time options are gathered.
        filterViews.add(object : FilterView {
            // Bounds are widened by one so the strict comparisons include the picked values
            override fun gatherFilterOptions(): FilterOption =
                    bar.run { FilterOption.GT("trip.distance", leftPinValue.toInt() - 1).addAnd(FilterOption.LT("trip.distance", rightPinValue.toInt() + 1)) }
        })
    }
}
