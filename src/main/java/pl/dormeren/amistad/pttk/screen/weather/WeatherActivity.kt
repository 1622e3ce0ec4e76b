/*
 * Screen that hosts a WeatherFragment as its data fragment and gives it a title stream that begins
 * with the weather string.
 */
package pl.dormeren.amistad.pttk.screen.weather

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class WeatherActivity: BaseDormerenActivity() {
    override var dataFragment: AbstractPostFragment =
        WeatherFragment()
    override val titleProvider: RxRelay<String> by lazy { RxRelay(postTransformation = { source -> source.startWith(getString(R.string.weather)) }) }
}
