/*
 * Disables a button while a countdown runs and shows the remaining seconds in its label. When the
 * countdown ends it re-enables the button, restores the label and calls an optional listener. The
 * timer is built once in the constructor and started by start().
 */
package com.ixletro.app.ixletro.ui.ext;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;

    public CountDownButtonHelper(final Button button, final String defaultString, final int totalSecond, final int intervalSecond) {
        this.button = button;
        // Ticks are scheduled 10 ms short of the interval. 15 ms is added before dividing, so a
        // reading just under a whole second, such as 58990, still shows 59 instead of 58.
        countDownTimer = new CountDownTimer(totalSecond * 1000, intervalSecond * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(defaultString + "(" + (millisUntilFinished + 15) / 1000 + "s)");
            }
            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                // The listener may be null. It is read only when the timer finishes, so it can be
                // set after start().
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }

}
