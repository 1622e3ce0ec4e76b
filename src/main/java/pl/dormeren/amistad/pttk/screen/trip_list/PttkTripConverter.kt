/*
 * Extends the base trip conversion with four extra columns: category name, colour name, colour
 * value and item.www, which is used as the trail code. getColumns appends them in the order
 * convert reads them, and convert continues from the index the base converter returns, so the two
 * lists must stay aligned.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import android.database.Cursor
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.framework.dormeren_framework.converters.SimpleTripConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.dormeren.amistad.pttk.extension.setTrailCode
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

class PttkTripConverter : SimpleTripConverter() {

    override fun getColumns(): MutableList<String> {
        return super.getColumns().also {
            it.add(ItemCategoryTable.Translation.NAME)
            it.add(ConstPttkValues.COLOR_PARAM.second)
            it.add("${ConstPttkValues.COLOR_PARAM.second}_value")
            it.add("item.www")
        }
    }

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        var index = super.convert(cursor, entity)

        // An index of -1 means the column is absent. A present but null category is stored as an
        // empty string.
        val categoryIndex = indexes[index++]
        if (categoryIndex != -1) {
            entity.customAttributes[columns[index - 1]] = cursor.getString(categoryIndex) ?: ""
        }

        var colorNameProviderCode = ""
        val colorNameIndex = indexes[index++]
        if (colorNameIndex != -1) {
            cursor.getString(colorNameIndex)?.let {
                colorNameProviderCode = it
            }
        }

        val colorValueIndex = indexes[index++]
        // -1 marks no colour: an absent column or a stored -1 leaves the attribute unset.
        val colorValue = if (colorValueIndex != -1) cursor.getInt(colorValueIndex) else -1

        // Stored as (color value, color name provider code)
        if (colorValue != -1) {
            entity.customAttributes[ConstPttkValues.COLOR_PARAM.second] = colorValue to colorNameProviderCode
        }

        val trailCodeIndex = indexes[index++]
        if (trailCodeIndex != -1) {
            entity.setTrailCode(cursor.getNullableString(trailCodeIndex))
        }

        // Returns the next unread index so that a subclass can keep reading after these columns.
        return index
    }
}
