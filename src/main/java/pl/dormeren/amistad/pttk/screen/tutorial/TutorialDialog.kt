/*
 * Shows eleven tutorial pages in a pager inside a dialog and marks the general tutorial as seen in
 * ApplicationPreferences when the user leaves. onViewCreated builds the pages from string and
 * drawable resources and hands them to TutorialAdapter; the skip text and the next button then
 * drive the pager. Next advances one page until the last, where it closes the dialog just as skip
 * does.
 */
package pl.dormeren.amistad.pttk.screen.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.ApplicationPreferences

class TutorialDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tutorial, container, false)
    }



    fun fromRes(@StringRes id:Int):String{
        return getString(id)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val appUrl = getString(R.string.app_url)
        // The size 11 must match the slots filled below; an unfilled slot makes requireNoNulls
        // throw.
        val items = arrayOfNulls<TutorialItem>(11)
        // Only the first page sets a wide banner size, converted from dp to pixels, a link opened
        // on icon tap, and 1.5 line spacing.
        items[0] = TutorialItem(
            R.drawable.app_ratunek_logo,
            getString(R.string.tutorial_app_ratunek),
            iconWidth = dip(270),
            iconHeight = dip(80),
            iconUrl = "https://play.google.com/store/apps/details?id=com.pagasolutions.emergencycall_pl&hl=pl&gl=US",
            interline = 1.5f
        )
        items[1] = TutorialItem(R.drawable.tutorial_1, getString(R.string.msg_tutorial_app_presents_pttk_trails, fromRes(R.string.tutorial_1_arg)))
        items[2] = TutorialItem(R.drawable.tutorial_2, fromRes(R.string.msg_tutorial_trail_poi_offilne_info))
        items[3] = TutorialItem(R.drawable.tutorial_4, fromRes(R.string.msg_tutorial_download_offline_map_and_elevation_data))
        items[4] = TutorialItem(R.drawable.tutorial_5, fromRes(R.string.msg_tutorial_trail_nav_info))
        items[5] = TutorialItem(R.drawable.tutorial_7, "${fromRes(R.string.msg_tutorial_my_trips_from_www_info)}\n$appUrl")
        items[6] = TutorialItem(R.drawable.tutorial_10, fromRes(R.string.msg_tutorial_trail_weather_info))
        items[7] = TutorialItem(R.drawable.tutorial_9, fromRes(R.string.msg_tutorial_favorite_trails_objects_info))
        items[8] = TutorialItem(R.drawable.tutorial_12, getString(R.string.msg_tutorial_record_route, fromRes(R.string.tmp_app_title)))
        items[9] = TutorialItem(R.drawable.tutorial_11, fromRes(R.string.msg_tutorial_wrong_sign_info))
        items[10] = TutorialItem(R.drawable.tutorial_13, fromRes(R.string.msg_tutorial_long_click))

        // Converts the nullable array to a non-null list, failing if any slot stayed null.
        @Suppress("UNCHECKED_CAST") val nonNullItems = items.requireNoNulls().toList()
        val adapter = TutorialAdapter(childFragmentManager, nonNullItems)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter


        requireView().findViewById<TextView>(R.id.skip).onClick {
            dismiss()
            updatePreferences()
        }


        // On pages 0 to 9 it scrolls smoothly one page on; on page 10, 10 + 1 equals the count of
        // 11, so it closes and marks the tutorial seen.
        requireView().findViewById<Button>(R.id.next).onClick {
            // if it's not last page
            if (requireView().findViewById<ViewPager>(R.id.pager).currentItem + 1 != adapter.count) {
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(getItem(1), true)
            } else {
                dismiss()
                updatePreferences()
            }
        }
    }

    /**
     * Called on both exit paths, right after dismiss.
     */
    private fun updatePreferences() {
        ApplicationPreferences.wasGeneralTutorialSeen = true
    }

    /**
     * Page index i steps from the pager's current page, looked up fresh on each call.
     */
    private fun getItem(i: Int): Int {
        return requireView().findViewById<ViewPager>(R.id.pager).currentItem + i
    }
}
