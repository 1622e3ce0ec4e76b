// Stand-in for MPAndroidChart's LineData (not served by Maven Central): holds the one data set a chart draws, with its value ranges.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }

    public float getXMin() {
        return dataSet.getXMin();
    }

    public float getXMax() {
        return dataSet.getXMax();
    }

    public float getYMin() {
        return dataSet.getYMin();
    }

    public float getYMax() {
        return dataSet.getYMax();
    }
}
