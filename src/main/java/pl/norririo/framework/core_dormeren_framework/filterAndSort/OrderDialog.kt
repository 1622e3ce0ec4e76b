/*
 * A dialog whose two entries set the descending flag; the filter panel reads isDescending and
 * shows the buttonTitleEmitter titles.
 */
package pl.norririo.framework.core_dormeren_framework.filterAndSort

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.R

/**
 * Lets the user pick ascending or descending order; ascending until then.
 */
class OrderDialog : DialogFragment() {

    /**
     * Starts false, so ascending holds until a pick, and its latest value can be read at any time.
     */
    private val descendingSubject = BehaviorSubject.createDefault(false)

    val isDescending: Boolean
        get() = descendingSubject.value == true

    /**
     * The name of each picked order.
     */
    val buttonTitleEmitter: Observable<String> = descendingSubject.skip(1).map {
        // skip(1) drops the starting false, so a title comes only after a pick.
        getString(if (it) R.string.order_descending else R.string.order_ascending)
    }

    /**
     * which is the tapped row: 0 ascending, 1 descending, as in the array.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.order_ascending), getString(R.string.order_descending))) { _, which ->
                descendingSubject.onNext(which == 1)
            }
            .create()
}
