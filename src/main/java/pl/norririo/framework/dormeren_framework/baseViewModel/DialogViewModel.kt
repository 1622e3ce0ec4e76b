/*
 * Base for dialog view models, holding a relay of Boolean dialog visibility values.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel

abstract class DialogViewModel : TitledViewModel() {

    val dialogVisibilityRelay: RxRelay<Boolean> = RxRelay()
}
