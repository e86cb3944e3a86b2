/*
 * A compound view that inflates a layout with a zoom-in and a zoom-out button and turns presses on
 * them into listener events. A long press reports onZoomChange(true) for the increase button and
 * false for the other one. The ACTION_UP or ACTION_CANCEL that ends that press reports onZoomStop,
 * and a short tap reports onClick. m_ptz_zoom_long_clicked links onLongClick to onTouch, so a stop
 * is sent only after a start.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class LandscapePhysicalZoomView extends LinearLayout implements View.OnTouchListener, View.OnLongClickListener, View.OnClickListener {

    private boolean m_ptz_zoom_long_clicked; //用于判断云台控制的时候是否是长按了放大或缩小按钮

    private MyRelativeLayout mZoomIncreaseButton;//放大按钮
    private MyRelativeLayout mZoomDecreaseButton;//缩小按钮

    private OnLandscapePhysicalZoomViewListener listener;

    public void setListener(OnLandscapePhysicalZoomViewListener listener) {
        this.listener = listener;
    }

    public LandscapePhysicalZoomView(Context context) {
        super(context);
        initView(context);
    }

    public LandscapePhysicalZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandscapePhysicalZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this; the inflated layout must contain both button ids as
     * MyRelativeLayout, or the casts and listener calls fail.
     */
    public void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_ptz232_physical_zoom_view, this, true);

        //初始化放大按钮
        mZoomIncreaseButton =(MyRelativeLayout)view.findViewById(R.id.btn_zoom_increase_ll);
        //设置触摸监听
        mZoomIncreaseButton.setOnTouchListener(this);
        mZoomIncreaseButton.setOnLongClickListener(this);
        mZoomIncreaseButton.setOnClickListener(this);

        //初始化缩小按钮
        mZoomDecreaseButton =  (MyRelativeLayout)view.findViewById(R.id.btn_zoom_decrease_ll);
        //设置触摸监听
        mZoomDecreaseButton.setOnTouchListener(this);
        mZoomDecreaseButton.setOnLongClickListener(this);
        mZoomDecreaseButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //判断触摸位置，停止放大缩小
        Log.i("TAG","onLongClick: onTouch");
        int actionType = event.getAction();
        if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
            // Short taps never set the flag, so they produce no stop event; clearing it first
            // keeps a later UP from sending a second stop.
            if (m_ptz_zoom_long_clicked == true) {
                //停止云台控制
                m_ptz_zoom_long_clicked = false;
                if (listener != null) {
                    listener.onZoomStop();
                }
            }
        }
        // Returning false lets the button's own touch handling keep running, which is what detects
        // the long press and the click; returning true would consume the events and suppress both.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Any view other than the increase button reports false, meaning zoom out.
        boolean state = false;
        switch (v.getId()) {
            //长按开始放大
            case R.id.btn_zoom_increase_ll:
                //开始放大
                state = true;
                break;
            default:
                break;
        }

        Log.i("TAG","onLongClick: LandscapePhysicalZoomView");
        m_ptz_zoom_long_clicked = true;
        if (listener != null) {
            listener.onZoomChange(state);
        }
        // Returning true consumes the long press, so Android does not also deliver onClick when
        // the finger lifts.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public interface OnLandscapePhysicalZoomViewListener {
        //长按开始放大
        void onZoomChange(boolean isZoomIn);

        //停止云台控制
        void onZoomStop();

        //点击效果
        void onClick();
    }
}
