/*
 * Navigation contract called like a function with a Context, an ActionTag and an optional Bundle
 * that defaults to null, plus a view-setup method.
 */
package pl.norririo.framework.core_dormeren_framework.navigationDrawer

import android.content.Context
import android.os.Bundle
import android.view.View

interface ProjectNavigator {
    operator fun invoke(context: Context, tag: ActionTag, bundle: Bundle? = null)
    fun initDormerenViews(context: Context, activityView: View, clear: Boolean)
}
