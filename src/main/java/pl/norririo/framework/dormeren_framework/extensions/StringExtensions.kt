/*
 * Parses strings into java.util.Date through SimpleDateFormat, defaulting to a full timestamp
 * pattern or a date-only pattern.
 */
package pl.norririo.framework.dormeren_framework.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

fun String.toDormerenDate(
        dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
): Date = toDate(dateFormat)

@Throws(ParseException::class)
fun String.toDateWithoutHours(
        dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
): Date = toDate(dateFormat)

/**
 * If the start of the text cannot be parsed, parse throws ParseException.
 */
fun String.toDate(dateFormat: SimpleDateFormat): Date = dateFormat.parse(this)
