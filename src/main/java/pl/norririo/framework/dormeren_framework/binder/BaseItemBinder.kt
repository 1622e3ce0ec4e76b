package pl.norririo.framework.dormeren_framework.binder

import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.entities.Item
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder

/**
 * Fills an item's views (found by the given ids under [view]; a missing view is skipped): name,
 * picture, address, category icon and distance from the user. Subclasses change single parts.
 */
open class BaseItemBinder<T : AbstractSimpleItem>(
    val view: View,
    private val hidePagerWhenNoPhoto: Boolean = true,
    nameId: Int = R.id.item_name,
    imageId: Int = R.id.item_image,
    addressId: Int = R.id.item_address,
    categoryIconId: Int = R.id.item_category_icon,
    distanceFromUserSwitcherId: Int = R.id.item_distance_from_user_switcher,
    distanceFromUserTextId: Int = R.id.item_distance_from_user
) {

    protected val nameTextView: TextView? = view.findViewById(nameId)
    protected val imageView: ImageView? = view.findViewById(imageId)
    protected val addressTextView: TextView? = view.findViewById(addressId)
    protected val categoryIconView: ImageView? = view.findViewById(categoryIconId)
    protected val distanceFromUserTextView: TextView? = view.findViewById(distanceFromUserTextId)
    protected val distanceFromUserSwitcher: TextSwitcher? = view.findViewById(distanceFromUserSwitcherId)

    init {
        distanceFromUserTextView?.let { customizeDistanceFromUser(it) }
        distanceFromUserSwitcher?.let { switcher ->
            switcher.assureFactorySetOrSetDefault()
            for (index in 0 until switcher.childCount) (switcher.getChildAt(index) as? TextView)?.let { customizeDistanceFromUser(it) }
        }
    }

    open fun bind(entity: T) {
        nameTextView?.text = entity.name
        setItemImage(imageView, entity)
        setItemAddress(addressTextView, entity)
        categoryIconView?.let { BaseDormerenApplication.imageManager.loadCategoryIcon(entity.categoryId, it) }
        setDistanceFromUser(distanceFromUserTextView, distanceFromUserSwitcher, entity)
    }

    /**
     * Styles a view showing the distance from the user (the plain one and the switcher's).
     */
    open fun customizeDistanceFromUser(textView: TextView) {}

    open fun setItemImage(imageView: ImageView?, entity: T) {
        imageView ?: return
        if (entity.hasPhoto) BaseDormerenApplication.imageManager.loadItemPicture(entity.photoId, imageView)
        else imageView.setImageResource(BaseDormerenApplication.settings.placeHolderDrawable)
    }

    open fun setItemAddress(addressTextView: TextView?, entity: T) {
        addressTextView?.text = when (entity) {
            is SimpleItem -> entity.address
            is Item -> entity.address
            else -> return
        }
    }

    /**
     * The distance the item carries, or else the one from the last known location, or nothing; in
     * the switcher if there is one, else in the text view.
     */
    open fun setDistanceFromUser(distanceFromUserTextView: TextView?, distanceFromUserTextViewSwitcher: TextSwitcher?, entity: T) {
        val distance = when (entity) {
            is SimpleItem -> entity.distance
            is SimpleTrip -> entity.distance
            else -> ""
        }.ifEmpty { distanceFromLastLocation(entity) }
        if (distanceFromUserTextViewSwitcher != null) distanceFromUserTextViewSwitcher.setCurrentText(distance)
        else distanceFromUserTextView?.text = distance
    }

    /**
     * Shows a new distance text, switching to it with the switcher's animation.
     */
    fun rebindDistanceFromUser(distance: String) {
        if (distanceFromUserSwitcher != null) distanceFromUserSwitcher.setText(distance)
        else distanceFromUserTextView?.text = distance
    }

    /**
     * Called when the user's location has changed; the distance text itself comes with
     * rebindDistanceFromUser.
     */
    open fun rebindOnNewLocation(location: Location) {}

    /**
     * The item's photos: shows the first in the image view, and a tap hands its index to
     * [pagerClick]. Without photos the image view is hidden if hidePagerWhenNoPhoto is set.
     */
    fun setItemPhotoPager(
        item: AbstractItem,
        fragmentManager: FragmentManager,
        pagerBuilder: PagerBuilder = PagerBuilder(),
        pagerClick: (Int) -> Unit
    ) {
        val imageView = imageView ?: return
        val photos = preparePhotoPagerUrls(item).filter { it.isValid }
        if (photos.isEmpty()) {
            if (hidePagerWhenNoPhoto) imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        photos.first().load(imageView).loadInto(imageView)
        imageView.setOnClickListener { pagerClick(0) }
    }

    open fun preparePhotoPagerUrls(item: AbstractItem): List<Photo> =
        item.multimediaList
            .filter { it.isPhoto() }
            .map { Photo.Url(UrlProvider.getItemPictureUrl(it.id, BaseDormerenApplication.settings.defaultPhotoSize)) }

    private fun distanceFromLastLocation(entity: T): String {
        val location = LastLocation.lastSuccessLocation?.location ?: return ""
        val position = entity.position ?: return ""
        return LatLngAlt.calculateDistance(location.latitude, location.longitude, position.latitude, position.longitude)
            .toDistanceStringFormat()
    }
}
