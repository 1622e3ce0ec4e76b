/*
 * Shows the locale's month names as a single-choice list; a tap stores the month number, pushes
 * that month's name to the button title stream and closes the dialog. gatherFilterOptions turns
 * the stored month into a LIKE pattern on the start-date column.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.DateFormatSymbols
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterTitledView
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Picks one month; the filter keeps the items starting in that month (date_start is stored as
 * "yyyy-MM-dd HH:mm:ss"). Without a pick it filters nothing.
 */
open class BaseMonthPickerDialog : DialogFragment(), FilterTitledView {

    /**
     * Empty entries are dropped because DateFormatSymbols.months holds a thirteenth, empty name. A
     * list index plus one is the month number.
     */
    private val months: List<String> = DateFormatSymbols.getInstance().months.filter { it.isNotEmpty() }

    /**
     * 1-12, or 0 when no month is picked.
     */
    private var pickedMonth = 0

    /**
     * Starts with an empty title. As a BehaviorSubject it replays the last picked name to each new
     * subscriber.
     */
    private val buttonTitleSubject = BehaviorSubject.createDefault("")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(months.toTypedArray(), pickedMonth - 1) { dialog, which ->
                pickedMonth = which + 1
                buttonTitleSubject.onNext(months[which])
                dialog.dismiss()
            }
            .create()

    override fun gatherFilterOptions(): FilterOption? =
        if (pickedMonth == 0) null else FilterOption.LIKE(DATE_START_COLUMN, "____-%02d-%%".format(pickedMonth))

    override fun getButtonTitleEmitter(): Observable<String> = buttonTitleSubject

    private companion object {
        const val DATE_START_COLUMN = "item.date_start"
    }
}
