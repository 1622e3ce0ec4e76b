/*
 * Shows a parent category's child categories as a list dialog and reports the chosen category's id
 * to categoryClickHandler. Callers store the data with putCategories before the dialog is shown,
 * because onCreateDialog reads both the child list and the parent back from the fragment
 * arguments. Without arguments it falls back to the default dialog. The builder passes through
 * customizeDialog before it is built, and the header icon is then resized and filled by loadIcon;
 * subclasses may override both.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.extensions.getCategory
import pl.norririo.framework.dormeren_framework.extensions.getCategoryList
import pl.norririo.framework.dormeren_framework.extensions.putCategory
import pl.norririo.framework.dormeren_framework.extensions.putCategoryList
import pl.norririo.library.view_utils_library.dip

open class CategoryDialog : DialogFragment() {

    /**
     * Receives the id of the tapped category; while it is null, taps do nothing.
     */
    var categoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Glide options handed to the image manager in loadIcon; subclasses can override them to
     * change scaling or caching.
     */
    open val iconLoaderOptions: RequestOptions = RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val arguments = arguments
        if (arguments != null) {

            val context = context!!

            val categories = arguments.getCategoryList()
            val parentCategory = arguments.getCategory()

            // Labels and ids are mapped from the same list in the same order, so row n shows
            // categories[n].name and carries categories[n].id.
            val dialog = MaterialDialog.Builder(context)
                .items(categories.map { it.name })
                .itemsIds(categories.map { it.id }.toIntArray())
                .itemsCallback(object : MaterialDialog.ListCallback {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View, position: Int, text: CharSequence?) {
                        // Reports the tapped row's view id rather than its position, relying on
                        // the ids passed to itemsIds.
                        categoryClickHandler?.onCategoryClick(itemView.id)
                    }

                })
                .apply {
                    // The title and the placeholder icon appear only when a parent category was
                    // stored; otherwise the dialog has no header.
                    if (parentCategory != null) {
                        title(parentCategory.name)
                        iconRes(R.drawable.notify_panel_notification_icon_bg)
                        maxIconSize(60)
                    }
                }
                .let { customizeDialog(it) }
                .build()

            dialog.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER


            // Sets the icon to 30 by 30 dp with an 8 dp end margin, but only while the fragment is
            // attached to an activity.
            activity?.also {
                val size = dip(30)
                val marginEnd = dip(8)
                val iconLp = LinearLayout.LayoutParams(size, size).apply { this.marginEnd = marginEnd }
                dialog.iconView.layoutParams = iconLp
            }

            // With no parent category the id is null, and no icon is loaded.
            loadIcon(dialog.iconView, parentCategory?.id)

            return dialog
        }

        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Returns early when detached from an activity or when id is null.
     */
    open fun loadIcon(iconView: ImageView, id: Int?) {
        val context = activity ?: return
        if (id != null)
            BaseDormerenApplication.imageManager.loadCategoryIcon(id, iconView, options = iconLoaderOptions)
    }


    /**
     * Replaces any earlier arguments with a new bundle and returns this, so the call can be
     * chained before showing.
     */
    fun putCategories(category: ItemCategory, childCategories: List<ItemCategory>): CategoryDialog {
        val arg = Bundle()

        arg.putCategoryList(childCategories)
        arg.putCategory(category)

        arguments = arg
        return this
    }

    open fun customizeDialog(builder: MaterialDialog.Builder): MaterialDialog.Builder = builder


}
