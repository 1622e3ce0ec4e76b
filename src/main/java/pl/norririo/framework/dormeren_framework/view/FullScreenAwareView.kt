/*
 * Forwards a stream of fullscreen flags to onFullscreenChanged on the Android main thread and
 * keeps the subscription in compositeDisposable. onAttach starts it and onDetach clears it.
 */
package pl.norririo.framework.dormeren_framework.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

interface FullScreenAwareView {

    var fullScreenEmitter: Observable<Boolean>

    val compositeDisposable: CompositeDisposable

    fun observeFullScreen() {
        // Clearing first drops any earlier subscription, so a repeated call doesn't leave a second
        // one running.
        compositeDisposable.clear()
        compositeDisposable.add(fullScreenEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onFullscreenChanged(it)
                })
    }

    fun onAttach(view: FullScreenAwareView) = view.observeFullScreen()

    fun onFullscreenChanged(fullscreen: Boolean)

    fun onDetach(view: FullScreenAwareView) {
        view.compositeDisposable.clear()
    }
}
