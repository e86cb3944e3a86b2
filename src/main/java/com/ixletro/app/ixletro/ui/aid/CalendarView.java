/*
 * Draws a month calendar as a grid of 42 cells (six weeks of seven days, Sunday first) under a row
 * of weekday names, with today's number in red, the pressed cell and the selected days shaded, and
 * a red point under days that have recordings. On every onDraw, calculateDate fills the date and
 * record arrays, the index bounds and the visible date range, and the drawing and touch code read
 * them back. One Calendar instance is shared and repositioned by many methods, so what it holds
 * depends on the last call that moved it. Month changes clear the flags and ask the device library
 * for that month's recordings; the reply arrives later through setRecord, which triggers a redraw
 * that reads the flags.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The view is its own OnTouchListener: a tap (down then up) on a day of the shown month selects it
 * unless it lies after today, and reports it to the OnItemClickListener either way.
 */
public class CalendarView extends View implements View.OnTouchListener {

    /**
     * Layout sizes and paints, rebuilt by Surface.init whenever the laid-out size changes.
     */
    private Surface surface;
    /**
     * Only assigned when the view is built, so it stays the construction date for this instance's
     * lifetime.
     */
    private Date today;
    /**
     * The date whose month is shown; its time of day carries into every date derived from it.
     */
    private Date curDate;
    /**
     * First and last dates visible in the grid, including the neighbouring-month days; set by
     * calculateDate and used to skip selection shading that falls outside the view.
     */
    private Date showFirstDate;
    private Date showLastDate;
    /**
     * Start and end are always set together to one day by the methods here.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * Day under the finger between ACTION_DOWN and ACTION_UP; null when no press is active or the
     * press hit a day outside the shown month.
     */
    private Date downDate;
    private static final String TAG = "anCalendar";
    /**
     * curStartIndex is the grid index of day 1, from 1 to 7; curEndIndex is one past the last day,
     * so indexes in [curStartIndex, curEndIndex) are the shown month.
     */
    private int curStartIndex;
    private int curEndIndex;
    /**
     * Grid index of the last press, shaded while downDate is non-null.
     */
    private int downIndex;
    /**
     * Day-of-month number for each cell, row by row, at index 7 * row + column.
     */
    private int[] date = new int[42];
    /**
     * Recording flag per cell; calculateDate only fills the current-month cells.
     */
    private boolean[] record = new boolean[42];
    /**
     * Last reply given to setRecord, in the "yyyyMM:flags" form read by isHasRecord.
     */
    private String strRecord;
    /**
     * True once a reply has arrived since the last initialRecord; until then no day shows a point.
     */
    private boolean bRecordGetted;

