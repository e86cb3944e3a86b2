/*
 * Draws a battery icon: a white outline, an inner fill whose width follows mPower, and a white
 * 15-pixel terminal at the right edge. The fill is red below 20, yellow from 20 to 29 and green
 * otherwise. setPower stores a new level and requests a redraw.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyBatteryView extends View {
    private final String TAG = "MyBatteryView";
    /**
     * Level drawn as a percentage of the body width; setPower raises negatives to 0 but keeps
     * values above 100 as given.
     */
    private int mPower = 100;
    Paint mPaintRect;
    Paint mPaintProgress;

    public MyBatteryView(Context context) {
        super(context);
        mPaintRect = new Paint();
        mPaintProgress = new Paint();
    }

    public MyBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintRect = new Paint();
        mPaintProgress = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // 15 pixels are kept on the right for the terminal, so the outline ends there.
        int width = getMeasuredWidth() - 15;
        int height = getMeasuredHeight();

        int startY = 0 + 0;
        int endX = width + 0;
        int endY = height + 0;

        mPaintRect.setColor(Color.WHITE);
        mPaintRect.setAntiAlias(true);
        mPaintRect.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, endX, endY, mPaintRect);


        // For example, power 50 and width 185 give a fill from x=3 to (185-3)*0.5=91.
        float percent = (float) (mPower) / (float) 100;

        mPaintProgress.setColor(Color.GREEN);//设置进度颜色
        if (mPower < 20) {
            mPaintProgress.setColor(Color.RED);
        } else if (mPower >= 20 && mPower < 30) {
            mPaintProgress.setColor(Color.YELLOW);
        }
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStyle(Paint.Style.FILL);
        if (percent != 0) {
            canvas.drawRect(3, 3, 0 + (int) ((width - 3) * percent), startY + height - 3, mPaintProgress);//绘制进度
        }

        // Centres the 15-pixel terminal vertically; 15/2 is 7 in integer math, so a height of 40
        // gives a terminal from y=13 to y=28.
        int x = 0 + height / 2 - 15 / 2;
        mPaintProgress.setColor(Color.WHITE);
        canvas.drawRect(endX, x, endX + 15, x + 15, mPaintProgress);//绘制电池头

    }

    public void setPower(int pwr) {
        this.mPower = pwr;
        if (mPower < 0) {
            mPower = 0;
        }
        invalidate();
    }
}
