/*
 * Builds the Navigation ingredient straight from the router's allSegments and styleMap, with no
 * filtering and no point where it suspends.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.dormeren.core_framework.router.Router

class PttkDrawIngredientProvider : DrawIngredientProvider {
    override suspend fun getIngredientForAllSegments(router: Router) =
        DrawIngredient.Navigation(router.allSegments, router.styleMap)
}
