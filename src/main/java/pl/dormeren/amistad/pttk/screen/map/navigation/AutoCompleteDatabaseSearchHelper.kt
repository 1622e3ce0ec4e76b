/*
 * Ties an AutoCompleteTextView to a DatabaseSearcherAdapter. Typed text is debounced by 100 ms and
 * handed to the adapter's filterByText on the main thread. Picking a dropdown entry passes the
 * item to every registered listener and then drops focus and the keyboard. A doSkipOne flag, set
 * by a pick or by setTextWithoutQuerying, makes the next debounced text change pass without a
 * query. Typing starts no searches until startListening is called, and stopListening or dispose
 * ends the subscription.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.widget.AutoCompleteTextView

import com.crashlytics.android.Crashlytics
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.view_utils_library.hideKeyboard

class AutoCompleteDatabaseSearchHelper<E : Entity, T>(
        private val adapter: DatabaseSearcherAdapter<E, *, T>,
        private val searcher: AutoCompleteTextView) : Disposable {

    private var textDisposable: Disposable? = null
    private val clickListeners = mutableListOf<(DatabaseSearchableItem<E, T>) -> Unit>()
    /**
     * Set before text changes made in code, so the filter in startListening drops the next
     * debounced emission; that filter resets it.
     */
    private var doSkipOne = false

    init {
        searcher.setOnItemClickListener { _, _, i, _ ->
            val item = adapter.getItem(i)
            clickListeners.forEach { it(item) }
            // The view writes the picked item's text into the field, and the flag keeps that text
            // from starting another query.
            doSkipOne = true
            clearFocus()
        }

        searcher.setAdapter(adapter)
    }

    private fun setTextDisposable(value: Disposable?) {
        // Disposing the old subscription first means repeated startListening calls leave only one
        // active text stream.
        textDisposable?.dispose()
        textDisposable = value
    }

    fun startListening() {
        val disposable = RxTextView.textChanges(searcher)
                .debounce(100, TimeUnit.MILLISECONDS)
                .filter {
                    // Debounce merges changes within 100 ms into one value, so the flag drops
                    // whichever single value arrives next.
                    val result = !doSkipOne
                    if (doSkipOne) doSkipOne = false
                    result
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { editable: CharSequence ->
                    adapter.filterByText(editable.toString())
                }

        setTextDisposable(disposable)
    }

    fun stopListening() {
        textDisposable?.dispose()
    }

    fun addOnItemClickListener(listener: (DatabaseSearchableItem<E, T>) -> Unit) {
        clickListeners.add(listener)
    }

    fun removeOnItemClickListener(listener: (DatabaseSearchableItem<E, T>) -> Unit) {
        clickListeners.remove(listener)
    }

    fun setTextWithoutQuerying(text: String) {
        doSkipOne = true
        searcher.setText(text)
    }

    override fun dispose() {
        textDisposable?.dispose()
    }

    override fun isDisposed(): Boolean {
        // Reports disposed when startListening has never run.
        return textDisposable?.isDisposed ?: true
    }

    fun clear() {
        try {

            setTextWithoutQuerying("")
            clearFocus()

        } catch(e: Throwable) {
            e.printStackTrace()
            Crashlytics.logException(e)
        }
    }

    private fun clearFocus() {
        val context = searcher.context
        hideKeyboard(context, searcher)
        searcher.clearFocus()
        searcher.setSelection(0)
        searcher.dismissDropDown()

    }

}
