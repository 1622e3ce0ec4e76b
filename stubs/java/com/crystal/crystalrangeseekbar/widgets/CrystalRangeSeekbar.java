// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar; not served by Maven Central): a range picker
// drawn as two SeekBars, the lower and the upper value, over 0..android:max (100 when the layout gives none). The
// lower value starts at 0 and the upper at the maximum; moving one past the other pushes the other along. The
// listener hears the pair on every change.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class CrystalRangeSeekbar extends LinearLayout {

    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    private final SeekBar lower;
    private final SeekBar upper;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        int max = array.getInt(0, 100);
        array.recycle();
        lower = new SeekBar(context);
        upper = new SeekBar(context);
        lower.setMax(max);
        upper.setMax(max);
        upper.setProgress(max);
        addView(lower, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(upper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lower.setOnSeekBarChangeListener(new Follower(true));
        upper.setOnSeekBarChangeListener(new Follower(false));
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    private class Follower implements SeekBar.OnSeekBarChangeListener {
        private final boolean isLower;

        Follower(boolean isLower) {
            this.isLower = isLower;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isLower && upper.getProgress() < progress) upper.setProgress(progress);
            if (!isLower && lower.getProgress() > progress) lower.setProgress(progress);
            if (listener != null) listener.valueChanged(lower.getProgress(), upper.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
