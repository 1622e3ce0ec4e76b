package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import androidx.core.widget.NestedScrollView
import pl.norririo.framework.core_dormeren_framework.baseFragment.ArgumentProcessorFragment

/**
 * The trip's details in the sliding panel of AbstractTripDetailFragment; [scrollView] is what the
 * panel scrolls.
 */
abstract class AbstractTripDetailContentFragment : ArgumentProcessorFragment() {

    abstract val scrollView: NestedScrollView
}
