/*
 * Binds a RecyclerView to a stream of list screen models. Once the view exists, only Loaded models
 * feed the adapter as item lists, while every model, mapped to a ResponseState, drives the hosting
 * screen's state. Subclasses supply the view holders, the stream, the click action and the
 * loading.
 */
package pl.norririo.framework.core_dormeren_framework.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.R
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.state.ResponseState

/**
 * A list screen (RecyclerView with id list) showing the items of listEmitter; a tapped item goes
 * to onEntityClicked, and each list state to the hosting screen.
 */
abstract class EntityListFragment<T : IdentifiableEntity> : ArgumentProcessorFragment() {

    abstract val viewHolderManager: ViewHolderManager<T>
    abstract val listEmitter: Observable<out ListScreenModel<T>>

    /**
     * Lazy, so the abstract listEmitter is read only on first access and not while this base class
     * is being constructed.
     */
    open val stateEmitter: Observable<ResponseState> by lazy { listEmitter.map { it.toState() } }

    /**
     * Created once, on first access; a click on any item view passes that item's entity to
     * onEntityClicked.
     */
    val adapter: AutoNotifyRecyclerAdapter<T> by lazy {
        AutoNotifyRecyclerAdapter(viewHolderManager).apply {
            onViewClicked = { _, _, entity -> onEntityClicked(entity) }
        }
    }

    /**
     * Looked up on each access; requireView throws when the fragment has no view.
     */
    val list: RecyclerView
        get() = requireView().findViewById(R.id.list)

    abstract fun onEntityClicked(entity: T)

    abstract fun loadEntities()

    open fun getListLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list.layoutManager = getListLayoutManager()
        list.adapter = adapter
        // The filter ensures the unchecked cast only sees Loaded models, so InProgress and Failure
        // leave the last list on screen. LATEST keeps only the newest list when the adapter lags
        // behind.
        val items = listEmitter
            .filter { it is ListScreenModel.Loaded<*> }
            .map { @Suppress("UNCHECKED_CAST") (it as ListScreenModel.Loaded<T>).data to ScreenModelTag.EMPTY_TAG }
            .toFlowable(BackpressureStrategy.LATEST)
        // Both subscriptions live in compositeDisposable and end with it.
        compositeDisposable.add(adapter.populateList(items, list))
        compositeDisposable.add(stateEmitter.subscribe { forceActivityState(it) })
    }
}
