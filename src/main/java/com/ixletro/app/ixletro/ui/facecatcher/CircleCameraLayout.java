/*
 * Clips its children, the camera preview among them, to the largest circle centred in the layout.
 * It can also draw a green ring along that circle's edge. startView and release switch the ring
 * and repaint, and release also removes the preview.
 */
package com.ixletro.app.ixletro.ui.facecatcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera preview and shows it through a centred circle; startView adds the guide ring
 * the face is to be kept in.
 */
public class CircleCameraLayout extends FrameLayout {
    private final Path mClip = new Path();
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowRing;

    public CircleCameraLayout(Context context) {
        this(context, null);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(6);
        mRing.setColor(Color.GREEN);
        setWillNotDraw(false);
    }

    public void setCameraPreview(CameraPreview preview) {
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the guide ring over the preview. */
    public void startView() {
        mShowRing = true;
        invalidate();
    }

    public void release() {
        removeAllViews();
        mShowRing = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mClip.reset();
        // Rebuilt on every draw from the current size, so the circle follows layout changes: a
        // 300x400 layout gets centre (150, 200) and radius 150.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        // Restored before the ring is drawn, so the clip does not cut the ring.
        canvas.restore();
        if (mShowRing) {
            // Three pixels in, half the 6-pixel stroke, keeps the whole ring inside the circle:
            // radius 147 in the example above.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 3, mRing);
        }
    }
}
