// Stand-in for MPAndroidChart's LineChart (not served by Maven Central): a View that keeps the LineData it is given
// and draws its entries as one plain line (optionally filled) scaled to the view, with evenly spaced axis labels from
// each enabled axis's formatter. A touch selects the entry nearest to the finger's x and reports it to the
// OnChartValueSelectedListener. It does not zoom or scale, and draws no legend or description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Keeps the LineData and axis objects it is given and recomputes the axis ranges and plot
 * rectangle in updatePlot before each draw and each touch. It then strokes one path through the
 * entries, scaled between the range minimum and maximum. Unlike MPAndroidChart's LineChart, both
 * value axes share one range, and a touch can only move the selection, never clear it.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private final float density;
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private OnChartValueSelectedListener listener;
    private Entry selected;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    /** A new data set drops the previous selection. */
    public void setData(LineData data) {
        this.data = data;
        selected = null;
        invalidate();
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** The stand-in never zooms, so there is no pinch zoom to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    /**
     * Only stores the flag, which nothing in this chart reads back for drawing or touches, whereas
     * in MPAndroidChart it turns zooming along x on or off.
     */
    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Width in dp of the border drawn around the plot when borders are on. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private List<Entry> entries() {
        return data == null || data.getDataSet() == null ? null : data.getDataSet().getEntries();
    }

    private static float orData(float axisValue, float dataValue) {
        return Float.isNaN(axisValue) ? dataValue : axisValue;
    }

    private static float span(float min, float max) {
        return max > min ? max - min : 1f;
    }

    private float px(float x) {
        return plot.left + (x - xMin) / span(xMin, xMax) * plot.width();
    }

    private float py(float y) {
        return plot.bottom - (y - yMin) / span(yMin, yMax) * plot.height();
    }

    /** Label i of an axis with n labels, spread evenly from min to max. */
    private static float labelValue(int i, int n, float min, float max) {
        return n == 1 ? min : min + (max - min) * i / (n - 1);
    }

    private float labelsWidth(AxisBase axis) {
        if (!axis.isEnabled()) return 0f;
        float width = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            String label = axis.getValueFormatter().getFormattedValue(labelValue(i, axis.getLabelCount(), yMin, yMax), axis);
            width = Math.max(width, paint.measureText(label));
        }
        return width + 4 * density;
    }

    /** Works out the axis ranges and the plot rectangle left after the labels, for drawing and for touches. */
    private void updatePlot() {
        xMin = orData(xAxis.getAxisMinimum(), data.getXMin());
        xMax = orData(xAxis.getAxisMaximum(), data.getXMax());
        // The right axis's own minimum and maximum are never read, so its labels repeat the left
        // axis's range, whereas MPAndroidChart gives each value axis its own range.
        yMin = orData(axisLeft.getAxisMinimum(), data.getYMin());
        yMax = orData(axisLeft.getAxisMaximum(), data.getYMax());
        float text = paint.getTextSize();
        float xLabels = xAxis.isEnabled() ? text + 4 * density : 0f;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        plot.set(getPaddingLeft() + labelsWidth(axisLeft),
                getPaddingTop() + text / 2 + (top ? xLabels : 0f),
                getWidth() - getPaddingRight() - labelsWidth(axisRight),
                getHeight() - getPaddingBottom() - text / 2 - (top ? 0f : xLabels));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> entries = entries();
        paint.setStrokeWidth(density);
        if (entries == null || entries.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        updatePlot();
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        LineDataSet set = data.getDataSet();
        path.reset();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float x = px(entries.get(i).getX()), y = py(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + x) / 2;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            // The fill always closes down to the plot's bottom edge, whereas MPAndroidChart's
            // default fill formatter stops at zero when the data runs both above and below it.
            Path fill = new Path(path);
            fill.lineTo(prevX, plot.bottom);
            fill.lineTo(px(entries.get(0).getX()), plot.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(2 * density);
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(density);
        if (selected != null) {
            paint.setColor(Color.DKGRAY);
            float x = px(selected.getX()), y = py(selected.getY());
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(borderWidth * density);
            canvas.drawRect(plot, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float lineX = left ? plot.left : plot.right;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float value = labelValue(i, n, yMin, yMax), y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float textX = left ? lineX - 2 * density : lineX + 2 * density;
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), textX, y + paint.getTextSize() / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, plot.top, lineX, plot.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? plot.top : plot.bottom;
        float textY = top ? plot.top - 4 * density : plot.bottom + 4 * density + paint.getTextSize();
        int n = xAxis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float value = labelValue(i, n, xMin, xMax), x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(i == 0 && n > 1 ? Paint.Align.LEFT : i == n - 1 && n > 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value, xAxis), x, textY, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(plot.left, lineY, plot.right, lineY, paint);
        }
    }

    /** Down and move select the entry whose x is nearest the finger; the listener hears each change of selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty()) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            updatePlot();
            Entry nearest = null;
            float best = Float.MAX_VALUE;
            for (Entry e : entries) {
                float distance = Math.abs(px(e.getX()) - event.getX());
                if (distance < best) {
                    best = distance;
                    nearest = e;
                }
            }
            // Touching the entry that is already selected changes nothing, and onNothingSelected
            // is never called, whereas MPAndroidChart clears the highlight and calls
            // onNothingSelected when the highlighted value is tapped again.
            if (nearest != selected) {
                selected = nearest;
                invalidate();
                if (listener != null) listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
            }
        }
        return true;
    }
}
