/*
 * setProgress clamps the value and invalidates the view, and onDraw redraws the grey track, the
 * filled arc and the centre each time from m_progress alone. An OnCenterDraw set with
 * setOnCenterDraw receives the ring's bounds, centre, stroke width and progress, so it can draw
 * inside the ring in place of the default percentage text.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0-100). The centre shows the
 * percentage unless an OnCenterDraw draws it instead.
 */
public class ArcProgress extends View {

    public interface OnCenterDraw {
        void draw(Canvas canvas, RectF rectF, float x, float y, float storkeWidth, int progress);
    }

    private static final int MAX = 100;
    /**
     * Always within 0..MAX because setProgress clamps it; e.g. 130 is stored as 100 and -5 as 0.
     */
    private int m_progress = 0;
    private OnCenterDraw m_onCenterDraw;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rect = new RectF();

    public ArcProgress(Context context) {
        super(context);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        m_progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
        m_onCenterDraw = onCenterDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a sixteenth of the smaller side but at least 4 px. For example, a 200 px
        // view gets a 12.5 px stroke and a radius of 100 - 12.5 = 87.5, so the outer half of the
        // stroke stays inside the view.
        float stroke = Math.max(4, size / 16);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float r = size / 2f - stroke;
        m_rect.set(x - r, y - r, x + r, y + r);

        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(stroke);
        m_paint.setColor(Color.LTGRAY);
        canvas.drawArc(m_rect, 0, 360, false, m_paint);
        m_paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        // Starts at -90 degrees, the top, and sweeps clockwise; e.g. progress 25 gives a 90 degree
        // sweep ending at the right.
        canvas.drawArc(m_rect, -90, 360f * m_progress / MAX, false, m_paint);

        if (m_onCenterDraw != null) {
            m_onCenterDraw.draw(canvas, m_rect, x, y, stroke, m_progress);
        } else {
            m_paint.setStyle(Paint.Style.FILL);
            m_paint.setColor(Color.DKGRAY);
            m_paint.setTextSize(r / 2);
            String text = m_progress + "%";
            // Centres the text horizontally by half its width, and vertically by half of descent
            // plus ascent; ascent is negative, so the baseline sits below the centre.
            canvas.drawText(text, x - m_paint.measureText(text) / 2, y - (m_paint.descent() + m_paint.ascent()) / 2, m_paint);
        }
    }
}
