package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
        return SettingsHubTest.camera("NVRSN0000000000A", 1, "").nvr(2).channelAbility(1, 4).channelAbility(2, 1 | 2);
    }

    /** The one-key defence button of a channel's cell on the main page. */
    private static View defence(MainActivity2 main, int cell) {
        ViewGroup row = (ViewGroup) ((ListView) main.findViewById(R.id.hub_device_list)).getChildAt(0);
        return ((GridView) row.findViewById(R.id.listview_item_gridview)).getChildAt(cell).findViewById(R.id.girdview_alarm_entry);
    }

    @Test
    public void oneKeyDefenceOfAChannelIsSaved() throws Exception {
        final CloudCamera nvr = nvr().config(2, 2511, "<PushOffline ChannelId=\"2\" PushOfflineEnable=\"0\"/>")
                .config(2, 1492, "<LightAudioAlarm LightAudioAlarmEnable=\"0\"/>");
        SignIn.as("owner", "secret1");
        final MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity2.class).putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        // the button appears once the NVR, come online, has reported its channels' abilities
        SignIn.waitFor(10000, () -> defence(main, 1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, defence(main, 1).getVisibility());
        assertEquals(View.GONE, defence(main, 0).getVisibility());
        // an online channel's cell shows no help
        assertFalse(((View) defence(main, 1).getParent()).findViewById(R.id.help_bt).isShown());

        defence(main, 1).performClick();
        final SettingUI_OneKeyDefense page = SignIn.follow(main, SettingUI_OneKeyDefense.class);
        final ToggleButton all = page.findViewById(R.id.tb_onekey_defense);
        SignIn.waitFor(1000, () -> false);
        assertFalse(all.isChecked());
        assertEquals("One-key defense: off", all.getText().toString());
        all.performClick();
        SignIn.waitFor(3000, () -> ((ToggleButton) page.findViewById(R.id.tb_offline_push)).isChecked()
                && ((ToggleButton) page.findViewById(R.id.tb_voice_light)).isChecked());
        assertTrue(nvr.configXml(2, 2511), nvr.configXml(2, 2511).contains("PushOfflineEnable=\"1\""));
        assertTrue(nvr.configXml(2, 1492), nvr.configXml(2, 1492).contains("LightAudioAlarmEnable=\"1\""));
        assertTrue(all.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tl_offline_push).getVisibility());
    }

    @Test
    public void faceRecognitionIsOfferedForAFaceCapableChannel() throws Exception {
        final CloudCamera nvr = nvr();
        SignIn.as("owner", "secret1");
        SignIn.waitFor(10000, () -> Global.getDeviceById(nvr.id() + "-CH-2").m_nvrIpcAbility1 != null);
        String face = RuntimeEnvironment.getApplication().getString(R.string.face_recognition);
        Map<String, String> ch1 = SettingsHubTest.routes(SettingsHubTest.hub(nvr.id() + "-CH-1"));
        assertEquals("SettingUI_Face_Set", ch1.get(face));
        assertFalse(SettingsHubTest.routes(SettingsHubTest.hub(nvr.id() + "-CH-2")).containsKey(face));
    }
}
