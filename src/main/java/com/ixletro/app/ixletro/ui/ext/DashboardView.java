/*
 * Draws a 0 to 100 gauge: onMeasure sizes the view from the dp radius, and onDraw paints a grey
 * track, a filled arc up to m_value, scale labels, a red needle and the reading as text.
 * setRealTimeValue feeds it. It clamps the value for the dial but keeps the raw one for the text,
 * then either sets m_value at once or runs a 500 ms ValueAnimator whose updates set it and redraw.
 * One Paint and one RectF are reused and restyled before each element.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * A speed dial: a 270-degree scale from 0 to 100 with a pointer at the current value, which is
 * also written under the centre. Radii are in dp; with animation on, the pointer glides to a new
 * value.
 */
public class DashboardView extends View {
    private static final float MAX = 100f;
    /**
     * Canvas angles run clockwise from three o'clock, so the scale starts lower left and ends at
     * 135 + 270 = 405, i.e. 45, lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private int m_radius = 120;
    private int m_pointerRadius = 90;
    private boolean m_animEnable = true;
    private float m_value = 0f;
    private float m_realValue = 0f;
    private ValueAnimator m_animator;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rect = new RectF();

    public DashboardView(Context context) {
        super(context);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radiusDp) {
        m_radius = radiusDp;
        requestLayout();
        invalidate();
    }

    public void setPointerRadius(int radiusDp) {
        m_pointerRadius = radiusDp;
        invalidate();
    }

    public void setAnimEnable(boolean enable) {
        m_animEnable = enable;
    }

    /** Moves the pointer to value; the scale stops it at 0 and 100. */
    public void setRealTimeValue(float value) {
        m_realValue = value;
        float target = Math.max(0f, Math.min(MAX, value));
        // Cancelling stops an older animation from still writing m_value; the new one starts from
        // where the needle is now, so rapid readings chain smoothly.
        if (m_animator != null) m_animator.cancel();
        if (m_animEnable) {
            m_animator = ValueAnimator.ofFloat(m_value, target);
            m_animator.setDuration(500);
            m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    m_value = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            m_animator.start();
        } else {
            m_value = target;
            invalidate();
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides ask for twice the dp radius plus the horizontal padding; 120 dp with no
        // padding asks for 240 dp square, and resolveSize bows to an exact or at-most parent
        // limit.
        int size = (int) (dp(m_radius) * 2 + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Takes the smaller of the set radius and half the shorter side, less 8 dp so the 6 dp
        // stroke, centred on the path, is not clipped.
        float r = Math.min(dp(m_radius), Math.min(cx, cy)) - dp(8);
        m_rect.set(cx - r, cy - r, cx + r, cy + r);

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(dp(6));
        m_paint.setColor(Color.LTGRAY);
        canvas.drawArc(m_rect, START_ANGLE, SWEEP, false, m_paint);
        m_paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawArc(m_rect, START_ANGLE, SWEEP * m_value / MAX, false, m_paint);

        // scale labels every 20
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(Color.DKGRAY);
        m_paint.setTextSize(dp(12));
        // Labels sit 20 dp inside the arc at 0, 20 and so on up to 100; 20 lands at 135 + 270 * 20
        // / 100 = 189 degrees, and each label is centred by half its measured width.
        for (int v = 0; v <= (int) MAX; v += 20) {
            double a = Math.toRadians(START_ANGLE + SWEEP * v / MAX);
            float tr = r - dp(20);
            String label = String.valueOf(v);
            canvas.drawText(label, (float) (cx + tr * Math.cos(a)) - m_paint.measureText(label) / 2,
                    (float) (cy + tr * Math.sin(a)) + dp(4), m_paint);
        }

        // Same angle as the end of the fill: 50 gives 135 + 135 = 270 degrees, straight up since
        // canvas y grows downward; the needle is capped at the arc radius.
        double a = Math.toRadians(START_ANGLE + SWEEP * m_value / MAX);
        float pr = Math.min(dp(m_pointerRadius), r);
        m_paint.setStrokeWidth(dp(3));
        m_paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, (float) (cx + pr * Math.cos(a)), (float) (cy + pr * Math.sin(a)), m_paint);
        canvas.drawCircle(cx, cy, dp(5), m_paint);

        m_paint.setColor(Color.BLACK);
        m_paint.setTextSize(dp(18));
        // Locale.US keeps a dot as the decimal mark; a reading of 123.456 shows "123.46" while the
        // needle rests at 100.
        String text = String.format(Locale.US, "%.2f", m_realValue);
        canvas.drawText(text, cx - m_paint.measureText(text) / 2, cy + r / 2, m_paint);
    }
}
