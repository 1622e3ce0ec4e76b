/*
 * Base for list screens, where subclasses supply an item list view model and onCreate wires a
 * filter panel, name search and category loading around the data fragment. The filter panel is a
 * FilterFragment that receives the intent extras and sits in a sliding panel, which is hidden
 * whenever the filter view model's processing stream emits false. Text typed into the toolbar
 * search view is pushed into the view model's name filter relay. The intent extras also decide
 * which category load tasks run once the data fragment's view exists.
 */
package pl.dormeren.amistad.pttk.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseDormerenActivity
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.dormeren_framework.extensions.categoryType
import pl.norririo.framework.dormeren_framework.extensions.categoryId
import pl.norririo.framework.dormeren_framework.extensions.categoryIds
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.animated_search_view_library.AnimatedSearchView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.filter.FilterFragment

abstract class BaseDormerenListActivity : AbstractBaseDormerenActivity() {

    abstract val viewModel: AbstractItemListViewModel<*>
    /**
     * ViewModelProviders scopes this to the activity, so it is created on first access and the
     * same instance comes back for the activity's lifetime, including across configuration
     * changes.
     */
    open val filterViewModel: BaseFilterViewModel by lazy {
        ViewModelProviders.of(this)
                .get(BaseFilterViewModel::class.java)
    }

    /**
     * Subclasses override these flags to skip the search subscription or the filter panel; with
     * the panel off, the toolbar's sliding panel button is set to GONE.
     */
    open val enableNameFiltering: Boolean = true

    open val enableFilterPanel = true

    /**
     * Uses the list toolbar plus a sliding panel; the panel and toolbar are reached through
     * nullable views, so each call on them is skipped if the view is absent.
     */
    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
                .withToolbar(R.layout.list_toolbar)
                .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
    }

    override val layoutId: Int = R.layout.activity_list

    /**
     * This is lazy because viewModel is abstract and is not yet initialised while this base class
     * is being constructed.
     */
    override val titleProvider by lazy { viewModel.titleProvider }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (enableFilterPanel) {
            val filterFragment = FilterFragment().apply {
                arguments = intent.extras
            }
            // Only a fresh start adds the fragment; after recreation the fragment manager restores
            // the earlier one, and the instance built above goes unused.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.filter_fragment_container, filterFragment)
                        .commit()
            }

            // The hiding subscription and the touch lock are applied on a fresh start or when
            // KillDetector reports a killed process, not on other recreations.
            if (savedInstanceState == null || KillDetector.wasKilled()) {
                onStopCompositeDisposable.add(
                        filterViewModel.processingStateEmitter
                                .subscribeBy(
                                        onError = { throw it },
                                        onNext = { isNotProcessing ->
                                            if (!isNotProcessing){
                                                inflater.slidingPanelView?.hide()
                                            }
                                        })
                )

                inflater.slidingPanelView?.setTouchEnabled(false)
            }
        } else {
            inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)?.visibility = (View.GONE)
        }

        if (enableNameFiltering) {
            prepareFiltering(dataFragment)
        }

        intent.extras?.let { handleTasks(it) }
    }

    // Runs the list tasks requested by the arguments once the data fragment's view exists
    open fun handleTasks(arguments: Bundle) {
        // The block runs with the fragment as receiver; the three checks are independent, so
        // several loads can start if several tasks are present.
        dataFragment.onViewCreatedTransmitter.with<AbstractSimpleItemListFragment<*>> {
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE))
                ItemListTaskFactory.loadByCategoryType
                        .first(arguments.categoryType, this)
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS))
                ItemListTaskFactory.loadByCategoryIds
                        .first(arguments.categoryIds, this)
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID))
                ItemListTaskFactory.loadByCategoryId
                        .first(arguments.categoryId, this)
        }
    }

    protected fun onSearchTextChanged(text: String) {
        // RxTextView.textChanges emits the current text on subscribe, so this runs once at setup
        // as well as on every edit.
        viewModel.nameFilterRelay.pushToRelay(text)
    }

    private fun prepareFiltering(dataFragment: Fragment) {
        // Name filtering needs both an AbstractItemListFragment data fragment and a search view in
        // the layout; if either is missing, nothing is subscribed.
        if (dataFragment !is AbstractItemListFragment<*>) return

        val searchView = findViewById<AnimatedSearchView>(R.id.list_search_view) ?: return
        onDestroyCompositeDisposable.add(
                RxTextView.textChanges(searchView.editText)
                        .subscribeBy(
                                onError = { throw it },
                                onNext = { onSearchTextChanged(it.toString()) }
                        )
        )
    }

    override fun onBackPressed() {
        // Back first collapses a visible sliding panel, then an expanded search view, and only
        // when neither applies does it fall through to the default behaviour.
        when {
            inflater.slidingPanelView?.isVisible ?: false -> inflater.slidingPanelView?.collapse()
            findViewById<AnimatedSearchView>(R.id.list_search_view)?.isExpanded ?: false -> findViewById<AnimatedSearchView>(R.id.list_search_view)?.collapse()
            else -> super.onBackPressed()
        }
    }
}
