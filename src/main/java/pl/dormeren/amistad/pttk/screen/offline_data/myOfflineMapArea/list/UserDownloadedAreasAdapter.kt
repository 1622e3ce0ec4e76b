/*
 * Shows the user's downloaded offline map areas in a RecyclerView, one row per MyOfflineMapArea
 * with its name, size and two corner coordinates. setListItems swaps in a whole new list and
 * redraws it. onCreateViewHolder inflates the row layout, and onBindViewHolder passes the item at
 * that position to the holder's bind.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapArea

class UserDownloadedAreasAdapter(val context: Context) : RecyclerView.Adapter<UserDownloadedAreasAdapter.UserDownloadedAreaHolder>() {

    /**
     * Both the row count and binding read this list. Assigning it directly does not call
     * notifyDataSetChanged, so the rows on screen only refresh when the list is set through
     * setListItems.
     */
    var items: List<MyOfflineMapArea> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: UserDownloadedAreaHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDownloadedAreaHolder {

        val view = LayoutInflater.from(context)
                .inflate(R.layout.row_downloaded_area, parent, false)
        return UserDownloadedAreaHolder(view)
    }

    fun setListItems(items: List<MyOfflineMapArea>) {
        this.items = items
        // The adapter computes no diff, so every visible row is rebound even when most items are
        // unchanged.
        notifyDataSetChanged()
    }

    inner class UserDownloadedAreaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder, not on each bind, so recycled rows reuse them.
         */
        private val itemName: TextView = itemView.findViewById(R.id.my_downloaded_area_name)
        private val itemSize: TextView = itemView.findViewById(R.id.my_downloaded_area_size)
        private val itemLeftTopCornerLatLng: TextView = itemView.findViewById(R.id.my_downloaded_area_latlng_left_top_corner)
        private val itemRightBottomCornerLatLng: TextView = itemView.findViewById(R.id.my_downloaded_area_latlng_right_bottom_corner)


        fun bind(item: MyOfflineMapArea) {

            itemName.text = item.name
            itemSize.text = item.size
            // The first corner text comes from the item's latitude and longitude.
            itemLeftTopCornerLatLng.text = BaseLatLngAlt(item.latitude, item.longitude).toGeographicCoordinateFormat()
            // The second corner text comes from neLatitude and neLongitude and is formatted the
            // same way as the first.
            itemRightBottomCornerLatLng.text = BaseLatLngAlt(item.neLatitude, item.neLongitude).toGeographicCoordinateFormat()

        }
    }
}
