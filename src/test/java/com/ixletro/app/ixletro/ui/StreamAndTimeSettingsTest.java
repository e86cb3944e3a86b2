/*
 * Checks the stream and clock settings screens against seeded camera configs. Camera and
 * NVR-channel stream screens read their capability list and encode settings, show the main
 * stream's bit rate and range, and write an edited rate back. For a specific channel, the NVR
 * screen is reached by suffixing the device id. The time-zone screen shows the seeded zone,
 * synchronises the camera clock to the chosen zone and saves the zone with DST enabled.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Stream settings of a camera and of an NVR channel, and a camera's time zone and clock. */
@RunWith(RobolectricTestRunner.class)
public class StreamAndTimeSettingsTest {
    /**
     * Streams are separated by semicolons and fields by commas. In the first stream, 2048, 512 and
     * 4096 are the values the tests expect as the shown bit rate and its range.
     */
    static final String CAPS = "1920x1080,H264,0,2048,512,4096,25,5,25,CBR,1;640x360,H264,1,512,128,1024,15,5,15,CBR,1";
    /**
     * Two encode entries: stream 1 at 2048 kbit-style values and stream 2 at 512, matching the two
     * capability entries.
     */
    static final String ENCODE = "<EncodeConfig Stream=\"1\" Resolution=\"1920x1080\" EncodeFormat=\"H264\" BitRateControl=\"CBR\""
            + " Initquant=\"50\" BitRate=\"2048\" FrameRate=\"25\"/>"
            + "<EncodeConfig Stream=\"2\" Resolution=\"640x360\" EncodeFormat=\"H264\" BitRateControl=\"CBR\""
            + " Initquant=\"50\" BitRate=\"512\" FrameRate=\"15\"/>";

    @Test
    public void cameraStreamBitRateIsSaved() {
        CloudCamera cam = CameraSettingsTest.camera(0, "")
                .config(1021, "<RESPONSE_PARAM><VideoCap CapList=\"" + CAPS + "\"/></RESPONSE_PARAM>")
                .config(501, "<Video><Encode>" + ENCODE + "</Encode></Video>");
        MediaParamUI media = CameraSettingsTest.open(MediaParamUI.class, cam.id());
        EditText bitRate = media.findViewById(R.id.txt_bit_rate);
        assertEquals("2048", bitRate.getText().toString());
        // The range label is taken from the main stream's capability entry.
        assertEquals("(512-4096)", ((TextView) media.findViewById(R.id.tv_bit_rate_range)).getText().toString());

        bitRate.setText("1024");
        media.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // The match needs `BitRate="1024"` to come before `Stream="1"` inside the same element, so
        // only the main stream's rate counts. Saving also closes the screen.
        assertTrue(cam.configXml(501), cam.configXml(501).matches("(?s).*BitRate=\"1024\"[^>]*Stream=\"1\".*"));
        assertTrue(media.isFinishing());
    }

    @Test
    public void cameraWithoutAudioOrTitleShowsItsStream() {
        // An empty audio capability list and a title overlay in the config must not keep the
        // stream values from showing.
        CloudCamera cam = CameraSettingsTest.camera(0, "")
                .config(1021, "<RESPONSE_PARAM><VideoCap CapList=\"" + CAPS + "\"/><AudioCap CapList=\"\"/></RESPONSE_PARAM>")
                .config(501, "<Video><Encode>" + ENCODE + "</Encode><Overlay Enable=\"1\"><TitleOverlay PosX=\"0\" PosY=\"0\"/></Overlay></Video>");
        MediaParamUI media = CameraSettingsTest.open(MediaParamUI.class, cam.id());
        assertEquals("2048", ((EditText) media.findViewById(R.id.txt_bit_rate)).getText().toString());
        assertEquals("(512-4096)", ((TextView) media.findViewById(R.id.tv_bit_rate_range)).getText().toString());
    }

    @Test
    public void nvrChannelStreamBitRateIsSaved() {
        // The NVR has 4 channels, and the configs are seeded for channel 3 only, under that
        // channel's keys.
        CloudCamera nvr = CameraSettingsTest.camera(1, "").nvr(4)
                .config(3, 2561, "<ChannelInfo><VideoCap ChannelId=\"3\" CapList=\"" + CAPS + "\"/></ChannelInfo>")
                .config(3, 2560, "<Encode ChannelId=\"3\" LockPara=\"0\">" + ENCODE + "</Encode>");
        // The `-CH-3` suffix on the device id selects channel 3.
        MediaParamNvrChanUI media = CameraSettingsTest.open(MediaParamNvrChanUI.class, nvr.id() + "-CH-3");
        EditText bitRate = media.findViewById(R.id.txt_bit_rate);
        assertEquals("2048", bitRate.getText().toString());

        bitRate.setText("3000");
        media.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // The edited rate must land in channel 3's encode config.
        assertTrue(nvr.configXml(3, 2560), nvr.configXml(3, 2560).matches("(?s).*BitRate=\"3000\"[^>]*Stream=\"1\".*"));
    }

    @Test
    public void timeZoneIsSavedAndTheClockSynchronised() throws Exception {
        // The seeded `TimeZone` value of 1200 is the one the screen must show as GMT+8:00.
        CloudCamera cam = CameraSettingsTest.camera(0, "").config(197, "<TimeConfig TimeMode=\"0\" TimeZone=\"1200\">"
                + "<NTPConfig ServerIP=\"pool.ntp.org\" ServerPort=\"123\" RefreshInterval=\"24\"/>"
                + "<DST Enable=\"0\" StartTime=\"\" EndTime=\"\" Delta=\"60\"/></TimeConfig>");
        TimeZoneUI tz = CameraSettingsTest.open(TimeZoneUI.class, cam.id());
        Spinner zone = tz.findViewById(R.id.player_tz_zone);
        assertEquals("GMT+8:00", zone.getSelectedItem());

        zone.setSelection(26); // GMT+1:00
        ((CheckBox) tz.findViewById(R.id.player_tz_dst)).setChecked(true);
        // Sync sets the camera clock and refreshes the device-time label shown below.
        tz.findViewById(R.id.player_tz_sync).performClick();
        SignIn.idle();
        // the camera's clock now shows the time in the chosen zone, not the phone's
        SimpleDateFormat gmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt1.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
        String shown = ((TextView) tz.findViewById(R.id.player_tz_device_time)).getText().toString();
        // The label is parsed as GMT+1 time and must lie within a minute of now. A label written
        // in another zone would be off by whole hours, unless the phone itself is in GMT+1.
        assertTrue(shown, Math.abs(gmt1.parse(shown).getTime() - System.currentTimeMillis()) < 60000);

        tz.findViewById(R.id.player_tz_save).performClick();
        SignIn.idle();
        // GMT+1:00 is expected to be stored as 780.
        assertEquals("780", CameraSettingsTest.attr(cam.configXml(197), "TimeZone"));
        // The DST checkbox is saved in the `DST` element's `Enable` attribute.
        assertTrue(cam.configXml(197), cam.configXml(197).matches("(?s).*<DST[^>]*Enable=\"1\".*"));
        assertTrue(tz.isFinishing());
    }
}
