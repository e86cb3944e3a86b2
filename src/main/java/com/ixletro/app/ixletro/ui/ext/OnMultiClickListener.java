/*
 * A click listener that forwards to onMultiClick only when at least 500 ms have passed since the
 * last accepted click.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.util.Log;
import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so one time is shared by every instance. Clicks at 1000, 1300 and 1500 ms: the 1300
     * click is dropped without resetting the time, so 1500 is accepted.
     */
    private static long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;
            onMultiClick(v);
        }else{
            Log.e("OnMultiClickListener","Click too fast!");
        }
    }

}
