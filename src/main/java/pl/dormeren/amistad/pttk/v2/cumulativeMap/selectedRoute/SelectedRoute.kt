package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

/**
 * A null name yields null, otherwise the translated color name.
 */
internal fun String?.translated() = this?.let { RouteColorName(it) }?.getTranslated()
