package pl.norririo.framework.core.views.fullScreenAware

import android.view.View
import androidx.core.widget.NestedScrollView
import com.sothree.slidinguppanel.ScrollableViewHelper

/**
 * Tells the sliding panel how far a NestedScrollView is scrolled, so the panel only slides when
 * the content is scrolled to its edge.
 */
class NestedScrollViewHelper(private val scrollView: NestedScrollView) : ScrollableViewHelper() {

    override fun getScrollableViewScrollPosition(scrollableView: View?, isSlidingUp: Boolean): Int {
        val content = scrollView.getChildAt(0) ?: return 0
        return if (isSlidingUp) scrollView.scrollY
        else content.bottom - (scrollView.height + scrollView.scrollY)
    }
}
