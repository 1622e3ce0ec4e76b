/*
 * An RxJava Action that clears the given search helper when run.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import io.reactivex.functions.Action

internal class ClearHelperAction(val helper: AutoCompleteDatabaseSearchHelper<*, *>) : Action {
    override fun run() {
        helper.clear()
    }
}
