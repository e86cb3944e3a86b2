/*
 * Signs in a user whose single camera has one cloud event, waits for that event to appear on the
 * alarm tab, and then writes a 640×480 JPEG at the path the app's own helpers give for the event's
 * local picture. Tapping the row's snapshot must start an activity whose intent carries that path.
 * ZoomImageActivity must then show a bitmap 640 wide and 360 high and stay open.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.CloudAlarmUtils;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.TecentCloudStorage;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** A cloud alarm whose picture is on the phone opens it full size from the alarm tab. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPictureTest {

    @Test
    public void tappedAlarmPictureOpensZoomed() throws Exception {
        // The tab's message list is static, so messages left over from other tests would add rows.
        AlarmFragment2.m_data.m_lstMessage.clear();
        ShadowFunclibAgent.createAccount("pic_user", "pic_pwd1");
        // The event starts ten minutes back, in seconds.
        int start = (int) (System.currentTimeMillis() / 1000) - 600;
        ShadowFunclibAgent.addCamera("PICSN00000000001", "123456", "devpwd").name("Porch").type(101, 0).owner("pic_user")
                .plan("tencent_cloud_storage", "{\"expireTime\":30,\"remind\":0,\"status\":1}")
                .cloudEvent(start, start + 15, "_sys_id1_data", "events/porch/" + start + ".jpg", "https://cloud.example/v/1.m3u8");
        SignIn.as("pic_user", "pic_pwd1");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false))
                .setup().get();
        main.findViewById(R.id.hub_tab_alarm).performClick();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits up to 5 s for exactly one row below the list's header.
        SignIn.waitFor(5000, () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);

        // the event's picture, as saved on the phone
        MessageList.Message msg = (MessageList.Message) list.getAdapter().getItem(1);
        // The path is built from the cloud alarm directory, the device id, the date string of the
        // event's timestamp (seconds times 1000) and the local image name, using the same helpers
        // the app uses.
        File pic = new File(Global.getCloudAlarmImageDir() + "/" + msg.m_dev_id + "/"
                + TecentCloudStorage.getStrDate(new Date(msg.m_alarm_timestamp * 1000L)), CloudAlarmUtils.getLocalImageName(msg));
        // The directory does not exist yet, and FileOutputStream fails without it.
        pic.getParentFile().mkdirs();
        // try-with-resources closes the stream, so the JPEG is complete on disk before the tap
        // reads it.
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        // The click goes to the snapshot image on a freshly built row, not to the row itself.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_snapshot).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(pic.getPath(), next.getStringExtra(Constant.EXTRA_ALARM_PICTURE_PATH));
        ZoomImageActivity zoom = SignIn.start(ZoomImageActivity.class, next);
        Bitmap shown = ((BitmapDrawable) ((ZoomImageView) zoom.findViewById(R.id.zoom_image_view)).getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        assertEquals(360, shown.getHeight());
        assertTrue(!zoom.isFinishing());
    }
}
