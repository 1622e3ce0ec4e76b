/*
 * Binds an intro row: it sets the title text and routes clicks on the whole row to the model's
 * action.
 */
package pl.dormeren.amistad.pttk.screen.intro

import android.view.View
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class IntroViewHolder(itemView: View) :
    BaseViewHolder<IntroModel>(itemView) {

    override fun bind(position: Int, entity: IntroModel) {
        val textView = itemView.findViewById<TextView>(R.id.intro_extra_text_view)
        textView.text = entity.title

        // The handler is set on each bind, so a row reused for a different position runs the
        // action of the item it currently shows.
        itemView.onClick {
            entity.onClick()
        }
    }
}
