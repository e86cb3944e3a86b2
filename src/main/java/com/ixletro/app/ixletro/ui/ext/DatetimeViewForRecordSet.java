/*
 * Adds nothing to DatetimeView; its one constructor passes context and theme straight up.
 */
package com.ixletro.app.ixletro.ui.ext;

import android.content.Context;

/**
 * The picker of the recording schedule screen; it works as DatetimeView, whose listener types it
 * shares.
 */
public class DatetimeViewForRecordSet extends DatetimeView {
    public DatetimeViewForRecordSet(Context context, int theme) {
        super(context, theme);
    }
}
