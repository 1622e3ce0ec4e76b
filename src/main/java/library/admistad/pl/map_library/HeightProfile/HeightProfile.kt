package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart

/**
 * The elevation chart of a route (distance along it against height).
 */
class HeightProfile(context: Context, attrs: AttributeSet?) : LineChart(context, attrs)
