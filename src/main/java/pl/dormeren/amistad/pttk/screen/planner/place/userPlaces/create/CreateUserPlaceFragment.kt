/*
 * Runs the form for creating a user place at coordinates read from the fragment arguments. The
 * photo state lives in the view model's placePhoto subject. Camera and gallery picks arrive
 * through onActivityResult and are pushed as a filled Optional, the remove button pushes an empty
 * one, and a subscription shows or hides the preview to match. On add, a non-empty name is
 * required. Then the current photo path, the text fields and the coordinates are packed into a
 * UserPlace, saved through the repository, and the hosting activity finishes on the main thread.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import org.koin.android.ext.android.inject

import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_framework.extensions.getLatLong
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.view_utils_library.longToast
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.general.Optional
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository

class CreateUserPlaceFragment : ArgumentProcessorFragment() {
    override val layoutId: Int = R.layout.fragment_create_saved_place
    /**
     * Scoped to the hosting activity rather than the fragment, so placePhoto outlives the
     * fragment's view and keeps the picked photo across view recreation.
     */
    private val viewModel: CreateUserPlaceViewModel by lazy {
        ViewModelProviders.of(activity as FragmentActivity).get(CreateUserPlaceViewModel::class.java)
    }
    /**
     * Null when the arguments carry no coordinates. The location label is then set to null, and
     * the saved place gets 0.0 for both latitude and longitude.
     */
    private val latLng: LatLng? by lazy {
        arguments?.getLatLong()
    }
    private val userPlaceRepository: UserPlaceRepository by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.location).text = latLng?.toLatLngAlt()?.toGeographicCoordinateFormat()
        // BehaviorSubject replays its latest value on subscribe, so a photo picked earlier is
        // shown again at once. An empty Optional hides the whole preview frame.
        viewModel.placePhoto.subscribeBy(onError = { throw it }, onNext = {
                if (it.isEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.photo_layout).visibility = View.GONE
                } else {
                    requireView().findViewById<FrameLayout>(R.id.photo_layout).visibility = View.VISIBLE
                    Glide.with(requireContext()).load(it.get()).into(requireView().findViewById(R.id.photo))
                }
            }).addTo(compositeDisposable)

        requireView().findViewById<CardView>(R.id.take_photo).onClick {
            // The camera opens only after the permission is granted. A denial shows a toast and
            // leaves placePhoto unchanged.
            PermissionManager(activity as FragmentActivity).cameraPermission.subscribeBy { granted ->
                if (granted) {
                    // The picked file does not come back here; EasyImage delivers it through
                    // onActivityResult.
                    EasyImage.openCamera(this, 0)
                } else {
                    longToast(getString(R.string.msg_require_camera))
                }
            }
        }
        requireView().findViewById<CardView>(R.id.from_gallery).onClick {
            EasyImage.openGallery(this, 0)
        }

        // Removing the photo pushes an empty Optional into the view model
        val remove = requireView().findViewById<ImageButton>(R.id.remove)
        RxView.clicks(remove).map { Optional<File>(null) }.subscribe(viewModel.placePhoto)

        val textChanges = RxTextView.textChanges(requireView().findViewById(R.id.name))
        // This only hides the error once the text is non-empty; the add button is what shows it.
        compositeDisposable.add(textChanges.subscribe {
            if (it.toString().isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.name_error).visibility = View.GONE
            }
        })

        requireView().findViewById<Button>(R.id.add).onClick {
            val name = requireView().findViewById<EditText>(R.id.name).text
            if (name.isNotEmpty()) {
                // value is null if the subject has never emitted. Both null and an empty Optional
                // give a null photo path.
                val photo = viewModel.placePhoto.value
                val path = if (photo == null || photo.isEmpty()) {
                    null
                } else {
                    photo.get().absolutePath
                }
                // The name is read again from the field and converted to a String, rather than
                // reusing the Editable checked above.
                val userPlace = UserPlace(
                    requireView().findViewById<EditText>(R.id.name).text.toString(),
                    requireView().findViewById<EditText>(R.id.description).text.toString(),
                    latLng?.latitude ?: 0.0,
                    latLng?.longitude ?: 0.0,
                    path,
                    true
                )
                userPlaceRepository.saveMyPlace(userPlace)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOrThrow {
                        // Runs only after the save succeeds, on the main thread because of the
                        // observeOn above.
                        activity!!.finish()
                    }.addTo(compositeDisposable)
            } else {
                requireView().findViewById<TextView>(R.id.name_error).visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage decides from the request and result codes whether this result is its own. Only
        // a non-null file is wrapped and emitted, and that emission drives the preview
        // subscription.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context as Activity, object : DefaultCallback(){
            override fun onImagePicked(imageFile: File?, source: EasyImage.ImageSource, type: Int) {
                imageFile?.let {
                    viewModel.placePhoto.onNext(Optional(imageFile))
                }
            }
        })
    }
}
