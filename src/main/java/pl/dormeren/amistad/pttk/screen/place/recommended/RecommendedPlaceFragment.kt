/*
 * Shows one recommended place taken from the fragment arguments: its photo, category icon, address
 * and name, plus a live distance from the user. onViewCreated fills the static views once and then
 * starts observing location. Each new successful fix is turned into a distance label off the main
 * thread. The label is then written to the distance view on the main thread. The subscription is
 * added to the inherited compositeDisposable.
 */
package pl.dormeren.amistad.pttk.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.location.LocationRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.recommended_item_fragment.view.*
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.extensions.simpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.extensions.toMilis
import pl.norririo.library.location_provider_library.location.LocationState
import pl.dormeren.amistad.pttk.R

class RecommendedPlaceFragment : AbstractPostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recommended_item_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, neither the views nor the location observation is set up.
        arguments?.let { args ->
            val simpleItem = args.simpleItem
            prepareView(view, simpleItem)
            observeLocation(view, simpleItem)
        }
    }

    private fun observeLocation(view: View, simpleItem: SimpleItem?) {
        // Balanced-power updates, with 5 (via toMilis) as the fastest allowed rate and 30 (via
        // toMilis) as the preferred one.
        val request= LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(5L.toMilis())
                .setInterval(30L.toMilis())

        // Non-success location states become empty streams and are dropped. Fixes that isTheSame
        // judges equal to the previous one are skipped, so the distance is not recomputed for the
        // same position.
        observeUserLocation(request)
                .flatMap { if (it is LocationState.Success) Observable.just(it.location) else Observable.empty() }
                .distinctUntilChanged { prev, cur -> prev.isTheSame(cur) }
                .subscribeOn(Schedulers.newThread())
                .map { simpleItem?.calculateDistanceFromUser(it) ?: (-1.0 to "") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair ->
                    val distanceView = view.recommended_distance_from_user
                    // When simpleItem is null the pair holds no distance, so the distance text is
                    // cleared.
                    distanceView.text = pair.second
                }
                .also(compositeDisposable::add)
    }

    /**
     * A null item leaves every view untouched. Images load through the shared image manager by
     * photo id and category id.
     */
    private fun prepareView(view: View, simpleItem: SimpleItem?) {
        simpleItem?.let { item ->
            BaseDormerenApplication.imageManager.loadItemPicture(item.photoId, view.recommended_image)
            BaseDormerenApplication.imageManager.loadCategoryIcon(item.categoryId, view.recommended_category_icon)
            view.recommended_address.text = item.address
            view.recommended_name.text = item.name
        }
    }
}
