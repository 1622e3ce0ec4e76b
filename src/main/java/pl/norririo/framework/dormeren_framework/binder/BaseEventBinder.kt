package pl.norririo.framework.dormeren_framework.binder

import android.view.View
import android.widget.TextView
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.entities.SimpleEvent

/**
 * Binds an event row: the item views plus its start date, in the view with id date_start.
 */
abstract class BaseEventBinder<T : SimpleEvent>(view: View) : BaseItemBinder<T>(view) {

    private val dateStartTextView: TextView? = view.findViewById(R.id.date_start)

    override fun bind(entity: T) {
        super.bind(entity)
        setStartDate(dateStartTextView, entity.dateStart?.toString().orEmpty(), entity)
    }

    abstract fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: T)
}
