package pl.norririo.framework.core_dormeren_framework.view_model

import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * A view model that gives its screen's title; the last title is replayed to new subscribers.
 */
abstract class TitledViewModel : RxViewModel() {

    val titleProvider: RxRelay<String> = RxRelay(observableModifier = { it.replay(1).autoConnect(0) })

    fun publishTitle(title: String) {
        titleProvider.pushToRelay(title)
    }

    /**
     * Called when the content database has changed, so the data can be loaded again.
     */
    open fun onDatabaseChange() {}
}
