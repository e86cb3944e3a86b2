/*
 * Keeps the chosen moment in one Calendar and mirrors it on six NumberPicker wheels. A wheel
 * change runs onPicked, which writes every wheel into the Calendar, lets it normalise, writes the
 * result back with refresh and reports it as two-digit strings. setTime and showWheels change the
 * Calendar directly and also end in refresh. The OK button dismisses and calls onOk; the Cancel
 * button and the back key both cancel the dialog, whose cancel listener calls onCancel, so each
 * close reaches the finish listener once.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.ixletro.app.ixletro.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time picker dialog. getValue() is the picked moment; setShowTime limits the wheels
 * to hour, minute and second, setShowTimeRecord to hour and minute. OK and Cancel close it and
 * call the finish listener; the back key counts as Cancel.
 */
public class DatetimeView extends Dialog {

    public interface OnDatetimeChangedListener {
        void onChanged(String year, String month, String day, String hour, String minute, String second);
    }

    public interface OnFinishListener {
        void onOk();

        void onCancel();
    }

    private final Calendar m_cal = Calendar.getInstance();
    private final NumberPicker m_year, m_month, m_day, m_hour, m_minute, m_second;
    private OnDatetimeChangedListener m_changedListener;
    private OnFinishListener m_finishListener;

    public DatetimeView(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kit_datetime_view);
        // Milliseconds are zeroed once here and never set again, so getValue always holds whole
        // seconds.
        m_cal.set(Calendar.MILLISECOND, 0);
        // setContentView must run first, since picker finds the wheels in that layout; refresh
        // then shows the current time.
        m_year = picker(R.id.kit_dt_year, 1970, 2099);
        m_month = picker(R.id.kit_dt_month, 1, 12);
        m_day = picker(R.id.kit_dt_day, 1, 31);
        m_hour = picker(R.id.kit_dt_hour, 0, 23);
        m_minute = picker(R.id.kit_dt_minute, 0, 59);
        m_second = picker(R.id.kit_dt_second, 0, 59);
        refresh();

        findViewById(R.id.kit_dt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (m_finishListener != null) m_finishListener.onOk();
            }
        });
        findViewById(R.id.kit_dt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_finishListener != null) m_finishListener.onCancel();
            }
        });
    }

    private NumberPicker picker(int id, int min, int max) {
        NumberPicker p = (NumberPicker) findViewById(id);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onPicked();
            }
        });
        return p;
    }

    /** Takes the wheels into the value; a day past the month's end becomes its last day. */
    private void onPicked() {
        // Day 1 is set before year and month so a high day cannot roll the month on: going from 31
        // January to February gives day 1, month 2, then min(31, 28) = 28 in a common year.
        m_cal.set(Calendar.DAY_OF_MONTH, 1);
        m_cal.set(Calendar.YEAR, m_year.getValue());
        m_cal.set(Calendar.MONTH, m_month.getValue() - 1);
        m_cal.set(Calendar.DAY_OF_MONTH, Math.min(m_day.getValue(), m_cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        m_cal.set(Calendar.HOUR_OF_DAY, m_hour.getValue());
        m_cal.set(Calendar.MINUTE, m_minute.getValue());
        m_cal.set(Calendar.SECOND, m_second.getValue());
        refresh();
        if (m_changedListener != null) {
            m_changedListener.onChanged(two(m_cal.get(Calendar.YEAR)), two(m_cal.get(Calendar.MONTH) + 1),
                    two(m_cal.get(Calendar.DAY_OF_MONTH)), two(m_cal.get(Calendar.HOUR_OF_DAY)),
                    two(m_cal.get(Calendar.MINUTE)), two(m_cal.get(Calendar.SECOND)));
        }
    }

    private void refresh() {
        m_year.setValue(m_cal.get(Calendar.YEAR));
        m_month.setValue(m_cal.get(Calendar.MONTH) + 1);
        // The day wheel's maximum is set before its value because NumberPicker keeps setValue
        // inside the current range, so 28 to 31 days show as the month needs; setValue does not
        // fire the change listener, so refresh does not re-enter onPicked.
        m_day.setMaxValue(m_cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        m_day.setValue(m_cal.get(Calendar.DAY_OF_MONTH));
        m_hour.setValue(m_cal.get(Calendar.HOUR_OF_DAY));
        m_minute.setValue(m_cal.get(Calendar.MINUTE));
        m_second.setValue(m_cal.get(Calendar.SECOND));
    }

    /**
     * Pads to at least two digits; the year stays four.
     */
    private static String two(int v) {
        return String.format(Locale.US, "%02d", v);
    }

    /** Sets the time of day; values past their range carry over (24:00 is 00:00 of the next day). */
    public void setTime(int hour, int minute, int second) {
        m_cal.set(Calendar.HOUR_OF_DAY, hour);
        m_cal.set(Calendar.MINUTE, minute);
        m_cal.set(Calendar.SECOND, second);
        // Reading the time makes the lenient Calendar normalise its fields now, so refresh shows
        // minute 75 as one more hour and 15 minutes rather than a raw value.
        m_cal.getTimeInMillis();
        refresh();
    }

    public Date getValue() {
        return m_cal.getTime();
    }

    public void setShowTime() {
        showWheels(false, true);
    }

    public void setShowTimeRecord() {
        showWheels(false, false);
    }

    private void showWheels(boolean date, boolean seconds) {
        int d = date ? View.VISIBLE : View.GONE;
        m_year.setVisibility(d);
        m_month.setVisibility(d);
        m_day.setVisibility(d);
        m_second.setVisibility(seconds ? View.VISIBLE : View.GONE);
        // With the seconds wheel hidden, seconds are zeroed so getValue holds no second the user
        // cannot see.
        if (!seconds) {
            m_cal.set(Calendar.SECOND, 0);
            refresh();
        }
    }

    public void setOnDatetimeChangedListener(OnDatetimeChangedListener listener) {
        m_changedListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        m_finishListener = listener;
    }
}
