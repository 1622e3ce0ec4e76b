/*
 * Puts a selectable cloud of PTTK route headers on a controlled map and ties it to a widget model.
 * Starting the widget wires two inputs: picking a header loads that route's detail through the
 * model, and a tagged map click finds the clicked trail or recorded segments and asks the model
 * for matching trips. Each rendered state refills the cloud and shows it at the state's point, if
 * it has one.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import androidx.lifecycle.LifecycleCoroutineScope

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.CameraUpdate.getZoom
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.amistad.pl.recorder.route.RecordedRoute

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.dormeren.core_framework.router.Router
import pl.dormeren.amistad.pttk.screen.clickedRoutes.PttkClickedSegmentsFinder
import pl.dormeren.amistad.pttk.v2.Widget
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteHeader

class PttkRouteCloudWidget(
    private val mapView: ControlledMapView,
    private val model: PttkRouteCloudWidgetModel
) :
    Widget<
            PttkRouteCloudViewState,
            PttkRouteCloudViewResult,
            PttkRouteCloudEvent>(model) {

    private val cloud = PttkRouteCloud(mapView.getCloudContainer())

    /**
     * Read again on every map click and passed both to the segment finder and to the trip load, so
     * reassigning it affects only later clicks.
     */
    var visibleRecordedRoutes: List<RecordedRoute> = listOf()

    override fun start(coroutineScope: LifecycleCoroutineScope) {
        super.start(coroutineScope)
        cloud.setOnItemSelectedListener(object :
            AbsCloudView.OnItemSelectedListener<PttkRouteHeader> {
            override fun onItemSelected(
                cloud: AbsCloudView.Cloud<PttkRouteHeader>,
                header: PttkRouteHeader
            ) {
                // Loading suspends, so it runs in the lifecycle scope, and the loaded detail goes
                // back to the model rather than being rendered here.
                coroutineScope.launchWhenCreated {
                    val detail = model.loadPttkRouteDetail(header)
                    model.pttkRouteDetailLoaded(detail)
                }
            }
        })

        coroutineScope.launchWhenCreated {
            setupClickOnRoute()
        }
    }

    private suspend fun setupClickOnRoute() {
        // The router is fetched once per start, but its segment list is read on each click.
        val router: Router = BaseDormerenApplication.controlledRouter.getRouter()

        // Clicking the map looks up the clicked route segments and loads the trips passing through them
        mapView.addOnMapClickAction({ map: GoogleMap, latLng: LatLng ->
            mapView.removeLastCloud()
            val clickedInfo = PttkClickedSegmentsFinder.findClickedSegment(
                point = latLng,
                trailNetworkSegments = router.allSegments,
                recordedSegments = visibleRecordedRoutes,
                zoom = map.getZoom()
            )
            // An empty result starts no load, although the previous cloud has already been
            // removed.
            if (clickedInfo.isNotEmpty()) {
                model.loadTripsByClickedInfo(clickedInfo, visibleRecordedRoutes)
            }
            false
        }, tag = "router_click")
    }


    override suspend fun PttkRouteCloudViewState.renderState() {
        cloud.setItems(headers)

        // Without a point the items still change, but no cloud is shown.
        cloudPoint?.let {
            mapView.showCloud(it.toLatLng(), cloud)
        }
    }
}
