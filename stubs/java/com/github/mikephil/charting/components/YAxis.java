// Stand-in for MPAndroidChart's YAxis (not served by Maven Central): a value axis at the chart's left or right side.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
