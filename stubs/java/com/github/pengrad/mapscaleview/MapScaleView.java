// Stand-in for pengrad's MapScaleView (not served by Maven Central): a map scale bar in metres for the
// camera's zoom and latitude, with the members the app calls.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text = "";
    private float barWidth = 0f;

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
    }

    public void metersOnly() {
        // Metres are the only unit this stand-in shows.
    }

    public void setOutlineEnabled(boolean enabled) {
        // No outline is drawn.
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    /** Picks the longest round distance (1, 2 or 5 × 10^n m) that fits in 100 dp. */
    public void update(float zoom, double latitude) {
        double metresPerDp = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        double maxMetres = metresPerDp * 100;
        double step = Math.pow(10, Math.floor(Math.log10(maxMetres)));
        double metres = maxMetres >= 5 * step ? 5 * step : maxMetres >= 2 * step ? 2 * step : step;
        barWidth = (float) (metres / metresPerDp * density);
        text = metres >= 1000 ? ((long) (metres / 1000)) + " km" : ((long) metres) + " m";
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (100 * density + paint.getStrokeWidth()), (int) (24 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - paint.getStrokeWidth();
        canvas.drawLine(0, y, barWidth, y, paint);
        canvas.drawText(text, 0, y - 4 * density, paint);
    }
}
