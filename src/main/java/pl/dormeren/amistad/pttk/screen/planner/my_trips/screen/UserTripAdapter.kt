/*
 * Shows the user's saved trips in a list built on BaseUserAdapter. Clicking a row passes that
 * row's UserTrip to the callback given to the constructor. Each row keeps the base binding and
 * also shows the trip's distance and duration.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trips.screen

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.base_user.BaseUserAdapter
import pl.dormeren.amistad.pttk.base.base_user.BaseUserHolder
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip

class UserTripAdapter(
        context: Context,
        private val onClickListener: (UserTrip) -> Unit)
    : BaseUserAdapter<UserTrip>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserTripAdapter.UserTripHolder {
        // The click listener is set once per holder. It reads adapterPosition at click time, so
        // the item stays correct after rows move.
        return UserTripHolder(LayoutInflater.from(context).inflate(R.layout.row_custom_trip, parent, false)).also {
            it.itemView.setOnClickListener { _ ->
                onClickListener(items[it.adapterPosition])
            }
        }
    }

    inner class UserTripHolder(itemView: View) : BaseUserHolder<UserTrip>(itemView) {

        private val itemDistance: TextView = itemView.findViewById(pl.dormeren.amistad.pttszlakidolnegoslaska.R.id.item_distance)
        private val itemDuration: TextView = itemView.findViewById(pl.dormeren.amistad.pttszlakidolnegoslaska.R.id.item_duration)

        override fun bind(item: UserTrip, userLocation: Location?) {
            // The base holder binds the common fields, using the user's location when one is
            // given.
            super.bind(item, userLocation)
            // Trip length is stored in kilometres, the formatter expects metres
            itemDistance.text = item.length.times(1000).toDistanceStringFormat()
            // The duration is treated as a whole number of minutes, e.g. 90, and formatted with
            // Minute's text formatter.
            itemDuration.text = Minute(item.duration.toLong()).toString(Minute.textMinuteFormatter)
        }

    }

}
