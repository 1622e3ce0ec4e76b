/*
 * Collects floating sub-action buttons under string ids and later builds one FloatingActionMenu
 * from them, attached to a given view. createSubActionButton must be called before createMenu,
 * because only buttons already in the map are added and createMenu builds at most once. Buttons
 * are added in HashMap iteration order, which need not match creation order. setActive and
 * setClickListener look buttons up by the same ids.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import library.amistad.pl.floating_menu.library.FloatingActionMenu
import library.amistad.pl.floating_menu.library.SubActionButton

import pl.norririo.framework.core.extensions.halfRotateAnimation
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick

class TripMenuCreator (val context: Context) {


    val subActionButtons = HashMap<String, SubActionButton>()
    var menu : FloatingActionMenu? = null



    /**
     * Builds a 50dp square button showing the drawable. Reusing an id replaces the earlier button
     * in the map.
     */
    fun createSubActionButton(drawableId : Int, id : String) {
        val itemBuilder = SubActionButton.Builder(context)
        val itemIcon = ImageView(context)
        val itemParams = FrameLayout.LayoutParams(context.dip(50), context.dip(50))
        itemIcon.setImageResource(drawableId)
        val subActionButton = itemBuilder.setContentView(itemIcon)
                .setLayoutParams(itemParams)
                .build()
        subActionButtons[id] = subActionButton
    }


    /**
     * An unknown id does nothing. When inactive, the first child image is tinted with the given
     * colour (white at alpha 120 by default) and clicks are disabled.
     */
    fun setActive(id : String, isActive : Boolean, inactiveColor : Int = Color.argb(120, 255, 255, 255)) {
        subActionButtons[id]?.apply {
            if(!isActive) {
                (getChildAt(0) as? ImageView)?.setColorFilter(inactiveColor)
            }
            isClickable = isActive
        }
    }


    /**
     * Does nothing for an unregistered id. The listener is passed the button itself.
     */
    fun setClickListener(id : String, onClick: (SubActionButton)->Unit) {
        val menuItem = subActionButtons[id]
        menuItem?.onClick { onClick(menuItem) }
    }


    /**
     * Returns early if a menu already exists, so buttons added afterwards never appear. The radius
     * is given in dp.
     */
    fun createMenu(menuRadius : Int, toAttach : View,  onStateChangeListener: FloatingActionMenu.MenuStateChangeListener? = null) {
        if(menu != null) {
            return
        }
        val actionMenuBuilder = FloatingActionMenu.Builder(context)

        subActionButtons.values.forEach { button ->
            actionMenuBuilder
                    .addSubActionView(button)
        }
        val menu = actionMenuBuilder
                .setRadius(context.dip(menuRadius))
                .attachTo(toAttach)
                .setStateChangeListener(onStateChangeListener ?: object : FloatingActionMenu.MenuStateChangeListener {
                    override fun onMenuOpened(floatingMenu: FloatingActionMenu, animated: Boolean) {
                        val duration : Long = if(animated) 500 else 0
                        toAttach.halfRotateAnimation(true, duration)
                    }

                    override fun onMenuClosed(floatingMenu: FloatingActionMenu, animated: Boolean) {
                        val duration : Long = if(animated) 500 else 0
                        toAttach.halfRotateAnimation(false, duration)
                    }
                })
                .build()

        this.menu = menu
    }


    /**
     * Ids meant for createSubActionButton and the lookup methods.
     */
    companion object {
        const val POI_BUTTON_ID = "POI_BUTTON"
        const val PHOTO_BUTTON_ID = "PHOTO_BUTTON"
        const val CHART_BUTTON_ID = "CHART_BUTTON"
    }
}
