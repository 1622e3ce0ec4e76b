/*
 * Names a Position; an omitted id gets a random UUID, so otherwise equal markers differ.
 */
package pl.norririo.library.panorama_view.model

import java.util.UUID

data class RawMarker(
    val name: String, val position: Position,
    val id: String = UUID.randomUUID().toString()
)
