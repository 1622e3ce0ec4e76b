/*
 * Generic list adapter that binds each item together with the latest known user location, so
 * holders can show a distance.
 */
package pl.dormeren.amistad.pttk.base.base_user

import android.content.Context
import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import pl.dormeren.amistad.pttk.userrepository.BaseItem

abstract class BaseUserAdapter<T : BaseItem>(val context: Context) : RecyclerView.Adapter<BaseUserHolder<in T>>() {

    private var userLocation: Location? = null

    var items: List<T> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseUserHolder<in T>, position: Int) {
        holder.bind(items[position], userLocation)
    }

    /**
     * Both setters replace state and trigger a full rebind of every row. The list reference is
     * stored as given, not copied.
     */
    fun setListItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setLocation(location: Location) {
        userLocation = location
        notifyDataSetChanged()
    }
}
