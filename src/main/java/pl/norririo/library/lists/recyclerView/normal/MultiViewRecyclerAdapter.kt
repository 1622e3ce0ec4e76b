/*
 * Shows a list of items in a RecyclerView with several view types, leaving the choice of type and
 * the creation of each holder to a ViewHolderManager. Every change builds or takes a new list and
 * assigns it to objects, rather than editing the current list. Clicks are wired once per holder
 * when it is created. populateList feeds objects from a stream, storing each emission's tag before
 * the main-thread handler reads it.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.lists.recyclerView.ScreenModelTag

open class MultiViewRecyclerAdapter<T>(
    private val viewHolderManager: ViewHolderManager<T>,
    val disableClicks: Boolean = false
) : RecyclerView.Adapter<BaseViewHolder<T>>() {
    var onListPopulateFinish: (() -> Unit)? = null

    open var onViewClicked: ((Int, Int, T) -> Unit)? = null

    protected var screenModelTag: ScreenModelTag = ScreenModelTag.EMPTY_TAG

    /**
     * Binding, counting and typing all read this list. It is swapped as a whole, so a list passed
     * to setItems is copied and later edits to it do not reach the adapter.
     */
    open var objects: List<T> = ArrayList()

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindViewHolder(position, objects[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.create(viewType, parent).apply {
            if (disableClicks) {
                onClick = null
            } else {
                // The position is read when the click happens, not when the holder is created,
                // because recycled holders change position. NO_POSITION means the holder no longer
                // maps to an item.
                onClick = {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onViewClicked?.invoke(viewType, position, objects[position])
                    }
                }
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // Non-empty payloads ask for a partial update. Empty payloads fall back to a full bind.
        if (payloads.isNotEmpty()) {
            holder.bindWithPayload(position, objects[position], payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    fun addItems(items: List<T>) {
        val list = objects.toMutableList()
        list.addAll(items)
        objects = list
        // Appending a batch redraws the whole list, while addItem reports only the new last index;
        // for example, three items become four and index 3 is inserted.
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        val list = objects.toMutableList()
        list.add(item)
        objects = list
        notifyItemInserted(objects.size - 1)
    }

    open fun setItems(data: List<T>) {
        objects = data.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = objects.size

    /**
     * The tag is set in doOnNext before the item list is passed on, so onNext sees the tag of the
     * same emission. Disposing the returned Disposable stops further updates.
     */
    open fun populateList(
        objectsStream: Flowable<Pair<List<T>, ScreenModelTag>>,
        list: RecyclerView
    ): Disposable =
        objectsStream
            .doOnNext { screenModelTag = it.second }
            .concatMap { Flowable.just(it.first) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    println(it.message)
                },
                onNext = {
                    if (screenModelTag == ScreenModelTag.SCROLL_TO_TOP) {
                        // Scrolling happens before the new list replaces the old one.
                        list.scrollToPosition(0)
                    }
                    objects = it
                    notifyDataSetChanged()
                    onListPopulateFinish?.invoke()
                })

    /**
     * The manager gets both the item and its position, so the type may depend on either.
     */
    override fun getItemViewType(position: Int): Int = viewHolderManager.getType(objects[position], position)


}
