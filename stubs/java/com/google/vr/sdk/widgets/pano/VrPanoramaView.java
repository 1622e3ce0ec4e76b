// Stand-in for the Google VR SDK's VrPanoramaView (not served by Maven Central): a plain View that shows the loaded
// panorama bitmap flat, scaled to fill the view and centred (no 3D view, no overlay buttons). While rendering is
// paused the view keeps showing what it showed before; an image loaded meanwhile appears on resume.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VrPanoramaView extends View {
    public static class Options {
        /** One image for both eyes: the stand-in only ever shows a single flat image. */
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF target = new RectF();
    private Bitmap loaded;
    private Bitmap shown;
    private boolean paused;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws no info button, so there is nothing to show or hide. */
    public void setInfoButtonEnabled(boolean enabled) {
    }

    /** The stand-in draws no fullscreen button, so there is nothing to show or hide. */
    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    /** The stand-in draws no stereo-mode button, so there is nothing to show or hide. */
    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        loaded = bitmap;
        if (!paused) show();
    }

    public void pauseRendering() {
        paused = true;
    }

    public void resumeRendering() {
        paused = false;
        show();
    }

    /** Releases the panorama: the view drops its image and shows nothing from then on. */
    public void shutdown() {
        loaded = null;
        shown = null;
        invalidate();
    }

    private void show() {
        if (shown != loaded) {
            shown = loaded;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.max((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        float w = shown.getWidth() * scale, h = shown.getHeight() * scale;
        target.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(shown, (Rect) null, target, paint);
    }
}
