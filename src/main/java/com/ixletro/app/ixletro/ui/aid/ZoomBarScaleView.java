/*
 * Draws a row of dots as a scale under the zoom bar. It reads the value count and its own size
 * when it draws. At 70 values or fewer there is one dot per two values, with every fifth dot full
 * size and the rest half size. Above 70 there is one full-size dot per ten values.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 相机缩放刻度条
 * 当 mValueCount<=70 时每2个值一个刻度，每5个刻度一个大刻度
 * 当 mValueCount>70 时每10个值一个刻度
 */
public class ZoomBarScaleView extends View {
    /**
     * The span of values. A count of zero or less draws nothing, and the 70 boundary picks the
     * spacing mode.
     */
    private int mValueCount = 70;
    private Paint mRulerPaint;
    /**
     * Full dot radius in pixels. Small dots use half of it, 10/2 = 5.
     */
    private int mRadius = 10;
    private int mRulerColor = Color.WHITE;
    public ZoomBarScaleView(Context context) {
        super(context);
        init();
    }

    public ZoomBarScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomBarScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        mRulerPaint = new Paint();
        mRulerPaint.setColor(mRulerColor);
        mRulerPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0){
            return;
        }
        if (mValueCount <= 0){
            return;
        }
        mRulerPaint.setColor(mRulerColor);
        int markerSize = 0;
        double length = 0;
        // Example: a count of 100 gives 100/10+1 = 11 dots. A count of 70 gives 70/2+1 = 36 dots.
        if (mValueCount >70){
            markerSize = mValueCount /10 +1;
            // 计算刻度子的圆心直接的长度
            length = (getWidth() - getPaddingLeft() - getPaddingRight()-mRadius*2)/(double)(markerSize -1);
            // 由于画圆心是从左边开始的，所以需要预留出左边的间隙
            // 在进行 mRadius*2做减法，则需要在右边预留出空隙
        }else {
            // Example: a width of 400 with no padding and 36 dots gives a spacing of (400-20)/35 ≈
            // 10.86. With a count of 1 the divisor is 0, but only one dot is drawn, so the spacing
            // is never used.
            markerSize = mValueCount /2 +1;
            // 计算刻度子的圆心直接的长度
            length = (getWidth() - getPaddingLeft() - getPaddingRight()-mRadius*2)/(double)(markerSize -1);
            // 由于画圆心是从左边开始的，所以需要预留出左边的间隙
            // 在进行 mRadius*2做减法，则需要在右边预留出空隙
            Log.i("TAG", "onDraw: getWidth()="+getWidth()+" length="+length);
        }
        // Dots are centred vertically; the integer division happens before the value is widened to
        // double.
        double h = getHeight()/2;
        // The first centre sits one radius inside the left padding, so the last centre lands one
        // radius inside the right padding.
        double w = getPaddingLeft()+mRadius;
        int radius = mRadius;
        // Index 0, 5, 10 and so on are the large marks in the dense mode.
        for (int index = 0;index<markerSize;index++){
            if (mValueCount >70){
                radius = mRadius;
            }else {
                // 表示要画刻度大刻度
                if (index%5 == 0){
                    radius = mRadius;
                }else {
                    radius = mRadius/2;
                }
            }
            // The first dot stays at the start position and each later dot moves one spacing to
            // the right.
            if (index >0){
                w += length;
            }
            canvas.drawCircle((float)w,(float)h,radius,mRulerPaint);
        }
    }
    /**
     * 设置份数值
     * @param mValueCount
     */
    public void setmValueCount(int mValueCount) {
        // Only the field is stored; the new count shows on the next draw pass.
        this.mValueCount = mValueCount;
    }
}
