/*
 * The item detail screen. hasItemId asks the view model for the item, and observeItem routes each
 * response: InProgress and Failure set the activity state, while Success goes to loadItem.
 * loadItem binds the item views, the photo pager, the description and the info rows, then sets
 * SUCCESS and calls onItemLoaded. The item binder is made on first use for each view and dropped
 * in onDestroyView. Subclasses change parts through the open members and the drawable ids.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemDetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.core.text.HtmlCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.entities.Item
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState

/**
 * The detail screen of the item whose id the arguments carry: its views (the item binder), photos,
 * description and the info rows (map, phone, e-mail, website) of the item_info_pager.
 */
abstract class AbstractItemDetailFragment : ArgumentProcessorFragment() {

    abstract val viewModel: AbstractItemDetailViewModel<Item>

    /**
     * Lazy, so the view model is only read on first use. Override it to feed another stream of
     * items.
     */
    open val itemEmitter: Observable<out ResponseModel<Item>> by lazy { viewModel.itemEmitter }

    /**
     * Passed to the default binder; when true, an item without valid photos hides the image view.
     */
    open val hidePagerWhenNoPhoto: Boolean = true

    /**
     * These four ids are the icons of the map, phone, e-mail and website rows built in
     * getInfoPagerItems and phoneInfoItemCreator.
     */
    abstract val mapInfoItemDrawableId: Int
    abstract val phoneInfoItemDrawableId: Int
    abstract val emailInfoItemDrawableId: Int
    abstract val websiteInfoItemDrawableId: Int

    /**
     * Gets the item; does nothing by default.
     */
    open val mapInfoItemClick: (Any?) -> Any? = { it }

    /**
     * Dials the item's first phone number.
     */
    val phoneInfoItemClick: (Any) -> Any? = { item ->
        (item as? Item)?.let { startView("tel:" + preparePhoneNumber(it.phone).substringBefore(',').trim()) }
    }

    /**
     * The row is enabled only when phone is not blank and shows the cleaned numbers. For example,
     * "12 345;  678 ," shows as "12 345, 678", and a tap dials only "12 345".
     */
    open val phoneInfoItemCreator: (Item) -> InfoItem = { item ->
        InfoItem(phoneInfoItemDrawableId, getString(R.string.call), preparePhoneNumber(item.phone), item.phone.isNotBlank(), phoneInfoItemClick)
    }

    /**
     * Gets the item's photos and the index of the tapped one; does nothing by default.
     */
    open val pagerClick: (List<Multimedia>, Int) -> Unit = { _, _ -> }

    /**
     * Set back to null in onDestroyView, so a new view gets a binder that finds its own child
     * views.
     */
    private var itemBinder: BaseItemBinder<Item>? = null

    /**
     * Made by createItemBinder for the current view.
     */
    val baseItemBinder: BaseItemBinder<Item>
        get() = itemBinder ?: createItemBinder().also { itemBinder = it }

    /**
     * Uses requireView, so it may only run while the view exists.
     */
    open fun createItemBinder(): BaseItemBinder<Item> = BaseItemBinder(requireView(), hidePagerWhenNoPhoto)

    open fun getPagerBuilder(): PagerBuilder = PagerBuilder()

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        viewModel.loadItem(itemId)
    }

    /**
     * Shows each item the view model loads, and the loading state in the activity.
     */
    fun observeItem() {
        // A Failure shows its throwable's message, or an empty string when there is none. The
        // subscription is released with the view, and errors of the stream itself are rethrown.
        itemEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                when (model) {
                    is ResponseModel.InProgress -> forceActivityState(ResponseState.LOADING)
                    is ResponseModel.Success -> loadItem(model.data)
                    is ResponseModel.Failure -> forceActivityState(ResponseState.FAILURE(model.throwable.message.orEmpty()))
                }
            }, { throw it })
            .releaseOnDestroyView()
    }

    /**
     * Shows [item].
     */
    fun loadItem(item: Item) {
        // The binder fills the name, image, address, category icon and distance before the pager
        // and description are set.
        baseItemBinder.bind(item)
        // setPhotoPager works through the same binder, so it comes after the binder exists.
        setPhotoPager(item)
        // An empty description falls back to the short description, and either one is read as HTML
        // in compact mode.
        view?.findViewById<TextView>(R.id.description)?.text =
            HtmlCompat.fromHtml(item.description.ifEmpty { item.shortDescription }, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The info pager also receives the item itself, which reaches row clicks such as
        // mapInfoItemClick.
        view?.findViewById<VerticalInfoPager>(R.id.item_info_pager)?.setInfoItems(getInfoPagerItems(item), item)
        // SUCCESS is set only after all views are filled, and onItemLoaded then runs last.
        forceActivityState(ResponseState.SUCCESS)
        onItemLoaded(item)
    }

    open fun setPhotoPager(item: Item) {
        // pagerClick gets only the photo entries of multimediaList, together with the index the
        // binder reports.
        baseItemBinder.setItemPhotoPager(item, childFragmentManager, getPagerBuilder()) { index ->
            pagerClick(item.multimediaList.filter { it.isPhoto() }, index)
        }
    }

    /**
     * The map row is enabled only with a position and shows it to five decimals in the default
     * locale. For example, 50.061947, 19.936856 gives "50.06195, 19.93686", or with commas as the
     * decimal sign in locales that use them.
     */
    open fun getInfoPagerItems(item: Item): List<InfoItem> = listOf(
        InfoItem(mapInfoItemDrawableId, getString(R.string.map), item.position?.let { "%.5f, %.5f".format(it.latitude, it.longitude) }.orEmpty(),
            item.position != null, mapInfoItemClick),
        phoneInfoItemCreator(item),
        InfoItem(emailInfoItemDrawableId, getString(R.string.email), item.email, item.email.isNotBlank()) {
            // The address is trimmed before "mailto:" is put in front.
            startView("mailto:" + item.email.trim())
        },
        InfoItem(websiteInfoItemDrawableId, getString(R.string.website), item.www, item.www.isNotBlank()) {
            startView(item.www.trim().let { if (it.startsWith("http")) it else "http://$it" })
        }
    )

    /**
     * Called after the item is shown.
     */
    open fun onItemLoaded(item: Item) {}

    /**
     * The numbers as stored, separated by ", ".
     */
    fun preparePhoneNumber(phone: String): String =
        phone.split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }.joinToString(", ")

    /**
     * The binder is dropped before super so it never outlives the views it found.
     */
    override fun onDestroyView() {
        itemBinder = null
        super.onDestroyView()
    }

    /**
     * If no app handles the URI, startActivity throws ActivityNotFoundException, and it is not
     * caught here.
     */
    private fun startView(uri: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
