/*
 * Shows a dialog listing the stored colour params plus a leading id-0 "no colour" entry, and turns
 * the pick into a button title and a filter. A click stores the item in clickedColor, dismisses
 * the dialog and pushes the item's name to titleProvider. getButtonTitleEmitter exposes those
 * names capitalised, and gatherFilterOptions later reads clickedColor to build the query
 * condition.
 */
package pl.dormeren.amistad.pttk.view

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.Observable
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.extensions.inflateAndReturnOnlyInflated
import pl.norririo.framework.core_dormeren_framework.list.BaseViewHolderManager
import pl.norririo.framework.dormeren_database.colorParams.ColorParamMemory
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterTitledView
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

class ColorPickerDialog : DialogFragment(), FilterTitledView {

    private val titleProvider = RxRelay<String>()
    private var clickedColor: PttkColor? = null

    /**
     * Loaded on first access, then shared by onCreateDialog and gatherFilterOptions, so the list
     * and the IN fallback come from the same read.
     */
    private val colors: List<PttkColor> by lazy { ColorParamMemory.getColorParams().map { PttkColor(id = it.id, color = it) } }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewHolderManager = BaseViewHolderManager { parent: ViewGroup? ->
            ColorViewHolder(parent!!.inflateAndReturnOnlyInflated(R.layout.row_color))
        }
        val colorsAdapter = MultiViewRecyclerAdapter(viewHolderManager).apply {
            // Picking the id-0 entry resets clickedColor to null, which makes gatherFilterOptions
            // fall back to matching every listed colour.
            onViewClicked = { _, _, item ->
                clickedColor = if (item.id == 0) null else item
                dismiss()
                titleProvider.pushToRelay(item.name)
            }
        }
        // Entry with id 0 stands for "no colour selected"
        val newColors = colors.toMutableList().apply { add(0, PttkColor(0, null)) }
        colorsAdapter.objects = newColors
        return MaterialDialog.Builder(context!!).adapter(colorsAdapter, LinearLayoutManager(context)).build()
    }

    override fun getButtonTitleEmitter(): Observable<String> {
        return titleProvider.observable.map { it.capitalize() }
    }

    override fun gatherFilterOptions(): FilterOption {
        // A pick matches its param id exactly; otherwise any listed param id is accepted. For
        // example, params 4, 7 and 9 give IN(..., [4, 7, 9]), and picking 7 gives EQ(..., 7).
        return clickedColor?.let { filterOption ->
            FilterOption.EQ(ConstPttkValues.COLOR_PARAM.second + "_value", filterOption.color!!.id)
        } ?: FilterOption.IN(column = ConstPttkValues.COLOR_PARAM.second + "_value", values = colors.mapNotNull { it.color?.id })
    }

}
