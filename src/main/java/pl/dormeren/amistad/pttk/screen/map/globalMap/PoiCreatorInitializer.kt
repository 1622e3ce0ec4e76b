package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.os.Bundle
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.dormeren.amistad.pttk.screen.map.PttkIconGenerator
import pl.dormeren.amistad.pttk.screen.map.SimpleItemInfoWindowAdapter
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity

/**
 * Initializer of the fragment's poiCreator
 */
internal class PoiCreatorInitializer(
  private val fragment: GlobalMapFragment,
) : (() -> PoiCreator<SimpleItem>) {
  /**
   * Reads fragment.context at creation. poiFragment is read later, on each item selection. Every
   * marker passes the AnyMarkerFilter filter.
   */
  override fun invoke() = PoiCreator(
    googleMap = fragment.mapView,
    context = fragment.context,
    infoAdapter = SimpleItemInfoWindowAdapter<SimpleItem>(fragment.context!!),
    clusterSize = fragment.minClusterSize,
    markerFilter = AnyMarkerFilter,
    itemSelected = { item ->
      fragment.tripPanel.moveListToItemId(
        item.id,
        fragment.poiFragment
      ); false },
    onInfoClick = { item, _ -> fragment.context!!.startWithBundle(
      Bundle().putItemId(item.id),
      ItemDetailActivity::class.java
    ) },
    iconGenerator = PttkIconGenerator(fragment.context!!)
  )
}
