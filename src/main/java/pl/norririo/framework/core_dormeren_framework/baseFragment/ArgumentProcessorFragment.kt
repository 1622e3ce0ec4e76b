/*
 * Base fragment that inflates a layout the subclass names and, once the view exists, sends known
 * argument keys to overridable callbacks. onCreateView builds the language manager and inflates
 * layoutId. onViewCreated wraps the arguments and saved state in an ArgumentProcessor, binds each
 * of eight keys to its has* method, and then calls process(). Every callback is empty by default,
 * so a subclass overrides only the ones it needs.
 */
package pl.norririo.framework.core_dormeren_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.library.state.ResponseState

/**
 * All fragments in this project work on IDs. This base class reads the fragment arguments
 * and calls the matching has* function for every value it finds.
 */
abstract class ArgumentProcessorFragment : CoroutineScopeFragment() {

    //Indicates if view was already created
    private var wasCreated = false

    /**
     * Layout resource inflated by onCreateView; it is inflated without attaching to the container,
     * since the fragment manager adds the returned view itself.
     */
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reading the lazy property runs its initializer, so LanguageManager is created from the
        // host context before the layout is inflated; the bare expression has no other effect.
        languageManager
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wasCreated = true
        // With no arguments bundle nothing is processed and no has* callback runs.
        arguments?.let {
            ArgumentProcessor(savedInstanceState, it).connections {
                addIntConnection("item_id" to ::hasItemId)
                addIntConnection("game_id" to ::hasQuestGameId)
                addIntConnection("task_id" to ::hasTaskId)
                addIntConnection("category_id" to ::hasCategoryId)
                addCategoryTypeConnection("category_type" to ::hasCategoryType)
                addIdListConnection("id_list" to ::hasIdList)
                addIdListConnection("category_ids" to ::hasCategoryIdList)
                addMultimediaConnection("multimedia" to ::hasMultimedia)
                process()
            }

        }
    }

    protected open fun hasTaskId(taskId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}
    protected open fun hasQuestGameId(gameId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    protected open fun hasIdList(listId: List<Int>, savedInstanceState: Bundle?) {}
    protected open fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {}

    protected open fun hasCategoryIdList(listId: List<Int>, savedInstanceState: Bundle?) {}

    protected open fun hasNothing(nothing: Boolean, savedInstanceState: Bundle?) {}


    /**
     * Prints the host activity, then passes the state to onStateChange only when the activity is
     * an AbstractBaseActivity; a null or other activity takes the else branch and only prints.
     */
    protected fun forceActivityState(state: ResponseState) {
        activity.also { println(it) }.apply {
            if (this is AbstractBaseActivity) {
                println("Changing innerPanelState!")
                onStateChange(state)
            } else println("Activity is not abstract base activity")
        }

    }

    /**
     * Adds the receiving Disposable to compositeDisposable and returns that call's result.
     */
    fun Disposable.releaseOnDestroyView(): Boolean = compositeDisposable.add(this)

}
