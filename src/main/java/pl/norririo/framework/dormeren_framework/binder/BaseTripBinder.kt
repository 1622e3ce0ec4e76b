package pl.norririo.framework.dormeren_framework.binder

import android.view.View
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip

/**
 * Binds a trip row with the default view ids.
 */
open class BaseTripBinder<T : SimpleTrip>(view: View) : BaseItemBinder<T>(view)
