package pl.norririo.framework.core_dormeren_framework.state

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication

object TitleProvider {
    /**
     * A title relay that starts with the string [titleRes].
     */
    fun withSimple(titleRes: Int): RxRelay<String> =
        RxRelay(startWith = { it.startWith(BaseDormerenApplication.getString(titleRes)) })
}
