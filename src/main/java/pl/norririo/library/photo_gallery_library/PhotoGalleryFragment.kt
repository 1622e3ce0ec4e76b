/*
 * Shows photos in a swipeable pager with the current photo's title and © author beneath it, and
 * builds its views in code. The fragment keeps the items in a field, and both onViewCreated and
 * load pass through showItems, which draws them only while a pager exists. Each time, the pager
 * starts at the index from the arguments, clamped to the list. onDestroyView drops the view
 * references, so later loads only store the items.
 */
package pl.norririo.library.photo_gallery_library

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Full-screen photos to swipe through, with the current photo's title and author underneath.
 * The photos can be given before or after the view exists.
 */
class PhotoGalleryFragment : Fragment() {

    /**
     * A copy of the caller's list, so later changes to that list don't reach the pager.
     */
    private var items: List<PhotoItem> = emptyList()
    private var pager: ViewPager? = null
    private var caption: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pager = ViewPager(context).apply {
            id = View.generateViewId()
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = showCaption(position)
            })
        }
        val caption = TextView(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        this.pager = pager
        this.caption = caption
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.BLACK)
            // Height 0 with weight 1 gives the pager all the height the caption leaves.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(caption, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showItems(arguments?.getInt(CURRENT_ITEM_KEY) ?: 0)
    }

    override fun onDestroyView() {
        pager = null
        caption = null
        super.onDestroyView()
    }

    fun load(photoItems: List<PhotoItem>) {
        items = photoItems.toList()
        // Each load goes back to the start index from the arguments, not to the page being shown.
        showItems(arguments?.getInt(CURRENT_ITEM_KEY) ?: 0)
    }

    private fun showItems(currentItem: Int) {
        val pager = pager ?: return
        pager.adapter = Adapter(items)
        if (items.isNotEmpty()) {
            // This runs only when the list is not empty, since coerceIn(0, -1) would throw. For
            // example, index 7 with 3 photos gives 2.
            val position = currentItem.coerceIn(0, items.size - 1)
            pager.currentItem = position
            showCaption(position)
        }
    }

    private fun showCaption(position: Int) {
        val item = items.getOrNull(position)
        // A title "Lake" with no author gives just "Lake"; an author adds a second line starting
        // with ©. A null or blank title is left out.
        caption?.text = listOfNotNull(item?.title, item?.author?.let { "© $it" })
            .filter { it.isNotBlank() }
            .joinToString("\n")
    }

    private class Adapter(private val items: List<PhotoItem>) : PagerAdapter() {
        override fun getCount(): Int = items.size

        /**
         * Each page's key object is its ImageView, because instantiateItem returns the view
         * itself.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            ImageView(container.context).also {
                container.addView(it)
                items[position].photo.load(it).loadInto(it)
            }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        internal const val CURRENT_ITEM_KEY = "current_item"
    }
}
