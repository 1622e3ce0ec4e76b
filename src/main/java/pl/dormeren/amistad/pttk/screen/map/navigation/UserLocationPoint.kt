/*
 * Turns the device's last known location into a navigation point for one route slot. The location
 * is read and converted first. The work then moves to the main dispatcher, where a successful
 * result is stored in the given points manager under this object's slot and a failure is shown to
 * the user as a toast.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import com.github.coneys.coroutineLocation.provider.getLastLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationPointsManager
import pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator.NavigationPointsCreator
import pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator.PointCreatorResult

class UserLocationPoint(private val findRoutePoint: FindRoutePoint) {

    /**
     * Must be called from a coroutine, and the manager is only touched on the main dispatcher.
     */
    suspend fun create(pointCreator: NavigationPointsManager) {
        val location = CoroutinePermissions.getInstance()
            .getLastLocation()
        val result = NavigationPointsCreator.createMyLocationPoint(location)
        withContext(DispatcherProvider.main) {
            when (result) {
                is PointCreatorResult.Success -> {
                    pointCreator.setPoint(findRoutePoint, result)
                }
                is PointCreatorResult.Failure -> {
                    BaseDormerenApplication.application.toast(result.errorMessage)
                }
            }
        }
    }
}
