/*
 * Lists one day's venue show times in ascending time order. The day comes from the slug argument
 * and an optional venue comes from the cinemaId argument. loadEntities first adds a time window to
 * the builder, then the venue filter, and passes the result to the view model. That view model's
 * single stream feeds both the list and its derived response state, and reload on resume is turned
 * off.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import pl.norririo.framework.core_dormeren_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view.SwipeToDelete
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowsPerDayViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.extensions.cinemaId
import pl.norririo.framework.dormeren_framework.extensions.slug
import pl.norririo.framework.dormeren_framework.extensions.toDormerenDate
import pl.norririo.library.android_utils_library.isToday
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.state.ResponseState

abstract class AbstractShowPerDayFragment : AbstractBasicListFragment<VenueWithShow, VenueShowTimeSqlBuilder>() {
    override val reloadOnResume: Boolean = false
    override val layoutId: Int = R.layout.fragment_shows_per_day_list
    override val defaultSqlBuilder: VenueShowTimeSqlBuilder =
        VenueShowTimeSqlBuilder().withAll().sortByTime { SortOption.ASC(it) }

    override val listEmitter: Observable<out ListScreenModel<VenueWithShow>> by lazy { viewModel.venueShowTimeListModelEmitter }
    override val stateEmitter: Observable<ResponseState> by lazy { viewModel.venueShowTimeListModelEmitter.map { it.toState() } }
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }
        }
    }

    override fun loadEntities(sqlBuilder: VenueShowTimeSqlBuilder) {
        val slug = arguments?.slug
        // With no slug, date is null, so no time filter is added and shows from every date can be
        // listed.
        val date = slug?.toDormerenDate()
        var filtered = sqlBuilder
        if (date != null) {
            // For today only shows from the current time on are listed
            val startCal = Calendar.getInstance().apply {
                time = date
                // Only the hour and minute are taken from now. Seconds and milliseconds stay as
                // they are in date, so at 14:37 today the window starts at that date's 14:37.
                if (isToday()) {
                    val now = Date()
                    set(Calendar.HOUR_OF_DAY, now.hours)
                    set(Calendar.MINUTE, now.minutes)
                } else {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                }
            }
            // The end of the window is 23:59 on the same date, and its seconds also come from
            // date.
            val endCal = Calendar.getInstance().apply {
                time = date
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
            }
            // Both bounds go through toDefaultString, so the filter compares them in that string
            // form.
            val start = startCal.time.toDefaultString()
            val end = endCal.time.toDefaultString()
            // Both comparisons are strict, so a time equal to either formatted bound is left out.
            filtered = filtered.filterByTime {
                FilterOption.GT(it, start).addAnd(
                    FilterOption.LT(it, end)
                )
            }
        }
        // A value of 0, or no argument at all, keeps every venue. This screen filters on the venue
        // item id, while the show list filters on the venue id.
        val cinemaId = arguments?.cinemaId ?: 0
        val builder =
            if (cinemaId != 0)
                filtered.filterByVenueItemId { FilterOption.EQ(it, cinemaId) }
            else filtered
        viewModel.loadVenueShowTimeList(builder)
    }

    /**
     * The lazy emitters read this when first used, so it must be ready by that time.
     */
    abstract val viewModel: AbstractShowsPerDayViewModel
}
