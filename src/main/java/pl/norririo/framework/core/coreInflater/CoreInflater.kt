/*
 * The layout ends up nested inside out: sliding panel, then toolbar column, then drawer, so the
 * drawer is always the root when present. The with* calls only record layout ids in fields, so
 * they must come before inflate. The wrappers inflate builds are kept in toolbarView,
 * slidingPanelView and drawerView, which openDrawer and closeDrawer use; a later inflate
 * overwrites them.
 */
package pl.norririo.framework.core.coreInflater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core_dormeren_framework.R

/**
 * Builds an activity's view around its layout: optionally inside a sliding panel (the layout
 * first, the panel content second), under a toolbar, and inside a navigation drawer. Each with*
 * call switches a part on; inflate builds the view.
 */
class CoreInflater(private val context: Context) {

    private var toolbarLayout: Int? = null
    /**
     * Defaults to true, so a toolbar appears as soon as withToolbar gives a layout;
     * setHasToolbar(false) suppresses it while keeping the layout id.
     */
    private var hasToolbar = true
    private var slidingPanelLayouts: Pair<Int, Int>? = null
    private var drawerLayouts: Pair<Int, Int>? = null

    /**
     * Public and separate from drawerLayouts, so setting it to false skips the drawer even after
     * withNavigationDrawer.
     */
    var hasNavigationDrawer = false

    var toolbarView: Toolbar? = null
        private set
    var slidingPanelView: FullScreenAwareSlidingPanel? = null
        private set
    var drawerView: DrawerLayout? = null
        private set

    fun withToolbar(toolbarLayout: Int): CoreInflater = apply { this.toolbarLayout = toolbarLayout }

    fun setHasToolbar(hasToolbar: Boolean) {
        this.hasToolbar = hasToolbar
    }

    fun withSlidingPanel(panelLayout: Int, panelContentLayout: Int): CoreInflater =
        apply { slidingPanelLayouts = panelLayout to panelContentLayout }

    fun withNavigationDrawer(drawerLayout: Int, menuLayout: Int): CoreInflater = apply {
        drawerLayouts = drawerLayout to menuLayout
        hasNavigationDrawer = true
    }

    fun inflate(layoutId: Int): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; each wrapper below supplies the layout params when adding it.
        var view = inflater.inflate(layoutId, null, false)

        slidingPanelLayouts?.let { (panelLayout, contentLayout) ->
            val panel = inflater.inflate(panelLayout, null, false) as FullScreenAwareSlidingPanel
            panel.addView(view, 0, matchParent())
            // Inflated with the panel as parent but not attached, so its root layout params are
            // resolved for the panel.
            panel.addView(inflater.inflate(contentLayout, panel, false), 1)
            slidingPanelView = panel
            view = panel
        }

        val toolbarRes = toolbarLayout
        if (hasToolbar && toolbarRes != null) {
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val toolbar = inflater.inflate(toolbarRes, column, false)
            column.addView(toolbar)
            // Height 0 with weight 1 makes the content take all the height the toolbar leaves.
            column.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            // The toolbar layout may be a Toolbar itself or contain one with id toolbar; if
            // neither, toolbarView stays null.
            toolbarView = toolbar as? Toolbar ?: toolbar.findViewById(R.id.toolbar)
            view = column
        }

        // Both recorded layouts and hasNavigationDrawer are needed for the drawer to be built.
        drawerLayouts?.takeIf { hasNavigationDrawer }?.let { (drawerLayout, menuLayout) ->
            val drawer = inflater.inflate(drawerLayout, null, false) as DrawerLayout
            // The drawer layout must hold groups with ids drawer_content and drawer_menu;
            // otherwise findViewById gives null and this throws.
            drawer.findViewById<ViewGroup>(R.id.drawer_content).addView(view, matchParent())
            val menu = drawer.findViewById<ViewGroup>(R.id.drawer_menu)
            menu.addView(inflater.inflate(menuLayout, menu, false))
            drawerView = drawer
            view = drawer
        }
        // The outermost wrapper built, or the plain layout when nothing was configured.
        return view
    }

    /**
     * Does nothing until inflate has built a drawer.
     */
    fun openDrawer() {
        drawerView?.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        drawerView?.closeDrawer(GravityCompat.START)
    }

    private fun matchParent() =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
