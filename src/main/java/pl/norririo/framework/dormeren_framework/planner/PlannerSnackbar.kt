package pl.norririo.framework.dormeren_framework.planner

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import pl.norririo.framework.dormeren_framework.R

/**
 * Tells the user an item was added to or removed from the planner: a snackbar on [view], or a
 * toast without a view.
 */
class PlannerSnackbar(private val context: Context, private val view: View?) {

    fun showAdded(onShowPlanner: () -> Unit) {
        val text = context.getString(R.string.planner_item_added)
        if (view == null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(R.string.planner_show) { onShowPlanner() }
                .show()
        }
    }

    fun showRemoved() {
        val text = context.getString(R.string.planner_item_removed)
        if (view == null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
        }
    }
}
