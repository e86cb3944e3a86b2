/*
 * Checks what a four-channel NVR's per-channel ability reports enable on the main page and in
 * channel settings. nvr() gives channels 1 to 3 different ability masks and leaves channel 4
 * without one, and channel configs keyed by id seed each one-key defence state. A cell's defence
 * button must show only where expected and reflect the seeded state. Toggling it on
 * SettingUI_OneKeyDefense must update both the cell and the NVR's stored config. The channel
 * settings hub must offer face recognition for channel 1 only.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** What an NVR reports of its channels (8241) opens their one-key defence and face recognition. */
@RunWith(RobolectricTestRunner.class)
public class NvrChannelAbilityTest {

    private static CloudCamera nvr() {
        // Channel 1 gets mask 7 (1 | 2 | 4), channel 2 only 1, and channel 3 only 2, while channel
        // 4 is given none.
        return SettingsHubTest.camera("NVRSN0000000000A", 1, "").nvr(4).channelAbility(1, 1 | 2 | 4).channelAbility(2, 1).channelAbility(3, 2);
    }

    /** The one-key defence button of a channel's cell on the main page. */
    private static ImageButton defence(MainActivity2 main, int cell) {
        ViewGroup row = (ViewGroup) ((ListView) main.findViewById(R.id.hub_device_list)).getChildAt(0);
        GridView grid = row.findViewById(R.id.listview_item_gridview);
        grid.setSelection(cell); // the grid shows one row of cells at a time
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        // After the selection, the grid is measured and laid out again at its current size so its
        // children match the new first visible position.
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // getChildAt counts only visible children, so the cell index is offset by the first
        // visible position; for example, cell 2 with first visible position 2 is child 0.
        return grid.getChildAt(cell - grid.getFirstVisiblePosition()).findViewById(R.id.girdview_alarm_entry);
    }

    /** Whether a channel's cell shows its one-key defence as on. */
    private static boolean on(MainActivity2 main, int cell) {
        // Compares the resource id the button's drawable was created from with tps_device_alarm.
        return shadowOf(defence(main, cell).getDrawable()).getCreatedFromResId() == R.drawable.tps_device_alarm;
    }

    @Test
    public void oneKeyDefenceOfAChannelIsSaved() throws Exception {
        final CloudCamera nvr = nvr().config(1, 2511, "<PushOffline ChannelId=\"1\" PushOfflineEnable=\"1\"/>")
                .config(1, 1492, "<LightAudioAlarm LightAudioAlarmEnable=\"1\"/>")
                .config(2, 2511, "<PushOffline ChannelId=\"2\" PushOfflineEnable=\"0\"/>")
                .config(3, 1492, "<LightAudioAlarm LightAudioAlarmEnable=\"1\"/>");
        SignIn.as("owner", "secret1");
        final MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity2.class).putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        // the button appears once the NVR, come online, has reported its channels' abilities, and shows each channel's state
        SignIn.waitFor(10000, () -> defence(main, 2).getVisibility() == View.VISIBLE && on(main, 0) && on(main, 2)
                && Global.getDeviceById(nvr.id() + "-CH-2").is_getOneKeyDefendStatus());
        // Cell 3 must hide its button, while cells 0 and 2 show defence on and cell 1 shows it
        // off.
        assertEquals(View.GONE, defence(main, 3).getVisibility());
        assertTrue(on(main, 0) && on(main, 2));
        assertFalse(on(main, 1));
        // an online channel's cell shows no help
        assertFalse(((View) defence(main, 1).getParent()).findViewById(R.id.help_bt).isShown());

        defence(main, 2).performClick();
        final SettingUI_OneKeyDefense page = SignIn.follow(main, SettingUI_OneKeyDefense.class);
        final ToggleButton all = page.findViewById(R.id.tb_onekey_defense);
        // The page's overall toggle must first come up checked, matching the cell's on state.
        SignIn.waitFor(3000, all::isChecked);
        for (String state : new String[]{"off", "on"}) {
            all.performClick();
            // Each click flips the toggle, and the wait needs both its label ending in the new
            // state and the main page cell agreeing.
            SignIn.waitFor(3000, () -> all.getText().toString().endsWith(state) && on(main, 2) == state.equals("on"));
            SignIn.waitFor(300, () -> false); // no later reply turns it back
            assertEquals("One-key defense: " + state, all.getText().toString());
            assertEquals(state.equals("on"), on(main, 2));
            // Channel 3's stored 1492 config must follow, with LightAudioAlarmEnable 1 for on and
            // 0 for off.
            assertTrue(nvr.configXml(3, 1492), nvr.configXml(3, 1492).contains("LightAudioAlarmEnable=\"" + (state.equals("on") ? 1 : 0) + "\""));
        }
        // The offline push row stays hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.tl_offline_push).getVisibility());
    }

    @Test
    public void faceRecognitionIsOfferedForAFaceCapableChannel() throws Exception {
        final CloudCamera nvr = nvr();
        SignIn.as("owner", "secret1");
        // The hub's entries depend on the reported abilities, so the test waits until CH-2 has
        // them.
        SignIn.waitFor(10000, () -> Global.getDeviceById(nvr.id() + "-CH-2").m_nvrIpcAbility1 != null);
        String face = RuntimeEnvironment.getApplication().getString(R.string.face_recognition);
        // routes maps each hub entry's label to the screen it opens. Channel 1 must send
        // face_recognition to SettingUI_Face_Set, and channel 2 must have no such entry.
        Map<String, String> ch1 = SettingsHubTest.routes(SettingsHubTest.hub(nvr.id() + "-CH-1"));
        assertEquals("SettingUI_Face_Set", ch1.get(face));
        assertFalse(SettingsHubTest.routes(SettingsHubTest.hub(nvr.id() + "-CH-2")).containsKey(face));
    }
}
