/*
 * Draws an elevation profile of a list of points as a filled line chart and reports which point
 * the user taps. The chart's fixed look is set up once at construction. renderPoints builds the
 * entries on the caller's dispatcher, with x as cumulative distance and y as altitude. It then
 * switches to the main dispatcher to attach the data, set the axis ranges and the selection
 * listener, and redraw.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.extensions.setAlphaOnColor
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.layoutInflater
import pl.dormeren.amistad.pttk.R

class SelectedRouteHeightChart(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        layoutInflater.inflate(R.layout.selected_route_height_chart, this, true)
        // The init block runs before the lazy chart delegate below is created, so the view is
        // looked up directly here.
        setupChart(findViewById(R.id.trip_panel_chart))

    }

    private val chart by lazy { findViewById<LineChart>(R.id.trip_panel_chart) }

    private fun setupChart(lineChart: LineChart) = with(lineChart) {
        noDataText = context.getString(R.string.no_elevation_data)

        legend.isEnabled = false
        description.isEnabled = false
        setPinchZoom(false)
        isScaleXEnabled = false
        isScaleYEnabled = false
        setBorderWidth(20f)
        setDrawBorders(false)

        with(xAxis) {
            isEnabled = true
            axisLineColor = Color.TRANSPARENT
            setLabelCount(1, true)
            setDrawAxisLine(false)
            setDrawGridLines(false)
            valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(distanceMeters: Float, axis: AxisBase?): String {
                    // A distance of zero is shown as blank, so the start of the axis has no
                    // distance label.
                    return if (distanceMeters == 0f) "" else distanceMeters.toDistanceStringFormat()
                }
            }
        }
    }

    suspend fun renderPoints(
        currentPoints: List<LatLngAlt>,
        pointSelected: (LatLngAlt) -> Unit
    ) {
        val finalList = ArrayList<Entry>(currentPoints.size)
        var distanceTravelled = 0f

        // Each x adds the distance from the previous point, so points 120 and 80 apart get x
        // values 0, 120 and 200; the point itself is kept as the entry's data.
        currentPoints.forEachIndexed { index, latLngAlt ->
            finalList.add(
                if (index == 0) {
                    Entry(0F, latLngAlt.altitude.toFloat(), latLngAlt)
                } else {
                    distanceTravelled += currentPoints[index - 1].distanceToPoint(latLngAlt)
                        .toFloat()
                    Entry(distanceTravelled, latLngAlt.altitude.toFloat(), latLngAlt)
                }
            )
        }
        withContext(DispatcherProvider.main) {
            val color = ContextCompat.getColor(context, R.color.colorPrimary)

            // The "TEST" label never shows, because setupChart disables the legend.
            LineDataSet(finalList, "TEST").apply {
                fillColor = color.setAlphaOnColor(200)
                setDrawCircles(false)
                setDrawCircleHole(false)
                disableDashedLine()
                disableDashedHighlightLine()
                this.color = color
                fillAlpha = 255
                setDrawFilled(true)
            }.let { newDataSet ->
                LineData(newDataSet).let { lineData ->
                    newDataSet.apply {
                        setDrawValues(false)
                        // Draws the profile as a smooth curve and hides value labels and the
                        // horizontal highlight line.
                        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                        setDrawHorizontalHighlightIndicator(false)
                    }


                    // The x range ends at the length from LatLngAlt.calculateLength, not at the
                    // last entry's x.
                    chart.xAxis.axisMaximum = LatLngAlt.calculateLength(currentPoints).toFloat()
                    chart.xAxis.setLabelCount(1, true)
                    chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onNothingSelected() {
                            //not needed
                        }

                        override fun onValueSelected(e: Entry, h: Highlight) {
                            // The cast holds because every entry was created with its LatLngAlt as
                            // data.
                            pointSelected(e.data as LatLngAlt)
                        }
                    })
                    chart.data = lineData

                    chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                    chart.axisRight.isEnabled = false

                    chart.axisLeft.apply {

                        axisMinimum = lineData.yMin

                        // Spans at least 100 m. Lowest 300 and highest 340 give a top of 400,
                        // while 300 and 520 keep 520, so gentle routes don't look steep.
                        axisMaximum =
                            if (lineData.yMax - lineData.yMin > 100f) lineData.yMax else (lineData.yMin + 100f)

                        // Two forced labels mark the bottom and top of the range as whole meters,
                        // such as "300 m".
                        setLabelCount(2, true)
                        valueFormatter = object : IAxisValueFormatter {
                            override fun getFormattedValue(height: Float, axis: AxisBase?): String {
                                return "${height.toInt()} m"
                            }
                        }
                    }
                    chart.invalidate()
                }
            }
        }
    }
}
