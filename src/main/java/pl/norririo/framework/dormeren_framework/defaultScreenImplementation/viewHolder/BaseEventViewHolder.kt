/*
 * Event list holder whose binder shows the event start date in a fixed year-month-day format.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder

import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat

import pl.norririo.framework.dormeren_framework.binder.BaseEventBinder
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.entities.SimpleEvent

open class BaseEventViewHolder(itemView: View) : AbstractItemViewHolder<SimpleEvent>(itemView) {



    override val itemBinder: BaseItemBinder<SimpleEvent> = object : BaseEventBinder<SimpleEvent>(itemView) {
        override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
            // The passed stringStartDate is ignored. A null dateStart leaves the text view
            // unchanged.
            val format = SimpleDateFormat("yyyy-MM-dd")
            entity.dateStart?.let { date ->
                dateStartTextView?.text = format.format(date)
            }
        }
    }




}
