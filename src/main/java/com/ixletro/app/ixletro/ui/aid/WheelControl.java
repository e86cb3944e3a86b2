/*
 * Draws a square joystick-style pan/tilt control: a plate bitmap with a white knob that follows
 * the finger and is held inside a circle around the centre. onMeasure fixes the square size and
 * derives the zone width, travel radius and knob radius that onTouchEvent and onDraw then share.
 * Each touch maps the raw position to a left, right, up or down zone. The listener gets a command
 * only when it differs from the last one sent, and lifting the finger sends stop and returns the
 * knob to the centre.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.utils.BitmapUtil;

public class WheelControl extends View implements View.OnTouchListener{
    /**
     * Receives the direction commands and the final stop; when it is null, touches still move the
     * knob.
     */
    OnMyWheelMoveListener myWheelMoveListener;

    /**
     * Last direction sent to the listener, used to drop repeats while the finger stays in one
     * zone; emptied on release.
     */
    String m_ptzCommand = "";
    Paint BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All values are in view pixels; xPosition and yPosition are the knob centre that onDraw
     * paints.
     */
    int mainRadius, centerX, centerY,xPosition,yPosition;
    int sideLength,secondRadius;

    public WheelControl(Context context) {
        super(context);
        init();
    }

    public WheelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * circlePaint is declared further down, but field initialisers run before the constructor body
     * calls this method, so it already exists here.
     */
    private void init(){
        //背景img
        BackgroundPaint.setFilterBitmap(true);
        BackgroundPaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);//充满
        circlePaint.setColor(getResources().getColor(R.color.white));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽
        int widthSize;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthSize = 100;
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        //高
        int heightSize;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = 100;
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        //设置长度为最小值
        int size = widthSize > heightSize ? heightSize:widthSize;
        // These use the squared size, the smaller of width and height. Example:
        // width 300 gives sideLength 100, mainRadius 100, secondRadius 50.
        sideLength = size / 3;//分3个区，宽度的1/3
        mainRadius = (size - 100) /2;//圆半径
        secondRadius = size / 6;//圆宽
        //设置以Wheel的宽和高中较小的值来设置本次View的宽和高，保证在布局中放下一个正方形的View。
        setMeasuredDimension(size, size);

        Log.i("Wheel","getMeasuredWidth:"+getMeasuredWidth()+" width:"+size+" height:"+size);
        // The view is measured square, so the measured width serves for both centre coordinates;
        // every measure pass also puts the knob back at the centre.
        centerX = getMeasuredWidth() / 2;
        centerY =  getMeasuredWidth() / 2;
        xPosition = centerX;
        yPosition = centerY;
        this.invalidate();
        Log.i("Wheel","onMeasure xPosition:"+xPosition+" yPosition:"+yPosition);
    }

     Paint circlePaint = new Paint();


    /**
     * Loaded while the view is constructed, so mSrcRect below can cover the whole bitmap, which
     * onDraw scales into the destination rectangle.
     */
    Bitmap bm = BitmapUtil.readBitmapByResId(R.drawable.tps_ptz_plate);

    Rect mSrcRect = new Rect(0, 0, bm.getWidth(), bm.getHeight());

    Rect mDestRect = new Rect();
    @Override
    protected void onDraw(Canvas canvas) {
        // The plate is inset 30 px from every edge, and the knob is drawn after it so it sits on
        // top.
        mDestRect.set(30, 30, getWidth() - 30, getHeight() - 30);
        canvas.drawBitmap(bm, mSrcRect, mDestRect, BackgroundPaint);
        //中心点
        canvas.drawCircle(xPosition, yPosition, secondRadius, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        xPosition = (int) event.getX();
        yPosition = (int) event.getY();
        // Stops parent views from intercepting the rest of this gesture, so a scrolling container
        // does not take over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);

        if(myWheelMoveListener != null){
            String ptzCommand = "";

            // Zones use the raw touch before clamping. With size 300, sideLength is 100 and the
            // centre is 150: a touch at (50, 160) has x <= 100 and |160 - 150| = 10 <= 50, so it
            // is left, while (150, 150) matches no zone and sends nothing. Left and right are
            // tested first, so the shared corner (100, 100) counts as left.
            if (xPosition <= sideLength  && Math.abs(yPosition - centerY) <= sideLength/2){
                ptzCommand = "left";
            }else if (xPosition >= sideLength* 2 && Math.abs(yPosition - centerY) <= sideLength/2){
                ptzCommand = "right";
            }else if (yPosition <= sideLength  && Math.abs(xPosition - centerX) <= sideLength/2){
                ptzCommand = "up";
            }else if( yPosition >= sideLength* 2 && Math.abs(xPosition - centerX) <= sideLength/2){
                ptzCommand = "down";
            }
            Log.i("Wheel","xPosition:"+xPosition+",yPosition:"+yPosition+"  ptzCommand:"+ptzCommand);

            if(!ptzCommand.equals("")&& !m_ptzCommand.equals(ptzCommand)) {
                m_ptzCommand = ptzCommand;
                myWheelMoveListener.onValueChanged(ptzCommand);
                Log.i("Wheel","ptzCommand:"+ptzCommand);
            }

        }

        // A touch farther than mainRadius from the centre moves the knob along the same direction
        // onto that circle. With centre 150 and mainRadius 100, a touch at (350, 150) gives cos 1
        // and sin 0, so the knob is drawn at (250, 150).
        if(Math.sqrt((xPosition-centerX)*(xPosition-centerX)
                + (yPosition-centerY)*(yPosition-centerY))> mainRadius){
            double sin = (yPosition- centerY )  /
                    Math.sqrt((xPosition- centerX )*(xPosition- centerX )
                            + (yPosition- centerY )*(yPosition- centerY ));
            double cos = (xPosition- centerX )  /
                    Math.sqrt((xPosition- centerX )*(xPosition- centerX )
                            + (yPosition- centerY )*(yPosition- centerY ));
            yPosition =(int) (mainRadius * sin) + centerY;
            xPosition =(int) (mainRadius * cos) + centerX;


        }



        invalidate();
        // Release clears the last command so the next touch reports its zone even if it is the
        // same one, and stop is sent whether or not a direction was sent.
        if(event.getAction() == MotionEvent.ACTION_UP){//恢复圆的原始位置
            m_ptzCommand = "";

            if(myWheelMoveListener != null){
                myWheelMoveListener.onValueChanged("stop");
            }

            yPosition = centerY;
            xPosition = centerX;
            invalidate();
        }

        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }



    public void setOnMyWheelMoveListener(OnMyWheelMoveListener listener){
        myWheelMoveListener = listener;
    }

    /**
     * If this view is set as its own OnTouchListener, returning false lets the event go on to
     * onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    //接口
    public interface OnMyWheelMoveListener{
        /**
         * Receives left, right, up, down or stop.
         */
        public void onValueChanged(String ptzCommand);
    }

}
