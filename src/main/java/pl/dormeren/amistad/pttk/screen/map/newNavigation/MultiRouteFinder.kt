/*
 * Searches for a route for each requested part concurrently and builds a MultiPartRoute from the
 * results, with attributes computed from each route's points.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteFinder
import pl.dormeren.amistad.pttk.v2.route.attributes.RouteAttributes

class MultiRouteFinder(
    val routeFinder: RouteFinder,
) {

    /**
     * Inside coroutineScope, a failure in one search cancels the others and is rethrown here.
     */
    suspend fun findRoute(parts: FindRouteParts): MultiPartRoute = coroutineScope {
        // Every search starts before any is awaited, so they run in parallel, while awaiting in
        // list order keeps the results in part order.
        parts.collection.map { part ->
            async(context = DispatcherProvider.default) {
                routeFinder.findRoute(
                    start = part.start,
                    destination = part.end,
                )
            }
        }
            .mapNotNull { router ->
                router.await()
            }
            .associateWith {
                // Part searches that return null are left out, and equal routes share one map key.
                RouteAttributes.createFrom(it.points)
            }
            .let(::MultiPartRoute)
    }
}
