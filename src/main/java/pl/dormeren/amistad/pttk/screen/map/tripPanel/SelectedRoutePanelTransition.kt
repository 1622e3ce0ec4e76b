/*
 * Sets up an AutoTransition that lasts 200 ms and calls the supplied callback when the transition
 * ends.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import android.transition.AutoTransition
import android.transition.Transition

class SelectedRoutePanelTransition(
    val onTransitionFinished: () -> Unit
) : AutoTransition() {

    init {
        setDuration(200L)
        addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            override fun onTransitionEnd(transition: Transition) {
                // Only the end event calls back, so a cancelled transition never reaches
                // onTransitionFinished.
                onTransitionFinished()
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
    }
}
