/*
 * Drives the picture through one Matrix under scale type MATRIX. fit resets it to the fitted,
 * centred base whenever the drawable or the view size changes, the scale gesture multiplies it
 * around the focus point, and one-finger moves translate it. m_scale is the zoom relative to the
 * fitted size, so the scale actually drawn is m_baseScale times m_scale.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that is zoomed with two fingers (1x to 4x around the fingers) and, when zoomed,
 * moved with one finger. The picture starts fitted and centred.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix m_matrix = new Matrix();
    private float m_baseScale = 1f;
    /**
     * Zoom relative to the fitted picture, kept between 1 and MAX_SCALE by onScale.
     */
    private float m_scale = 1f;
    private float m_lastX, m_lastY;
    private final ScaleGestureDetector m_scaleDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the new zoom and then recomputes the factor actually applied. For
                // example, at zoom 3.5 a gesture factor of 1.5 would give 5.25, which is clamped
                // to 4, so postScale uses 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, m_scale * factor));
                factor = target / m_scale;
                m_scale = target;
                m_matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Reaching zoom 1 refits the picture, which undoes any pan and centres it again.
                if (m_scale == 1f) fit();
                setImageMatrix(m_matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the picture into the view, centred, at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        // Skipped until there is a drawable with a known width and the view has been laid out;
        // onSizeChanged calls it again once that happens.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The smaller ratio makes both sides fit. For example, an 800x400 picture in a 400x400
        // view gives 0.5, so it is drawn at 400x200 and shifted 100 down.
        m_baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        m_scale = 1f;
        m_matrix.reset();
        m_matrix.postScale(m_baseScale, m_baseScale);
        m_matrix.postTranslate((getWidth() - dw * m_baseScale) / 2, (getHeight() - dh * m_baseScale) / 2);
        setImageMatrix(m_matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        m_scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_lastX = event.getX();
                m_lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a scale gesture, and only when zoomed in.
                if (!m_scaleDetector.isInProgress() && event.getPointerCount() == 1 && m_scale > 1f) {
                    m_matrix.postTranslate(event.getX() - m_lastX, event.getY() - m_lastY);
                    setImageMatrix(m_matrix);
                }
                m_lastX = event.getX();
                m_lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last point moves to the finger that stays down, so the
                // next move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                m_lastX = event.getX(keep);
                m_lastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }
}
