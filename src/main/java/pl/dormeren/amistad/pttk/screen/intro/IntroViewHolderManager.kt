/*
 * Creates intro list rows from row_intro and reports a single view type for every item.
 */
package pl.dormeren.amistad.pttk.screen.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.dormeren.amistad.pttk.R

class IntroViewHolderManager(val layoutInflater: LayoutInflater) :
        ViewHolderManager<IntroModel>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<IntroModel> {
        return IntroViewHolder(layoutInflater.createViewHolderView(R.layout.row_intro, parent))
    }

    /**
     * Every item returns 0, so all rows share one view type and one layout.
     */
    override fun getType(item: IntroModel, position: Int): Int = 0
}

/**
 * attachToRoot is false, so the parent only supplies layout params and the list adds the view
 * itself.
 */
fun LayoutInflater.createViewHolderView(layoutId: Int, parent: ViewGroup): View {
    return inflate(layoutId, parent, false)
}
