/*
 * Shows the user's saved places in a list fed live by the repository. When the view is created,
 * the activity goes into a loading state and the empty-list text is prepared. A main-thread
 * subscription to the places stream then marks success, toggles the empty message and refreshes
 * the adapter on each emission. Tapping a row opens the detail screen by id, and removal goes
 * through the repository with a toast once it completes.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.list

import android.os.Bundle
import android.view.View
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import org.koin.android.ext.android.inject

import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_dormeren_framework.extensions.putId
import pl.norririo.library.state.ResponseState
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.base_user.BaseUserAdapter
import pl.dormeren.amistad.pttk.base.base_user.BaseUserFragment
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository
import pl.dormeren.amistad.pttk.v2.userPlace.detail.UserPlaceDetailActivity

class UserPlaceListFragment : BaseUserFragment<UserPlace>() {

    private val userPlaceRepository: UserPlaceRepository by inject()

    /**
     * Built lazily on first use, because context!! needs the fragment to be attached; the click
     * lambda routes into startDetail.
     */
    override val adapter: BaseUserAdapter<UserPlace> by lazy {
        UserPlaceAdapter(context!!) {
            startDetail(it)
        }
    }

    override val recyclerViewId: Int = pl.dormeren.amistad.pttszlakidolnegoslaska.R.id.my_places
    override val layoutId: Int = R.layout.fragment_saved_places

    override fun removeFromDb(position: Int) {
        // The position indexes the adapter's current items. This method does not edit the
        // adapter's list itself; the list only changes when the observeMyPlaces subscription
        // delivers new items.
        userPlaceRepository.removeMyPlace(adapter.items[position])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow { toast(getString(R.string.place_has_been_removed)) }
                .addTo(compositeDisposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading stays in place until the first emission of the places stream switches it to
        // SUCCESS.
        forceActivityState(ResponseState.LOADING)

        // Two newlines join the strings, leaving one blank line between the headline and the
        // instruction.
        val noPlacesMessage = "${getString(R.string.there_are_no_saved_places)}\n" +
                "\n" +
                getString(R.string.msg_add_to_my_places_instruction)
        this.view!!.findViewById<TextView>(R.id.empty_list).text = noPlacesMessage

        // The block reruns on every emission, not just the first, so the empty message and rows
        // follow later changes; the subscription is tied to compositeDisposable.
        userPlaceRepository.observeMyPlaces()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow { userPlaces ->
                    forceActivityState(ResponseState.SUCCESS)

                    // An empty list also shows the message.
                    if (userPlaces.isEmpty()) {
                        this.view!!.findViewById<TextView>(R.id.empty_list).visibility = View.VISIBLE
                    } else {
                        this.view!!.findViewById<TextView>(R.id.empty_list).visibility = View.GONE
                    }
                    adapter.setListItems(userPlaces)
                }
                .addTo(compositeDisposable)
    }

    fun startDetail(userPlace: UserPlace) {
        // Only the id, converted to Int, is passed to the detail screen.
        val bundle = Bundle().putId(userPlace.id.toInt())
        context!!.startWithBundle(bundle, UserPlaceDetailActivity::class.java)
    }
}
