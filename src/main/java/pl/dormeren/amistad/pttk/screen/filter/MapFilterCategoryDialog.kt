/*
 * Map variant of the category filter dialog, which uses map row layouts. On dismiss it publishes
 * its gathered option, if any, to the view model and then signals the dismissal. On its first list
 * load every parent and child check is cleared.
 */
package pl.dormeren.amistad.pttk.screen.filter

import android.content.DialogInterface

import java.util.Collections

import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager

class MapFilterCategoryDialog : FilterCategoryDialog() {

    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy { MapFilterViewHolderManager(layoutInflater) }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A null result publishes nothing, but the dismissal below is still signalled.
        gatherFilterOptions()?.let {
            viewModel.filterSubject.onNext(listOf(it))
        }

        viewModel.dismissedDialogSubject.onNext(true)
    }

    /**
     * Set false after the first list pass, so later lists keep their checks.
     */
    var firstLoad = true
    
    override fun linkBeforeParentListSet(parentList: List<ExpandableItemCategory>): List<ExpandableItemCategory> {
        if (firstLoad) {
            parentList.forEach {
                it.parentCheck = false

                // Collections.fill needs childCheck to be a mutable list.
                Collections.fill(it.childCheck, false)
            }

            firstLoad = false
        }
        return parentList
    }
}
