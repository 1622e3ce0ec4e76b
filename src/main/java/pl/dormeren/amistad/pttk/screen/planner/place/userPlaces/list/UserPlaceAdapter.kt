/*
 * Binds saved user places into list rows, each showing the place's stored photo or a placeholder
 * when it has none. When the visibility feature flag is on, the row also shows an icon for whether
 * the place is visible. Row clicks pass the tapped place to the callback given when the adapter is
 * created.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.list

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.base_user.BaseUserAdapter
import pl.dormeren.amistad.pttk.base.base_user.BaseUserHolder
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace

class UserPlaceAdapter(context: Context, val onItemClick: (item: UserPlace) -> Unit) :
    BaseUserAdapter<UserPlace>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserPlaceHolder {
        // attachToRoot is false so the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.row_user_place, parent, false)
        return UserPlaceHolder(view)
    }

    inner class UserPlaceHolder(itemView: View) : BaseUserHolder<UserPlace>(itemView) {

        private val itemImage = itemView.findViewById<ImageView>(R.id.item_image)
        private val categoryIcon =
            itemView.findViewById<ImageView>(pl.dormeren.amistad.pttk.userrepository.R.id.item_category_icon)

        init {
            itemView.onClick {
                // The item is looked up at click time by the holder's current position, so the
                // callback gets whatever place the row shows now.
                onItemClick(items[adapterPosition])
            }
        }

        override fun bind(item: UserPlace, userLocation: Location?) {
            super.bind(item, userLocation)

            // A non-null photoPath is loaded as a local file, and null falls back to the bundled
            // no_photo drawable, so every bind replaces the image a recycled row held before.
            if (item.photoPath != null) {
                Glide.with(context).load(File(item.photoPath)).into(itemImage)
            } else {
                Glide.with(context).load(R.drawable.no_photo).into(itemImage)
            }

            // The category icon slot shows whether the place is visible
            if (FeatureFlags.userPlaceVisibilityEnabled) {
                categoryIcon.showView()
                // Clearing the background leaves only the visible or invisible drawable showing in
                // the slot.
                categoryIcon.setBackgroundColor(Color.TRANSPARENT)
                if (item.visible) {
                    Glide.with(context).load(R.drawable.ic_visible).into(categoryIcon)
                } else {
                    Glide.with(context).load(R.drawable.ic_invisible).into(categoryIcon)
                }
            }
        }
    }
}
