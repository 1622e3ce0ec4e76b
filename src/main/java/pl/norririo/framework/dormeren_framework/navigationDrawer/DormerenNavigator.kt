/*
 * Wires the intro screen's and navigation drawer's buttons to overridable navigation callbacks,
 * and routes action tags to those same callbacks. initDormerenViews first lets a subclass set up
 * its own views, then looks up seven drawer views and seven intro views and attaches click
 * handlers. Drawer clicks finish the current activity stack and start the intro activity before
 * running their callback, while intro clicks run theirs directly. invoke maps tags from
 * ApplicationTags and DormerenTags to the callbacks, which all default to doing nothing.
 */
package pl.norririo.framework.dormeren_framework.navigationDrawer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import kotlin.collections.asSequence
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ActionTag
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.library.view_utils_library.onClick

/**
 * introActivity is the activity class started by clearStackStartIntro on every drawer click.
 */
abstract class DormerenNavigator(private val introActivity: Class<*>) : ProjectNavigator {

    override fun initDormerenViews(context: Context, activityView: View, clear: Boolean) {
        // Runs before the lookups below and gets the clear flag, which this class passes on but
        // never reads itself.
        initCustomViews(context, activityView, clear)

        // Each pair holds a view, or null if its id is absent from activityView, together with the
        // callback that view triggers.
        val introList = mutableListOf<Pair<View?, (Context) -> Unit>>()
        val drawerList = mutableListOf<Pair<View?, (Context) -> Unit>>()

        // NAVIGATION DRAWER:
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_about), onAboutClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_events), onEventClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_map), onMapClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_places), onPlaceClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_planner), onPlannerClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_trips), onTripClick))
        drawerList.add(Pair(activityView.findViewById(R.id.drawer_settings), onSettingsClick))

        // INTRO:
        introList.add(Pair(activityView.findViewById(R.id.intro_about), onAboutClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_events), onEventClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_map), onMapClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_places), onPlaceClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_planner), onPlannerClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_trips), onTripClick))
        introList.add(Pair(activityView.findViewById(R.id.intro_settings), onSettingsClick))

        //SET CLICK LISTENERS
        introList.asSequence().forEach{pair ->
            pair.first?.onClick {
                pair.second(context); } }

        drawerList.asSequence().forEach{pair ->
            pair.first?.onClick {
                // Runs before the callback, so anything the callback starts opens after the old
                // stack is finished and the intro activity is launched.
                clearStackStartIntro(context)
                pair.second(context); } }
    }

    protected open fun clearStackStartIntro(context: Context) {
        (context as? Activity)?.finishAffinity()
        context.startActivity(Intent(context, introActivity))  }

    //NAVIGATION
    open val onMapClick: (Context) -> Unit = {}
    open val onEventClick:  (Context) -> Unit = {}
    open val onPlaceClick:  (Context) -> Unit = {}
    open val onPlannerClick:  (Context) -> Unit = {}
    open val onSettingsClick:  (Context) -> Unit = {}
    open val onTripClick:  (Context) -> Unit = {}
    open val onAboutClick:  (Context) -> Unit = {}
    open val onPolicyPrivacyClick:  (Context) -> Unit = {}


    /**
     * bundle is not passed to any callback. For example, invoke(ctx, DormerenTags.mapTag, null)
     * calls onMapClick(ctx), and a tag that matches no branch does nothing.
     */
    override operator fun invoke(context: Context, tag: ActionTag, bundle: Bundle?) {
        when (tag) {
            ApplicationTags.aboutAppTag -> onAboutClick(context)
            DormerenTags.eventTag -> onEventClick(context)
            DormerenTags.tripTag -> onTripClick(context)
            DormerenTags.placeTag -> onPlaceClick(context)
            DormerenTags.settingsTag -> onSettingsClick(context)
            DormerenTags.mapTag -> onMapClick(context)
            DormerenTags.plannerTag -> onPlannerClick(context)
            ApplicationTags.policyPrivacyTag -> onPolicyPrivacyClick(context)
        }
    }

    /**
     * Use or override
     */
    open fun initCustomViews(context: Context, activityView: View, clear: Boolean) {}
}
