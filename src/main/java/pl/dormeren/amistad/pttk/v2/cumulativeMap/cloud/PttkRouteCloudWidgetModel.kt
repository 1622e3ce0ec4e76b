/*
 * Turns a map click into the list of route headers shown in a cloud and builds route details on
 * request. loadTripsByClickedInfo runs on the IO dispatcher and first sends a removal result. It
 * then gathers trip headers for any clicked trail-network segments, appends the recorded routes
 * that match the click, and sends one RouteHeadersLoaded result. loadPttkRouteDetail resolves a
 * chosen header into its segments, and pttkRouteDetailLoaded passes the finished detail on as an
 * event.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import kotlinx.coroutines.Job
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import library.amistad.pl.recorder.route.RecordedRoute
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSegments
import pl.dormeren.amistad.pttk.screen.clickedRoutes.PttkClickedInfo
import pl.dormeren.amistad.pttk.screen.clickedRoutes.PttkSegment
import pl.dormeren.amistad.pttk.v2.StateModel
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteDetail
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteHeader
import pl.dormeren.amistad.pttk.v2.utils.fillSegments

class PttkRouteCloudWidgetModel(
    private val simpleTripRepository: ItemRepository<SimpleTrip>,
    private val segmentRepository: RouteSegmentRepository,
    private val baseTripSqlBuilder: ItemSqlBuilder
) : StateModel<PttkRouteCloudViewState, PttkRouteCloudViewResult, PttkRouteCloudEvent>(PttkRouteCloudViewState(emptyList())) {

    override fun newResult(result: PttkRouteCloudViewResult) {
        super.newResult(result)
    }

    suspend fun loadPttkRouteDetail(item: PttkRouteHeader): PttkRouteDetail {
        // Recorded headers are converted from the route already held in memory, so only
        // trail-network headers query the segment repository.
        return when (item) {
            is PttkRouteHeader.Recorded -> PttkRouteDetail(item, item.recordedRoute.toSegments())
            is PttkRouteHeader.TrailNetwork -> loadDetail(item)
        }
    }

    private suspend fun loadDetail(item: PttkRouteHeader.TrailNetwork): PttkRouteDetail {
        // The builder is switched to withReversed before it is filtered by the trip's id, and the
        // fetched rows then pass through fillSegments.
        val segments = RouteSegmentSqlBuilder()
            .withReversed()
            .filterByTripId { FilterOption.EQ(it, item.simpleTrip.id) }
            .buildSql()
            .let { segmentRepository.asyncGetAndConvertItems(it) }
            .let { it.fillSegments() }

        return PttkRouteDetail(item, segments)
    }

    fun pttkRouteDetailLoaded(detail: PttkRouteDetail) {
        emitEvent(PttkRouteCloudEvent.DetailLoaded(detail))
    }

    fun loadTripsByClickedInfo(
        clickedInfo: PttkClickedInfo,
        currentRecordedRoutes: List<RecordedRoute>
    ): Job = launch(DispatcherProvider.IO) {
        // The old cloud is removed before any query runs, so it does not stay visible while the
        // new click is loading.
        clearCloud()
        val result = mutableListOf<PttkRouteHeader>()
        if (clickedInfo.hasTrailNetworkSegments) {
            //Load PTTK (simple trips)
            val routes = ItemSqlBuilder().apply {
                // The base builder's filters are copied in, and then its id-column filter is
                // dropped so that only the segment-id filter below selects trips.
                baseTripSqlBuilder.copyTo(this)
                removeFilterOption(idColumn())
                val trailNetworkIds = clickedInfo.segments.filterIsInstance<PttkSegment.TrailNetwork>().map(PttkSegment.TrailNetwork::id)
                filterBySegmentId { FilterOption.IN(it, trailNetworkIds) }
            }.buildSql()
                .let {
                    simpleTripRepository.simpleGetAndConvertItems(
                        rawSql = it
                    )
                }
                .map(PttkRouteHeader::TrailNetwork)
            result.addAll(routes)
        }

        //Load currently open recorded routes
        val openRoutes = clickedInfo.filterClicked(currentRecordedRoutes)
            .map(PttkRouteHeader::Recorded)

        // Trail-network headers come first in the list and recorded routes after them.
        result.addAll(openRoutes) //Add open recorded route

        // The result also carries the click's closest point, converted with toLatLngAlt.
        val rendered = PttkRouteCloudViewResult.RouteHeadersLoaded(result, clickedInfo.closestPoint.toLatLngAlt())
        sendResult(rendered)
    }

    private suspend fun clearCloud() {
        sendResult(PttkRouteCloudViewResult.RouteHeadersCloudRemoved)
    }
}
