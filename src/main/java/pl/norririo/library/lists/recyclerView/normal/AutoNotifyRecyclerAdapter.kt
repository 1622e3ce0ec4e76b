/*
 * Keeps the adapter's rows in sync with a stream of lists. Each emitted list is diffed against the
 * previous one on the computation scheduler, and then, on the main thread, the list is stored and
 * the diff is dispatched. The tag sent with each list is saved before diffing and decides whether
 * the view scrolls to the top. Calling populateList again disposes the previous subscription, so
 * the newest stream is the only one driving the adapter.
 */
package pl.norririo.library.lists.recyclerView.normal

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.AutoUpdatableAdapter
import pl.norririo.library.lists.recyclerView.ScreenModelTag

open class AutoNotifyRecyclerAdapter<T : IdentifiableEntity>(viewHolderManager: ViewHolderManager<T>,
                                                             disableClicks: Boolean = false) :
        MultiViewRecyclerAdapter<T>(viewHolderManager, disableClicks),
        AutoUpdatableAdapter {
    private var populateDisposable: Disposable? = null

    /**
     * By default every matched pair counts as equal in content, so items are never reported as
     * changed unless a subclass overrides this.
     */
    open val compareContent: (T, T) -> Boolean = { _, _ -> true }
    open val payloadCreator: (T, T) -> Any? = { _, _ -> null }
    override var objects: List<T> = mutableListOf()

    override fun populateList(objectsStream: Flowable<Pair<List<T>, ScreenModelTag>>, list: RecyclerView): Disposable {
        // Seed for scan: the first list is diffed against the rows the adapter already shows, and
        // skip(1) drops this seed.
        val currentObjects: Pair<List<T>, DiffUtil.DiffResult?> = objects to null
        // Disposing first means an earlier stream stops replacing objects once a new stream is
        // attached.
        populateDisposable?.dispose()
        // scan keeps each emitted list as the base for the next diff. The diff runs off the main
        // thread, while objects is replaced only on the main thread, together with the matching
        // dispatch.
        populateDisposable = objectsStream
                .doOnNext { t -> screenModelTag = t.second }
                .concatMap { t -> Flowable.just(t.first) }
                .scan(currentObjects) { oldPair, newList -> Pair(newList, autoNotify(oldPair.first, newList, compareContent, payloadCreator)) }
                .skip(1)
                .map { Pair(it.first.toMutableList(), it.second) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { throw it },
                        onNext = {
                            if (screenModelTag == ScreenModelTag.SCROLL_TO_TOP) {
                                list.scrollToPosition(0)
                            }
                            objects = it.first
                            it.second?.dispatchUpdatesTo(this)
                            onListPopulateFinish?.invoke()
                        }
                )
        return populateDisposable!!
    }

    override fun getItemCount() = objects.size
}
