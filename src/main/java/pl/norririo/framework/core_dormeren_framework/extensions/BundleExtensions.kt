/*
 * Put and get pairs for the id and item-id keys; each put returns the same Bundle, and a missing
 * key reads as 0.
 */
package pl.norririo.framework.core_dormeren_framework.extensions

import android.os.Bundle

private const val ID_KEY = "id"

/**
 * The key ArgumentProcessorFragment reads an item id from.
 */
private const val ITEM_ID_KEY = "item_id"

fun Bundle.putId(id: Int): Bundle = apply { putInt(ID_KEY, id) }

fun Bundle.getId(): Int = getInt(ID_KEY)

fun Bundle.putItemId(itemId: Int): Bundle = apply { putInt(ITEM_ID_KEY, itemId) }

fun Bundle.getItemId(): Int = getInt(ITEM_ID_KEY)

val Bundle.itemId: Int
    /**
     * The JVM name keeps this getter from clashing with getItemId().
     */
    @JvmName("itemIdOf") get() = getItemId()
