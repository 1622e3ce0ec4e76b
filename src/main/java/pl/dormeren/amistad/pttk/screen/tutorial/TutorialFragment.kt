/*
 * Shows one tutorial page: an image and a text, with optional icon size, tap-to-open link and line
 * spacing. newInstance packs a TutorialItem into the argument Bundle under the companion key
 * constants and onViewCreated reads them back, so both sides must agree on keys and types.
 */
package pl.dormeren.amistad.pttk.screen.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.norririo.library.view_utils_library.dip
import pl.dormeren.amistad.pttk.R

class TutorialFragment : Fragment() {

    companion object {
        const val drawableId = "drawableId"
        const val textId = "textId"
        const val iconWidth = "iconWidth"
        const val iconHeight = "iconHeight"
        const val iconUrl = "iconUrl"
        const val interline = "interline"

        fun newInstance(item: TutorialItem): TutorialFragment {
            val fragment = TutorialFragment()
            val args = Bundle()
            args.putInt(drawableId, item.drawableId)
            args.putString(textId, item.text)
            // Null fields are left out, so onViewCreated's defaults apply.
            item.iconWidth?.let { args.putInt(iconWidth, it) }
            item.iconHeight?.let { args.putInt(iconHeight, it) }
            item.iconUrl?.let { args.putString(iconUrl, it) }
            args.putFloat(interline, item.interline)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args: Bundle? = arguments

        if (args != null) {

            requireView().findViewById<TextView>(R.id.content).text = args.getString(textId)
            requireView().findViewById<ImageView>(R.id.icon).setImageResource(args.getInt(drawableId))

            val url = args.getString(iconUrl)
            val context = requireContext()
            // Missing sizes fall back to 60 dp in pixels, so an item with only iconWidth keeps
            // that width and gets a 60 dp height.
            val iconWidthPx = args.getInt(iconWidth, context.dip(60))
            val iconHeightPx = args.getInt(iconHeight, context.dip(60))
            val lineSpacing = args.getFloat(interline, 1f)

            // Only pages with a URL get a clickable icon.
            url?.let { requireView().findViewById<ImageView>(R.id.icon).setOnClickListener(IconClickListener(it, this)) }

            // Multiplier spacing with no extra: 1.5 gives one and a half line heights, and the
            // default 1 keeps normal spacing.
            requireView().findViewById<TextView>(R.id.content).setLineSpacing(0f, lineSpacing)
            requireView().findViewById<ImageView>(R.id.icon).apply {
                // Reassigning layoutParams after editing makes the view lay out again at the new
                // size.
                val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = iconWidthPx
                layoutParams.height = iconHeightPx
                this.layoutParams = layoutParams
            }
        }
    }
}
