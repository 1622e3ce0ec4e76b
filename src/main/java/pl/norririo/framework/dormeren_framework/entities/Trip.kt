package pl.norririo.framework.dormeren_framework.entities

import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.library.units_library.time.Minute

/**
 * A trip with everything its detail screen shows: [length] in kilometres.
 */
class Trip(
    id: Int,
    var length: Double = 0.0,
    var duration: Minute = Minute(0),
    var reversedDuration: Minute = Minute(0),
    var difficulty: Int = 0
) : Item(id, categoryType = CategoryType.TRIP)
