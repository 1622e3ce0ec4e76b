/*
 * Stores and reads sort options under one Bundle key; a missing list reads as empty.
 */
package pl.norririo.framework.core_dormeren_framework.extensions

import android.os.Bundle
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption

private const val SORT_OPTIONS_KEY = "sort_options"

/**
 * Copied into an ArrayList, which the Bundle call requires.
 */
fun Bundle.putSortOptions(options: List<CollectionSortOption>): Bundle =
    apply { putParcelableArrayList(SORT_OPTIONS_KEY, ArrayList(options)) }

fun Bundle.getSortOptions(): List<CollectionSortOption> =
    getParcelableArrayList<CollectionSortOption>(SORT_OPTIONS_KEY).orEmpty()
