/*
 * Wraps a seek bar whose internal range starts at 0, while callers work in real values offset by
 * minProgress. setMinAndMax stores the offset and sets the internal max to the span. The
 * setProgress override subtracts the offset. onDraw adds it back and prints the value over the
 * thumb as tenths. Example: with min 10 and max 50 the internal max is 40, and setProgress(25)
 * stores 15, which is drawn as "2.5x".
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 相机缩放进度条
 * 此处实现增加了文字显示当前 x 倍数
 * 可设置开始刻度值
 */
public class ZoomSeekBar extends AppCompatSeekBar {
    private int mRulerColor = Color.WHITE;
    private Paint mRulerPaint;
    /**
     * Real value at internal progress 0, subtracted on input and added back for display.
     */
    private int minProgress = 0;

    public ZoomSeekBar(Context context) {
        super(context);
        init();
    }

    public ZoomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mRulerPaint = new Paint();
        mRulerPaint.setColor(mRulerColor);
        mRulerPaint.setAntiAlias(true);
        // setSplitTrack exists only from API 21; turning it off draws the track behind the thumb
        // without a gap.
        if (Build.VERSION.SDK_INT >= 21) {
            setSplitTrack(false);
        }
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() != null) {
            Rect rect = getThumb().getBounds();
            mRulerPaint.setColor(Color.WHITE);
            mRulerPaint.setTextSize(30);
            // Ranges above 70 use a smaller label font.
            if (getMax()>70){
                mRulerPaint.setTextSize(25);
            }
            // The label is centred on the thumb, shifted 10 pixels right and down. A real value of
            // 7 shows as 7/10 "." 7%10, which is "0.7x".
            mRulerPaint.setTextAlign(Paint.Align.CENTER);
            //此处增加 minProgress 是为了显示真实值
            canvas.drawText((getProgress()+minProgress)/10+"."+(getProgress()+minProgress)%10+"x",
                    rect.centerX()+10,
                    rect.centerY()+10,
                    mRulerPaint);

        }
    }

    /**
     * 设置最小和最大值
     * @param minProgress
     * @param maxProgress
     */
    public synchronized void setMinAndMax(int minProgress,int maxProgress){
        Log.i("TAG", "setMinAndMax: minProgress="+minProgress+" maxProgress="+maxProgress);
        // Example: min 10 and max 15 give a span of 5. Since 10 > 5 the call returns and the
        // previous range stays.
        int max = (maxProgress - minProgress);
        // The pair is accepted only when min is 0 or more and max is at least twice min; a
        // rejected pair changes nothing.
        if (minProgress>max){
            return;
        }
        if (max<0){
            return;
        }
        if (minProgress <0){
            return;
        }
        // The offset is stored before setMax, so later progress values are read against the new
        // minimum.
        this.minProgress = minProgress;
        setMax(max);
    }

    /**
     * 设置progress值
     * 减去了 minProgress
     * @param progress
     */
    @Override
    public synchronized void setProgress(int progress){
        // Takes a real value. Example: 25 with min 10 stores 15.
        int _progress = progress - minProgress;
        Log.i("TAG", "setProgress: progress="+_progress);
        // Values below the minimum or above min+max are ignored, and the current progress stays.
        if (_progress<0){
            return;
        }
        if (_progress>getMax()){
            return;
        }
        super.setProgress(_progress);
    }

    public int getMinProgress() {
        return minProgress;
    }
}
