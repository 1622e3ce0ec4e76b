package pl.norririo.framework.dormeren_framework.router

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pl.norririo.dormeren.core_framework.router.Router
import pl.norririo.framework.core_dormeren_framework.router.RouteNode
import pl.norririo.framework.core_dormeren_framework.router.RouterIngredients
import pl.norririo.framework.core_dormeren_framework.router.base.ControlledRouter
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle

/**
 * Holds the app's one Router, built by the router tasks from the content database and replaced
 * when they run again. Work posted before the Router exists runs, in order, once it is built.
 */
class ControlledRouterImpl : ControlledRouter {

    private val router = MutableStateFlow<Router?>(null)
    private val waiting = mutableListOf<(Router) -> Unit>()

    /**
     * True once a Router with segments was built, or one was asked for with initListeners.
     */
    @Volatile
    override var isAlive = false
        private set

    override fun createNavigationRouter(ingredients: RouterIngredients) = publish(NavigationRouter(ingredients))

    override fun createBasicRouter(segments: List<RouteSegment>) = publish(Router(segments))

    /**
     * Marks the router as on its way, so screens don't start another build.
     */
    override fun initListeners() {
        isAlive = true
    }

    override fun post(onRouterRunnable: (Router) -> Unit) {
        val current = synchronized(waiting) {
            router.value.also { if (it == null) waiting.add(onRouterRunnable) }
        }
        current?.let(onRouterRunnable)
    }

    override suspend fun getRouter(): Router = router.filterNotNull().first()

    override suspend fun getAllSegments(): List<RouteSegment> = getRouter().allSegments

    /**
     * A Router of an empty content database (a first start builds it before the download) is not
     * kept: the next screen that needs the router builds it again from the downloaded data.
     */
    private fun publish(newRouter: Router) {
        if (newRouter.allSegments.isEmpty()) {
            isAlive = false
            return
        }
        val posted = synchronized(waiting) {
            isAlive = true
            router.value = newRouter
            waiting.toList().also { waiting.clear() }
        }
        posted.forEach { it(newRouter) }
    }

    /**
     * A Router whose segments are joined into a graph: segments sharing a node id meet at one
     * RouteNode, placed at the first point of the first segment that starts or ends there.
     */
    private class NavigationRouter(ingredients: RouterIngredients) : Router(ingredients.segments) {

        override val styleMap: Map<Int, List<SegmentStyle>> = ingredients.styleMap

        override val nodes: List<RouteNode> = buildNodes(ingredients.segments)

        private fun buildNodes(segments: List<RouteSegment>): List<RouteNode> {
            val nodes = LinkedHashMap<Int, RouteNode>()
            segments.filter { it.rawPoints.isNotEmpty() }.forEach { segment ->
                val start = nodes.getOrPut(segment.startNodeId) { RouteNode(segment.rawPoints.first(), segment.startNodeId) }
                val end = nodes.getOrPut(segment.endNodeId) { RouteNode(segment.rawPoints.last(), segment.endNodeId) }
                segment.startNode = start
                segment.endNode = end
                start.segments.add(segment)
                if (end !== start) end.segments.add(segment)
            }
            return nodes.values.toList()
        }
    }
}
