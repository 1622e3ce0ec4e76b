package pl.norririo.framework.core_dormeren_framework.filterAndSort

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_dormeren_framework.extensions.getSortOptions

/**
 * Lets the user pick one of the sort options in its arguments (putSortOptions); the first one is
 * picked until then.
 */
class SortDialog : DialogFragment() {

    private val options: List<CollectionSortOption>
        get() = arguments?.getSortOptions().orEmpty()

    private val pickedSubject = BehaviorSubject.create<CollectionSortOption>()

    val pickedOption: CollectionSortOption?
        get() = pickedSubject.value ?: options.firstOrNull()

    /**
     * The name of each picked option.
     */
    val buttonTitleEmitter: Observable<String> = pickedSubject.map { it.name }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val options = options
        return AlertDialog.Builder(requireContext())
            .setItems(options.map { it.name }.toTypedArray()) { _, which -> pickedSubject.onNext(options[which]) }
            .create()
    }
}