    private Calendar calendar;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context) {
        super(context);
        init();
    }

    /**
     * Width and height are still zero here, so surface.init builds the paints with zero-sized
     * geometry; onLayout runs init again once real sizes are known. The selection starts on today.
     */
    private void init() {
        today = new Date();
        curDate = today;
        selectedStartDate = today;
        selectedEndDate = today;
        calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        surface = new Surface();
        // Set before init because the border width is derived from density.
        surface.density = getResources().getDisplayMetrics().density;

        setBackgroundColor(surface.bgColor);

        surface.init();
        setOnTouchListener(this);
    }

    /**
     * Moves the view to the month of date and selects that single day; unlike the month buttons,
     * it neither clears nor requests recording flags.
     */
    public void seCurDate(Date date) {
        this.selectedEndDate = date;
        this.selectedStartDate = date;
        this.curDate = date;
        calendar.setTime(curDate);
        invalidate();
    }

    public Date geCurDate() {
        return curDate;
    }

    /**
     * Without an exact size the view takes the screen width minus padding and half the screen
     * height, each capped by an AT_MOST limit; e.g. a 1080x1920 screen with 20 px padding per side
     * and unspecified specs gives 1040x960.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        surface.width = ((View) getParent()).getWidth();
        surface.height = ((View) getParent()).getHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            surface.width = widthSize;
        } else {
            surface.width = getResources().getDisplayMetrics().widthPixels - (getPaddingLeft() + getPaddingRight());

            if (widthMode == MeasureSpec.AT_MOST) {
                surface.width = Math.min(surface.width, widthSize);
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            surface.height = heightSize;
        } else {
            surface.height = getResources().getDisplayMetrics().heightPixels / 2;

            if (heightMode == MeasureSpec.AT_MOST) {
                surface.height = Math.min(surface.height, heightSize);
            }
        }

        // Rewrapping the sizes as EXACTLY specs makes super.onMeasure settle the measured size at
        // surface.width by surface.height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
                + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        // Recomputes the cells from the width and height stored by onMeasure; otherwise the grid
        // would keep the zero sizes from the constructor.
        if (changed) {
            surface.init();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        canvas.drawPath(surface.boxPath, surface.borderPaint);

        // monthHeight is 0 after Surface.init, so the weekday baseline sits three quarters down
        // the header row.
        float monthy = surface.monthHeight;
        float weeky = monthy + 3f * surface.weekHeight / 4f;

        float monthDateTextX = 0;
        for (int i = 0; i < surface.weekText.length; i++) {
            // Horizontal offset that centres each name within its column.
            float cellWeekCenter = (surface.cellWidth - surface.weekPaint.measureText(surface.weekText[i])) / 2f;
            monthDateTextX = i * surface.cellWidth + cellWeekCenter;
            canvas.drawText(surface.weekText[i], monthDateTextX, weeky, surface.weekPaint);
        }

        // Must run before the shading and the numbers, which read the date, record, index bounds
        // and visible range it fills.
        calculateDate();
        drawDownOrSelectedBg(canvas);

        // Today's cell index is only computed when the shown month is today's month; e.g.
        // curStartIndex 5 and today the 12th gives index 16.
        calendar.setTime(curDate);
        String cstrCurDate = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        calendar.setTime(today);
        String cstrToday = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        int day = -1;
        if (cstrCurDate.equals(cstrToday)) {
            day = calendar.get(Calendar.DAY_OF_MONTH);
            day = curStartIndex + day - 1;
        }

        int colorText = surface.textColor;
        for (int i = 0; i < 42; i++) {
            colorText = surface.textColor;
            // Neighbouring-month numbers take the background colour so they blend into it; today's
            // red is applied after and wins.
            if (isLastMonth(i)) {
                colorText = surface.bgColor;
            } else if (isNextMonth(i)) {
                colorText = surface.bgColor;
            }

            if (day != -1 && i == day) {
                colorText = surface.todayNumberColor;
            }
            if (isCurrentMonth() && isNextMonth(i)) {
                // days of the next month are not drawn while showing the current month
            } else {
                drawCellText(canvas, i, "" + date[i], colorText, record[i]);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and a month starting on Sunday is moved to 8
     * so the whole first row shows previous-month days; curStartIndex is thus 1 to 7. For March
     * 2024 the 1st is a Friday (6), so curStartIndex is 5.
     */
    private void calculateDate() {
        calendar.setTime(curDate);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + day);
        if (day == 1) {
            day = 8;
        }
        curStartIndex = day - 1;

        int rstart = curStartIndex;
        if (rstart > 0) {
            // Day 0 rolls the lenient Calendar back to the last day of the previous month; for
            // March 2024 that is 29, so cells 4 down to 0 get 29, 28, 27, 26, 25.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int maxOfLastMonth = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = rstart - 1; i >= 0; i--) {
                date[i] = maxOfLastMonth--;
            }
            // The calendar is now in the previous month, so this yields the date in cell 0 (25
            // February in the example), kept as showFirstDate.
            calendar.set(Calendar.DAY_OF_MONTH, date[0]);
        }

        showFirstDate = calendar.getTime();

        calendar.setTime(curDate);
        // Adding a month and then setting day 0 lands on the last day of curDate's month, giving
        // its length; year and month then name curDate's month even when the add clamps the day
        // (31 January goes to 29 February, then back to 31 January).
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int max = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        for (int i = 0; i < max; i++) {
            date[rstart + i] = i + 1;
            // Day index i is zero-based, matching the position of that day's flag in the record
            // string.
            record[rstart + i] = isHasRecord(year, month, i);
        }

        // rstart + max is at most 7 + 31 = 38, so at least four trailing cells always hold
        // next-month days numbered from 1; March 2024 ends at index 36, filling 36 to 41 with 1 to
        // 6.
        int third = rstart + max;
        curEndIndex = third;

        for (int i = third; i < 42; i++) {
            date[i] = i - third + 1;
        }

        // Steps from the month's last day to the 1st of the next month, so setting date[41] gives
        // showLastDate (6 April in the example).
        if (curEndIndex < 42) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, date[41]);
        showLastDate = calendar.getTime();
    }

    /**
     * The baseline sits three fifths down the cell and the number is centred by its measured
     * width; column and row come from getXByIndex and getYByIndex, e.g. cell 16 is column 3, row
     * 3.
     */
    private void drawCellText(Canvas canvas, int i, String text, int color, boolean hasreco) {
        int getx = getXByIndex(i);
        int y = getYByIndex(i);
        surface.datePaint.setColor(color);

        float y2 = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3 / 5f;
        float x2;
        x2 = (getx - 1) * surface.cellWidth + (surface.cellWidth - surface.datePaint.measureText(text)) / 2f;
        canvas.drawText(text, x2, y2, surface.datePaint);

        // mark days that have recordings with a red point below the number
        if (hasreco) {
            // The point is centred under the number, one fifth of a cell below its baseline.
            canvas.drawPoint(x2 + surface.datePaint.measureText(text) / 2, y2 + surface.cellHeight * 1 / 5f, surface.redpointPaint);
        }
    }

    /**
     * Fills the whole cell; column and row are 1-based, hence the minus one.
     */
    private void drawCellBg(Canvas canvas, int i, int bgcolor) {
        int x = getXByIndex(i);
        int y = getYByIndex(i);
        surface.cellBgPaint.setColor(bgcolor);
        float bgx = (x - 1) * surface.cellWidth;
        float bgy = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight;
        canvas.drawRect(bgx, bgy, bgx + surface.cellWidth, bgy + surface.cellHeight, surface.cellBgPaint);
    }

    /**
     * The pressed cell is shaded first and the selected range is painted over it.
     */
    private void drawDownOrSelectedBg(Canvas canvas) {

        if (downDate != null) {
            int cellDowncolor = surface.cellDownColor;
            drawCellBg(canvas, downIndex, cellDowncolor);
        }

        // Nothing more is drawn when the selection lies entirely outside the visible range.
        if (selectedEndDate.before(showFirstDate) || selectedStartDate.after(showLastDate)) {
            return;
        }
        int[] se = {-1, -1};
        calendar.setTime(curDate);
        calendar.setTime(curDate);

        // Only current-month indexes are searched; a bound that is not found falls back to the
        // grid edge, 0 or 41.
        findSelectedIndex(curStartIndex, curEndIndex, calendar, se);

        if (se[0] == -1) {
            se[0] = 0;
        }

        if (se[1] == -1) {
            se[1] = 41;
        }

        int cellSelectedColor = surface.cellSelectedColor;
        for (int i = se[0]; i <= se[1]; i++) {
            drawCellBg(canvas, i, cellSelectedColor);
        }
    }

    /**
     * A match needs equal milliseconds; the candidate dates and the selected dates are both built
     * from curDate and keep its time of day, so they can compare equal. The loop stops once the
     * end date matches.
     */
    private void findSelectedIndex(int cstart, int cend, Calendar calendar, int[] se) {
        for (int i = cstart; i < cend; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, date[i]);
            Date d = calendar.getTime();
            if (d.compareTo(selectedStartDate) == 0) {
                se[0] = i;
            }
            if (d.compareTo(selectedEndDate) == 0) {
                se[1] = i;
                break;
            }
        }
    }

    public Date getToday() {
        return today;
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * Indexes before the 1st hold previous-month days.
     */
    private boolean isLastMonth(int i) {
        return i < curStartIndex;
    }

    /**
     * Indexes from curEndIndex on hold next-month days.
     */
    private boolean isNextMonth(int i) {
        return i >= curEndIndex;
    }

    /**
     * 1-based column of a grid index, where 1 is Sunday; getYByIndex gives the 1-based row.
     */
    private int getXByIndex(int i) {
        return i % 7 + 1;
    }

    private int getYByIndex(int i) {
        return i / 7 + 1;
    }

    /**
     * Joins the year with a localized month suffix, e.g. 2024 and March give "2024-Mar." or
     * "2024年3月".
     */
    public String getYearAndMonth() {
        calendar.setTime(curDate);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        return y + surface.monthText[m];
    }

    /**
     * E.g. 5 March 2024 gives "2024-Mar.5" with the empty English dayText, or "2024年3月5日" in
     * Chinese.
     */
    public String getYearAndMonthDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        return y + surface.monthText[m] + d + surface.dayText;
    }

    /**
     * E.g. "Mar.5" or "3月5日".
     */
    public String getMonthDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        return surface.monthTextWithoutPrefix[m] + d + surface.dayText;
    }

    public int getYear() {
        calendar.setTime(curDate);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar months are zero-based, so this returns 1 to 12.
     */
    public int getMonth() {
        calendar.setTime(curDate);
        int month = calendar.get(Calendar.MONTH) + 1;

        return month;
    }

    public int getDay() {
        calendar.setTime(curDate);
        int month = calendar.get(Calendar.DAY_OF_MONTH);

        return month;
    }

    /**
     * Reads the shared calendar as last positioned, not curDate; March 2024 gives "202403", and
     * getYearMonthWithBar gives "2024-03".
     */
    public String getYearMonth() {
        String str = String.format(Locale.US, "%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        return str;
    }

    public String getYearMonthWithBar() {
        String str = String.format(Locale.US, "%04d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        return str;
    }

    /**
     * Compares that with the month the shared calendar holds, not with curDate; the month buttons
     * call it right after moving the calendar.
     */
    private boolean equalsYearMonth(Date that) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(that);
        int sy = calendar.get(Calendar.YEAR);
        int sm = calendar.get(Calendar.MONTH);
        int dy = cal.get(Calendar.YEAR);
        int dm = cal.get(Calendar.MONTH);
        return (sy == dy && sm == dm);
    }

    /**
     * Requests flags for whatever month the shared calendar currently holds.
     */
    public void initialCurrentMonth(String devId, boolean bSearch) {
        searchNvrRecByMonth(devId, bSearch);
    }

    /**
     * Moving back into today's month lands on today; any other month lands on its last day, e.g.
     * from April 2024 with today in June, curDate becomes 31 March 2024.
     */
    public void clickLeftMonth(String devId) {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        if (equalsYearMonth(today)) {
            calendar.setTime(today);
            curDate = today;
            selectedStartDate = selectedEndDate = today;
        } else {
            int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, maxDate);
            curDate = calendar.getTime();
            selectedStartDate = selectedEndDate = curDate;
        }
        searchNvrRecByMonth(devId, true);
    }

    /**
     * Moving forward into today's month lands on today; any other month lands on its 1st, e.g.
     * from January 2024 to 1 February 2024.
     */
    public void clickRightMonth(String devId) {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        if (equalsYearMonth(today)) {
            calendar.setTime(today);
            curDate = today;
            selectedStartDate = selectedEndDate = today;
        } else {
            int minDate = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, minDate);
            curDate = calendar.getTime();
            selectedStartDate = selectedEndDate = curDate;
        }
        searchNvrRecByMonth(devId, true);
    }

    /**
     * Clears the flags and redraws at once, so points from the previous month vanish before the
     * reply comes through setRecord. Devices where isTuya() is true get year, month and day from
     * the calendar; others get only year and month.
     */
    private void searchNvrRecByMonth(String devId, boolean bPrint) {
        initialRecord();
        invalidate();
        PlayerDevice dev = Global.getDeviceById(devId);

        if (dev.isTuya()) {
            String strDate = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            Log.e("tuya_tps", "searchNvrRecByMonth devId:" + devId + " yearMonthDay:" + strDate);
            LibImpl.getInstance().searchNvrRecByMonth(dev, strDate, bPrint);
        } else {
            String strDate = String.format(Locale.US, "%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            LibImpl.getInstance().searchNvrRecByMonth(dev, strDate, bPrint);
        }
    }

    /**
     * Leaves the calendar on curDate before comparing, so callers see it positioned there
     * afterwards.
     */
    private boolean isCurrentMonth() {

        calendar.setTime(today);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        calendar.setTime(curDate);

        if (y == calendar.get(Calendar.YEAR) && m == calendar.get(Calendar.MONTH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also marks the reply as not received, so isHasRecord returns false until setRecord is
     * called.
     */
    private void initialRecord() {
        for (int i = 0; i < 42; i++) {
            record[i] = false;
        }
        bRecordGetted = false;
    }

    /**
     * Stores the reply and redraws; the next onDraw's calculateDate reads it. A reply for another
     * month is ignored by isHasRecord's month check.
     */
    public void setRecord(String strRecord) {
        Log.e("Redpoint", "setRecord " + strRecord);
        this.strRecord = strRecord;
        bRecordGetted = true;
        invalidate();
    }

    // strRecord has the form "yyyyMM:flags", one '1' or '0' per day of the month
    private boolean isHasRecord(int year, int month, int day) {
        // Returns true only when a reply has arrived, the text before its first ':' equals the
        // yyyyMM of year and month, and the flag at the zero-based day is '1'; e.g. "202403:0010"
        // marks only 3 March 2024. index > 0 also rejects an empty month part.
        if (bRecordGetted) {
            String cstrTime = String.format(Locale.US, "%04d%02d", year, month + 1);
            String strMonth = null;
            String strDay = null;
            int index = strRecord.indexOf(":");
            if (index > 0) {
                strMonth = strRecord.substring(0, strRecord.indexOf(":"));
                strDay = strRecord.substring(strRecord.indexOf(":") + 1);
                if (cstrTime.equalsIgnoreCase(strMonth)) {
                    if (day >= 0 && day < strDay.length()) {
                        if (strDay.charAt(day) == '1')
                            return true;
                        else
                            return false;
                    } else
                        return false;
                } else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Converts a touch into a grid index; touches in the weekday row change nothing but still
     * redraw. With cells 100 wide and 100 high under a 91-pixel header, (250, 300) gives column 3,
     * row 3, index 16.
     */
    private void setSelectedDateByCoor(float x, float y) {

        if (y > surface.monthHeight + surface.weekHeight) {

            int getx = (int) (Math.floor(x / surface.cellWidth) + 1);

            int gety = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight)) / surface.cellHeight) + 1);

            int index = (gety - 1) * 7 + getx - 1;
            downIndex = index;
            Log.d(TAG, "downIndex:" + downIndex);
            calendar.setTime(curDate);
            // Neighbouring-month cells clear downDate, so they get no pressed shading and are
            // never chosen.
            if (isLastMonth(index) || isNextMonth(index)) {
                downDate = null;
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, date[index]);
                Date clickDate = calendar.getTime();
                downDate = clickDate;
            }
        }

        invalidate();
    }

    /**
     * Returns true so the view receives the whole gesture; only down and up are acted on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                setSelectedDateByCoor(x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (downDate != null) {
                    // Days after today are not selected, but the listener still receives them.
                    if (!downDate.after(today)) {
                        selectedStartDate = selectedEndDate = downDate;
                    }

                    if (this.onItemClickListener != null) {
                        this.onItemClickListener.OnItemClick(downDate);
                    }
                    // Clearing downDate removes the pressed shading on the next draw.
                    downDate = null;
                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Holds layout metrics, colours, localized labels and paints; init must run after width,
     * height and density are set, since every size is derived from them.
     */
    private static class Surface {
        //背景色
        public int bgColor = Color.parseColor("#C0ffffff");

        //文字颜色
        private int textColor = Color.BLACK;
        private int btnColor = Color.parseColor("#666666");

        //边框颜色
        private int borderColor = Color.parseColor("#CCCCCC");
        public int todayNumberColor = Color.RED;
        public int cellDownColor = Color.parseColor("#CCFFFF");
        public int cellSelectedColor = Color.parseColor("#99CCFF");

        public String[] weekText = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        public String[] monthText = {"-Jan.", "-Feb.", "-Mar.", "-Apr.", "-May.", "-Jun.", "-Jul.", "-Aug.", "-Sep.", "-Oct.", "-Nov.", "-Dec."};
        public String[] monthTextWithoutPrefix = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
        public String dayText = "";

        public float monthHeight;
        public float weekHeight;
        public float cellHeight;
        public float cellWidth;
        public int width;
        public int height;
        public float density;
        public float borderWidth;

        public Paint monthChangeBtnPaint;

        public Path boxPath;

        public Paint borderPaint;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint redpointPaint;

        public Paint cellBgPaint;

        public void init() {
            // Chinese locales overwrite the English labels in place; other locales keep whatever
            // the arrays already hold.
            Locale locale = Locale.getDefault();

            String language = locale.getLanguage();
            if (language.toLowerCase().equals("zh")) {
                weekText[0] = "日";
                weekText[1] = "一";
                weekText[2] = "二";
                weekText[3] = "三";
                weekText[4] = "四";
                weekText[5] = "五";
                weekText[6] = "六";

                monthText[0] = "年1月";
                monthText[1] = "年2月";
                monthText[2] = "年3月";
                monthText[3] = "年4月";
                monthText[4] = "年5月";
                monthText[5] = "年6月";
                monthText[6] = "年7月";
                monthText[7] = "年8月";
                monthText[8] = "年9月";
                monthText[9] = "年10月";
                monthText[10] = "年11月";
                monthText[11] = "年12月";

                monthTextWithoutPrefix[0] = "1月";
                monthTextWithoutPrefix[1] = "2月";
                monthTextWithoutPrefix[2] = "3月";
                monthTextWithoutPrefix[3] = "4月";
                monthTextWithoutPrefix[4] = "5月";
                monthTextWithoutPrefix[5] = "6月";
                monthTextWithoutPrefix[6] = "7月";
                monthTextWithoutPrefix[7] = "8月";
                monthTextWithoutPrefix[8] = "9月";
                monthTextWithoutPrefix[9] = "10月";
                monthTextWithoutPrefix[10] = "11月";
                monthTextWithoutPrefix[11] = "12月";

                dayText = "日";
            }

            // With height 700, a provisional monthHeight of 130 gives weekHeight 91; monthHeight
            // is then 0, so the grid starts right under the weekday row and cellHeight is (700 -
            // 91) / 6 = 101.5.
            monthHeight = height / 7f + 0.3f * (height / 7f);
            weekHeight = (float) (monthHeight * 0.7);
            monthHeight = 0;
            cellHeight = (height - monthHeight - weekHeight) / 6;
            cellWidth = width / 7f;

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);

            // Truncated to whole pixels with a floor of 1, e.g. density 3 gives 1 and density 4
            // gives 2.
            borderWidth = (int) (0.5 * density);

            if (borderWidth < 1) {
                borderWidth = 1;
            }
            Log.d(TAG, "borderwidth:" + borderWidth);
            borderPaint.setStrokeWidth(borderWidth);

            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            // Text sizes scale with the row heights, so they follow the view size.
            float fontsize = cellHeight * 0.4f;
            Log.d(TAG, "text size:" + fontsize);
            monthPaint.setTextSize(fontsize);
            monthPaint.setTypeface(Typeface.DEFAULT_BOLD);

            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(weekHeight * 0.5f);
            weekPaint.setTypeface(Typeface.DEFAULT_BOLD);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            datePaint.setTextSize(cellHeight * 0.5f);
            datePaint.setTypeface(Typeface.DEFAULT_BOLD);

            // red point marking days with recordings
            redpointPaint = new Paint();
            redpointPaint.setStyle(Paint.Style.FILL);
            redpointPaint.setStrokeWidth(8);
            redpointPaint.setColor(Color.RED);

            // Grid lines: the top edge, the line under the weekday row, five row dividers and six
            // column dividers.
            boxPath = new Path();
            boxPath.rLineTo(width, 0);

            boxPath.moveTo(0, monthHeight + weekHeight);
            boxPath.rLineTo(width, 0);

            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
                boxPath.rLineTo(width, 0);

                boxPath.moveTo(i * cellWidth, monthHeight);
                boxPath.rLineTo(0, height - monthHeight);
            }

            // The loop draws dividers 1 to 5; this adds the one before the last column.
            boxPath.moveTo(6 * cellWidth, monthHeight);
            boxPath.rLineTo(0, height - monthHeight);

            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);
        }
    }


    /**
     * Receives every tap released on a current-month day, future days included.
     */
    private OnItemClickListener onItemClickListener;

    public static interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }
}
