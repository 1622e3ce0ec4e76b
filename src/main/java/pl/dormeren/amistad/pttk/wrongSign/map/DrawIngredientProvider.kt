/*
 * Lets the view model get a Router's segments and styles as one suspendable Navigation ingredient.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.dormeren.core_framework.router.Router

interface DrawIngredientProvider {
    suspend fun getIngredientForAllSegments(router: Router): DrawIngredient.Navigation
}
