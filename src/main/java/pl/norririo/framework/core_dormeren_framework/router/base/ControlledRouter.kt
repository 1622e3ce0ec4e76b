package pl.norririo.framework.core_dormeren_framework.router.base

import pl.norririo.framework.core_dormeren_framework.router.RouterIngredients
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.dormeren.core_framework.router.Router

/**
 * Builds its Router from either navigation ingredients or bare segments; getRouter waits until the
 * Router is built.
 */
interface ControlledRouter {
    fun createNavigationRouter(ingredients: RouterIngredients)
    fun createBasicRouter(segments: List<RouteSegment>)
    fun initListeners()
    fun post(onRouterRunnable: (Router) -> Unit)
    val isAlive: Boolean
    suspend fun getRouter(): Router
    suspend fun getAllSegments(): List<RouteSegment>
}
