/*
 * Keeps the point array p, which the owning screen shares through setRegion, and draws it as a
 * line or a filled polygon with a dot at each point. On touch down, onTouchEvent grabs the nearest
 * point within TOUCH_RADIUS. Moves replace that point and redraw. Touch up stores the final
 * position and calls notifyScreen. notifyScreen dispatches on m_device_type: to the owning
 * screen's static m_this, or by reflection on the context. The screen therefore reads p only after
 * a drag has ended.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Overlay drawn over the live video of the AlarmArea* screens: the alarm region (3 or 4 corners,
 * closed) or the alarm line (2 points). The user drags a corner; when the finger lifts, the owning
 * screen's updateLineCoordinates() stores the points.
 * Device types (set by the screens): 0 AlarmAreaDrawLineActivity, 1 AlarmAreaActivity_IoT,
 * 2 AlarmAreaActivity_Face, 3 AlarmAreaActivity.
 */
public class AlarmAreaChoose extends View {
    private static final String TAG = "AlarmAreaChoose";
    /**
     * A touch down must land within this many pixels of a point to grab it. nearest() compares
     * against the square, 3600.
     */
    private static final int TOUCH_RADIUS = 60;
    private static final int POINT_RADIUS = 16;

    /** The points in view pixels, in drawing order. */
    public Point[] p;
    /** Set by the screens once the first video frame is shown. */
    public boolean getFirstFrame = false;

    /**
     * Left at 0 unless setDeviceType is called, so notifyScreen then takes the first branch.
     */
    private int m_device_type;
    /**
     * Index into p of the point being dragged, or -1 when no point is being dragged.
     */
    private int m_selected = -1;
    private final Paint m_line_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_fill_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_point_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlarmAreaChoose(Context context) {
        this(context, null);
    }

    public AlarmAreaChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_line_paint.setColor(Color.RED);
        m_line_paint.setStyle(Paint.Style.STROKE);
        m_line_paint.setStrokeWidth(4);
        // ARGB with alpha 0x40, giving a translucent red fill so the video stays visible under the
        // region.
        m_fill_paint.setColor(0x40FF0000);
        m_fill_paint.setStyle(Paint.Style.FILL);
        m_point_paint.setColor(Color.YELLOW);
        m_point_paint.setStyle(Paint.Style.FILL);
    }

    public void setDeviceType(int type) {
        m_device_type = type;
    }

    /**
     * The array reference itself is kept, so drags write into the caller's array. Any drag in
     * progress is dropped.
     */
    public void setRegion(Point[] points) {
        p = points;
        m_selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (p == null || p.length == 0) {
            return;
        }
        Path path = new Path();
        boolean first = true;
        for (Point pt : p) {
            // Null entries are skipped, and the first non-null point starts the path.
            if (pt == null) continue;
            if (first) {
                path.moveTo(pt.x, pt.y);
                first = false;
            } else {
                path.lineTo(pt.x, pt.y);
            }
        }
        // The test counts array entries, null ones included. A two-point line is stroked only;
        // three or more entries are closed and filled.
        if (p.length > 2) {
            path.close();
            canvas.drawPath(path, m_fill_paint);
        }
        canvas.drawPath(path, m_line_paint);
        for (Point pt : p) {
            if (pt != null) {
                canvas.drawCircle(pt.x, pt.y, POINT_RADIUS, m_point_paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no points, touches are not consumed and pass to the views below.
        if (p == null) {
            return false;
        }
        // Coordinates are clamped to the view. For example, with a width of 800, x = -12 becomes 0
        // and x = 900 becomes 800.
        int x = clamp((int) event.getX(), getWidth());
        int y = clamp((int) event.getY(), getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_selected = nearest(x, y);
                // Returning false when no point is near a touch down means the view gets no
                // further events for that gesture.
                return m_selected >= 0;
            case MotionEvent.ACTION_MOVE:
                if (m_selected >= 0) {
                    p[m_selected] = new Point(x, y);
                    invalidate();
                }
                return m_selected >= 0;
            case MotionEvent.ACTION_UP:
                if (m_selected >= 0) {
                    p[m_selected] = new Point(x, y);
                    m_selected = -1;
                    invalidate();
                    // The owning screen is told only on touch up, after the final position is in
                    // p.
                    notifyScreen();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // The last moved position stays in p, but the screen is not notified.
                m_selected = -1;
                return false;
            default:
                return false;
        }
    }

    private static int clamp(int v, int max) {
        // Before layout, the size is 0, so only the lower bound is applied.
        if (max <= 0) return Math.max(v, 0);
        return Math.max(0, Math.min(v, max));
    }

    private int nearest(int x, int y) {
        int best = -1;
        // Starting from the squared radius both limits the reach and keeps the nearest point. The
        // <= means a later point at an equal distance wins. For example, points 30 px and 50 px
        // away give 900 and 2500, and index of the 900 one is chosen. Using long keeps the squares
        // from overflowing.
        long bestDist = (long) TOUCH_RADIUS * TOUCH_RADIUS;
        for (int i = 0; i < p.length; i++) {
            if (p[i] == null) continue;
            long dx = p[i].x - x;
            long dy = p[i].y - y;
            long d = dx * dx + dy * dy;
            if (d <= bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    /** Hands the new points to the screen that owns this view. */
    private void notifyScreen() {
        switch (m_device_type) {
            case 0:
                if (AlarmAreaDrawLineActivity.m_this != null) AlarmAreaDrawLineActivity.m_this.updateLineCoordinates();
                break;
            case 1:
                if (AlarmAreaActivity_IoT.m_this != null) AlarmAreaActivity_IoT.m_this.updateLineCoordinates();
                break;
            case 3:
                if (AlarmAreaActivity.m_this != null) AlarmAreaActivity.m_this.updateLineCoordinates();
                break;
            default:
                // The face screen (type 2) has the same public updateLineCoordinates().
                try {
                    // The method is looked up on the class of the view's context. If that class
                    // has no public no-argument updateLineCoordinates, the exception is only
                    // logged and the screen is not updated.
                    Method m = getContext().getClass().getMethod("updateLineCoordinates");
                    m.invoke(getContext());
                } catch (Exception e) {
                    Log.e(TAG, "no updateLineCoordinates for type " + m_device_type, e);
                }
                break;
        }
    }
}
