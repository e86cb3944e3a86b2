/*
 * Inflates a layout that stacks a ZoomBarScaleView and a ZoomSeekBar and keeps the two in step.
 * setMinAndMax gives the seek bar the range and the scale view the span. Progress changes from the
 * inner seek bar are turned back into real values by adding the seek bar's minimum, then passed to
 * the registered listener. Touch start and stop events are passed through unchanged.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixletro.app.ixletro.R;

/**
 * Children come from the layout by id, so each lookup may be null and every use is guarded.
 */
public class ZoomSeekBarView extends RelativeLayout {
    private ZoomSeekBar mZoomSeekBar;
    private ZoomBarScaleView mZoomBarScaleView;
    /**
     * Optional; each callback checks it for null before calling it.
     */
    private OnZoomSeekBarChangeListener onZoomSeekBarChangeListener;

    public ZoomSeekBarView(Context context) {
        // Every constructor leads to the three-argument one, so initView runs once.
        this(context,null);
    }

    public ZoomSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZoomSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // With attachToRoot set to true the inflated children are added straight to this layout,
        // so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.laout_zoom_seek_bar_view,this,true);
        mZoomBarScaleView = (ZoomBarScaleView) findViewById(R.id.zoom_bar_scale_view);
        mZoomSeekBar = (ZoomSeekBar) findViewById(R.id.zoom_seek_bar);
        if (mZoomSeekBar != null){
            mZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (onZoomSeekBarChangeListener != null){
                        // The inner progress is relative to the minimum. Example: internal 15 with
                        // min 10 reports 25.
                        int _p = progress + mZoomSeekBar.getMinProgress();
                        onZoomSeekBarChangeListener.onProgressChanged(_p);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (onZoomSeekBarChangeListener != null){
                        onZoomSeekBarChangeListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (onZoomSeekBarChangeListener != null){
                        onZoomSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }
            });
        }
    }

    /**
     * Gives callers direct access to the inner seek bar; its progress there is the internal value
     * without the offset.
     */
    public ZoomSeekBar getmZoomSeekBar() {
        return mZoomSeekBar;
    }

    /**
     * 设置最小最大值
     * @param minProgress
     * @param maxProgress
     */
    public void setMinAndMax(int minProgress,int maxProgress){
        if (mZoomSeekBar != null){
            mZoomSeekBar.setMinAndMax(minProgress,maxProgress);
        }
        if (mZoomBarScaleView != null){
            // The scale gets the span max-min, so both views see the same width of range. It is
            // set even when the seek bar rejects the pair.
            mZoomBarScaleView.setmValueCount(maxProgress-minProgress);
        }
    }

    /**
     * 设置当前值
     * @param progress
     */
    public void setProgress(int progress){
        if (mZoomSeekBar != null){
            // Takes a real value; the seek bar subtracts its minimum and ignores values out of
            // range.
            mZoomSeekBar.setProgress(progress);
        }
    }
    /**
     * 设置监听
     * @param onZoomSeekBarChangeListener
     */
    public void setOnZoomSeekBarChangeListener(
            OnZoomSeekBarChangeListener onZoomSeekBarChangeListener) {
        this.onZoomSeekBarChangeListener = onZoomSeekBarChangeListener;
    }

    /**
     * progress in onProgressChanged is the real value, already including the minimum.
     */
    public interface OnZoomSeekBarChangeListener{
        void onProgressChanged(int progress);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

}
