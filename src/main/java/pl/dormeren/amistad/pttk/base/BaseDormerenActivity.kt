/*
 * Gives Dormeren-based activities the same lazily built inflater that wraps their layout with the
 * standard toolbar.
 */
package pl.dormeren.amistad.pttk.base

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseDormerenActivity
import pl.dormeren.amistad.pttk.R

abstract class BaseDormerenActivity: AbstractBaseDormerenActivity() {
    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
                .withToolbar(R.layout.toolbar)
    }
}
