package pl.norririo.framework.core_database.extensions

import android.database.Cursor

/**
 * Returns null, rather than reading a string, when the column holds SQL NULL.
 */
fun Cursor.getNullableString(index: Int): String? = if (isNull(index)) null else getString(index)
