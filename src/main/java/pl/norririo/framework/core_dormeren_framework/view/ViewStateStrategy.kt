package pl.norririo.framework.core_dormeren_framework.view

import android.view.View

/**
 * Lets a screen change its view once the activity has set it up.
 */
interface ViewStateStrategy {
    fun apply(activityView: View)
}
