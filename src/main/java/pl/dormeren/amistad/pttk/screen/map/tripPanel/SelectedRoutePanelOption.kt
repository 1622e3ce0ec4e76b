/*
 * Lists the three options the selected-route panel switches between.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

enum class SelectedRoutePanelOption {
    INFO, CHART, POIS
}
