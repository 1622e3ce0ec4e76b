package pl.norririo.library.android_utils_library

import android.os.Bundle

private const val TITLE_KEY = "title"
private const val URL_KEY = "url"

fun Bundle.putTitle(title: String): Bundle = apply { putString(TITLE_KEY, title) }

/**
 * Empty when no title was put.
 */
fun Bundle.getTitle(): String = getString(TITLE_KEY) ?: ""

/**
 * Empty when no URL was put.
 */
fun Bundle.getURL(): String = getString(URL_KEY) ?: ""
