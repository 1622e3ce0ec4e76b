// Stand-in for material-range-bar's RangeBar (not served by Maven Central): a View with ticks from tickStart to
// tickEnd every tickInterval (the last tick is tickEnd itself) and two pins on those ticks. A touch takes the nearer
// pin and drags it from tick to tick, never past the other pin, and the listener hears each change. Setting any tick
// property puts the pins back on the first and last tick. Pin values read as whole numbers when they are whole.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class RangeBar extends View {
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float tickStart = 0f;
    private float tickEnd = 5f;
    private float tickInterval = 1f;
    private int leftIndex;
    private int rightIndex;
    private boolean draggingRight;
    private OnRangeBarChangeListener listener;

    /**
     * Only the View attributes reach super here. The library's RangeBar reads its tick range from
     * the layout's styled attributes; this stub does not, and keeps 0 to 5 every 1 until a setter
     * runs.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        resetPins();
    }

    public float getTickStart() {
        return tickStart;
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public float getTickEnd() {
        return tickEnd;
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public float getTickInterval() {
        return tickInterval;
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        resetPins();
    }

    public String getLeftPinValue() {
        return format(tickValue(leftIndex));
    }

    public String getRightPinValue() {
        return format(tickValue(rightIndex));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private int tickCount() {
        // An empty or reversed range, or a non-positive interval, gives a single tick here with
        // both pins on it. The library's setters instead reject a tick count under 2 with
        // IllegalArgumentException.
        if (tickInterval <= 0f || tickEnd <= tickStart) return 1;
        return (int) Math.ceil((tickEnd - tickStart) / tickInterval - 1e-4f) + 1;
    }

    private float tickValue(int index) {
        return Math.min(tickStart + index * tickInterval, Math.max(tickStart, tickEnd));
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = tickCount() - 1;
        invalidate();
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float tickX(int index) {
        float left = getPaddingLeft() + pinRadius();
        float width = getWidth() - getPaddingRight() - pinRadius() - left;
        int count = tickCount();
        return count == 1 ? left : left + width * index / (count - 1);
    }

    private int nearestTick(float x) {
        int nearest = 0;
        for (int i = 1; i < tickCount(); i++) {
            if (Math.abs(tickX(i) - x) < Math.abs(tickX(nearest) - x)) nearest = i;
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(tickX(0), y, tickX(tickCount() - 1), y, paint);
        for (int i = 0; i < tickCount(); i++) canvas.drawCircle(tickX(i), y, 2 * density, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        canvas.drawCircle(tickX(leftIndex), y, pinRadius(), paint);
        canvas.drawCircle(tickX(rightIndex), y, pinRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                float toLeft = Math.abs(tickX(leftIndex) - x), toRight = Math.abs(tickX(rightIndex) - x);
                // Pins on one tick: the side the finger is on picks the pin.
                draggingRight = toRight < toLeft || (toRight == toLeft && x > tickX(rightIndex));
                // fall through: a tap moves the pin as a drag does
            case MotionEvent.ACTION_MOVE:
                int tick = nearestTick(x);
                int newLeft = draggingRight ? leftIndex : Math.min(tick, rightIndex);
                int newRight = draggingRight ? Math.max(tick, leftIndex) : rightIndex;
                if (newLeft != leftIndex || newRight != rightIndex) {
                    leftIndex = newLeft;
                    rightIndex = newRight;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
