/*
 * Holds one intro list row: its label, a drawable id, and the action run when the row is tapped.
 */
package pl.dormeren.amistad.pttk.screen.intro

data class IntroModel(
        val title: String,
        val drawableId: Int,
        val onClick: () -> Unit
)
