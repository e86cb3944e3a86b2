/*
 * Checks that the local media screen groups snapshot files into day sections, newest day first,
 * and opens a tapped picture full size. Files are written straight into the snapshot directory
 * with chosen modification times before the screen is built. The grid is then read back as one
 * string whose order is compared.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The local media screen (more tab) lists what the snapshot folder holds. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    /**
     * Writes a two-byte file under the given name and sets its modification time from a local
     * "yyyy-MM-dd HH:mm:ss" text, so the test, not the clock, decides which day the file belongs
     * to.
     */
    private static File snapshot(String name, String time) throws Exception {
        File f = new File(Global.getSnapshotDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8});
        }
        f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime());
        return f;
    }

    @Test
    public void snapshotsAreListedByDayNewestFirst() throws Exception {
        SignIn.freshStart();
        File older = snapshot("1001_1709287200000.jpg", "2024-03-01 10:00:00");
        snapshot("1001_1709368200000.jpg", "2024-03-02 09:30:00");
        ShowLocalMediaActivity page = Robolectric.buildActivity(ShowLocalMediaActivity.class).setup().visible().get();
        SignIn.idle();

        // the grid draws each day's header from the tag of its header row
        GridView grid = page.findViewById(R.id.media_grid);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Header rows carry their TextView as tag and add its text plus a newline, and every
            // other cell adds whatever text it shows.
            sb.append(cell.getTag() instanceof TextView ? ((TextView) cell.getTag()).getText() + "\n" : SignIn.shown(cell));
        }
        String shown = sb.toString();
        int[] at = {shown.indexOf("2024-03-02 "), shown.indexOf("1001_1709368200000.jpg"),
                shown.indexOf("2024-03-01 "), shown.indexOf("1001_1709287200000.jpg")};
        // All four marks must be found, each after the one before: the later day's header, its
        // file, the earlier day's header, its file.
        for (int i = 0; i < at.length; i++) assertTrue(shown, at[i] >= 0 && (i == 0 || at[i] > at[i - 1]));

        // a tap on a picture shows it
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Only the cell showing the older file's name is clicked, at its adapter position.
            if (SignIn.shown(cell).contains(older.getName())) grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        }
        Intent zoom = shadowOf(page).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen must receive the older file's absolute path under
        // EXTRA_ALARM_PICTURE_PATH.
        assertEquals(older.getAbsolutePath(), zoom.getStringExtra(Constant.EXTRA_ALARM_PICTURE_PATH));
    }
}
