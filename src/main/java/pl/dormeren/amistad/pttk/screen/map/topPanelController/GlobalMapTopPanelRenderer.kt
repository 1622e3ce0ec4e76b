/*
 * Swaps the map's top area between a floating search bar and a label panel that shows what the
 * user picked: a trip, a plain item or a selected route. Each pick method first calls onSelect,
 * which fades the search bar out and the label panel in. It then fills the panel's icon, name and
 * subtitle views and wires the close button. The shared searcherMode flag records which panel is
 * showing, so repeated picks only refresh the label. The close button runs the caller's callback
 * and then deselect, which brings back an emptied search bar.
 */
package pl.dormeren.amistad.pttk.screen.map.topPanelController

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.mypopsy.widget.FloatingSearchView

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.getSubtitle
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute
import pl.dormeren.amistad.pttk.view.CategoryIconProvider

class GlobalMapTopPanelRenderer(
    val searchPanel: FloatingSearchView,
    val pickedLabelPanel: View
) {

    /**
     * True while the search bar is showing; onSelect and onDeselect check it so each animation
     * runs only when the mode actually changes.
     */
    var searcherMode = true

    fun onTripPicked(trip: SimpleTrip, doOnClose: () -> Unit) {
        val pickedLabelPanel = pickedLabelPanel

        onSelect()

        // Trips use the custom category icon view, so the plain image icon is hidden. onItemPicked
        // does the reverse, and each pick sets both views because the panel keeps whatever the
        // previous pick left.
        pickedLabelPanel.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).visibility = View.VISIBLE
        pickedLabelPanel.findViewById<ImageView>(R.id.item_category_icon).visibility = View.GONE
        pickedLabelPanel.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).createForItem(trip)
        pickedLabelPanel.findViewById<AppCompatTextView>(R.id.item_name).text = trip.name

        val subtitle = trip.getSubtitle()
        if (subtitle.isNotBlank()) {
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).visibility = View.VISIBLE
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).text = subtitle
        } else {
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).visibility = View.GONE
        }

        // The caller's callback runs before deselect, while searcherMode is still false.
        pickedLabelPanel.findViewById<ImageView>(R.id.top_label_close_button).onClick {
            doOnClose()
            deselect()
        }
    }

    fun onItemPicked(item: SimpleItem, doOnClose: () -> Unit) {
        val pickedLabelPanel = pickedLabelPanel

        onSelect()

        // Items load their icon by category id into the plain image view and never show a
        // subtitle.
        BaseDormerenApplication.imageManager.loadCategoryIcon(item.categoryId, pickedLabelPanel.findViewById<ImageView>(R.id.item_category_icon))
        pickedLabelPanel.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).visibility = View.GONE
        pickedLabelPanel.findViewById<ImageView>(R.id.item_category_icon).visibility = View.VISIBLE

        pickedLabelPanel.findViewById<AppCompatTextView>(R.id.item_name).text = item.name
        pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).visibility = View.GONE

        pickedLabelPanel.findViewById<ImageView>(R.id.top_label_close_button).onClick {
            doOnClose()
            deselect()
        }
    }

    fun deselect() {
        onDeselect()
    }

    private fun onSelect() {
        if(searcherMode) {
            searcherMode = false
            // The search bar slides up 70 pixels while fading. It is set to GONE only when the
            // label panel's 500 ms animation ends, so both panels stay laid out during the
            // cross-fade.
            searchPanel.animate().translationY(-70f).alpha(0f).setDuration(500).start()
            pickedLabelPanel.animate().translationY(0f).alpha(1f).setDuration(500).withEndAction {
                searchPanel.visibility = View.GONE
            }.start()
        }
    }

    private fun onDeselect() {
        if(!searcherMode) {
            searcherMode = true
            // The bar is made visible again before it animates back, since onSelect left it GONE.
            // The label panel only fades and slides away and is never set to GONE.
            searchPanel.setText("")
            searchPanel.visibility = View.VISIBLE
            pickedLabelPanel.animate().translationY(-70f).alpha(0f).setDuration(500).start()
            searchPanel.animate().translationY(0f).alpha(1f).setDuration(500).start()
        }
    }

    fun onSelectedRoute(selectedRoute: SelectedRoute, doOnClose: () -> Unit) {
        val pickedLabelPanel = pickedLabelPanel

        onSelect()

        pickedLabelPanel.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).visibility = View.VISIBLE
        pickedLabelPanel.findViewById<ImageView>(R.id.item_category_icon).visibility = View.GONE
        pickedLabelPanel.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).createForSelectedRoute(selectedRoute)
        pickedLabelPanel.findViewById<AppCompatTextView>(R.id.item_name).text = selectedRoute.name

        // A missing subtitle becomes an empty string and hides the view. A subtitle equal to the
        // route name is hidden as well, so a route named "X" with subtitle "X" shows "X" once.
        val subtitle = selectedRoute.subtitle?.wholeSubtitle ?: ""

        if (subtitle.isNotBlank() && subtitle != selectedRoute.name) {
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).visibility = View.VISIBLE
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).text = subtitle
        } else {
            pickedLabelPanel.findViewById<AppCompatTextView>(R.id.subtitle_text).visibility = View.GONE
        }

        pickedLabelPanel.findViewById<ImageView>(R.id.top_label_close_button).onClick {
            doOnClose()
            deselect()
        }
    }
}
