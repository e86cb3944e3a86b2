/*
 * Drives the alarm-sound upload from the smart-detect menu to the upload screen and checks what
 * the CloudCamera receives. The camera is built with the capability string that makes the menu
 * show its voice-alarm row, a small byte file is written to the app's files directory, and the
 * test clicks through to SettingUI_Alarm_Music. It first shows that uploading with nothing picked
 * records no upload. It then answers the screen's content-picker request with the file's Uri and
 * uploads again, expecting exactly one upload with the same bytes and the screen finishing with
 * RESULT_OK.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A custom alarm sound, picked from the phone, is uploaded to the camera. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectAlarmSoundTest {

    @Test
    public void pickedSoundIsUploaded() throws Exception {
        final CloudCamera cam = SmartDetectTest.camera("<Capability>Region_Detection TransparentUploadAudioFile</Capability>");
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        // These bytes are compared byte for byte with what the camera records, so any re-encoding
        // or truncation during upload fails the test.
        byte[] sound = "RIFF-alarm-sound".getBytes();
        // The file lives in the application's own files directory so that Uri.fromFile gives a
        // file Uri the upload screen can open and read back.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "siren.wav");
        Files.write(file.toPath(), sound);

        SmartDetectUI_IoT menu = SignIn.start(SmartDetectUI_IoT.class, dev.m_devId);
        View row = menu.findViewById(R.id.voice_alarm_music);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        SettingUI_Alarm_Music upload = SignIn.follow(menu, SettingUI_Alarm_Music.class);

        // Uploading with nothing chosen is refused.
        upload.findViewById(R.id.alarm_music_upload).performClick();
        assertTrue(cam.uploadedFiles().isEmpty());

        upload.findViewById(R.id.alarm_music_pick).performClick();
        // Robolectric records the activity the pick button started for a result, so the test can
        // inspect its intent without any picker UI existing.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file Uri is fed back as if a picker had returned it, under the same request the
        // screen sent, so the screen's result handling sees a normal OK answer.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        upload.findViewById(R.id.alarm_music_upload).performClick();
        // The upload runs asynchronously, so the test polls until the camera holds an upload and
        // the screen has begun finishing; the 5000 is the limit given to SignIn.waitFor.
        SignIn.waitFor(5000, () -> !cam.uploadedFiles().isEmpty() && upload.isFinishing());

        assertEquals(1, cam.uploadedFiles().size());
        assertArrayEquals(sound, cam.uploadedData(0));
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }
}
