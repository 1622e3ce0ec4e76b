package pl.norririo.library.location_provider_library.fragment

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * A fragment whose subscriptions added to compositeDisposable end when it is destroyed.
 */
abstract class RxFragment : Fragment() {
    val compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
