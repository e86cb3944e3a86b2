/*
 * Works the face recognition screens reached from a camera's face menu: capturing or picking a
 * face picture and uploading it, creating, editing and deleting an alarm scene, setting an alarm
 * area and adding an alarm sound on an NVR channel. signIn() gives every test a camera with face
 * settings, two alarm types, two sounds and one unused scene slot, with names hex-encoded as in
 * the camera's replies. Tests move through the screens as a user does: open() taps a view and
 * follows the started activity as a controller, and close() checks that the child finished, tears
 * it down and pauses and resumes the parent. Results are read back from the camera: its uploaded
 * data, stored scenes and config XML.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.ixletro.ui.face.FaceSet;
import com.ixletro.app.ixletro.ui.facecatcher.FaceCaptureActivity;
import com.ixletro.app.ixletro.ui.facecatcher.FaceUploadActivity;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Face recognition: the face picture upload and the alarm scenes, from the camera's face menu. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * A frame of 256 × 384 with full-size luma plus half as much chroma: 98304 × 3 / 2 = 147456
     * bytes. Every uploaded face must have this length, whatever the source picture's size.
     */
    private static final int YUV_SIZE = 256 * 384 * 3 / 2;
    private Application app;
    /**
     * Set in signIn(); pickedFacePictureIsNormalisedAndUploaded replaces it with an NVR channel,
     * so helpers such as upload() check whichever camera the test uses.
     */
    private CloudCamera cam;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ShadowFunclibAgent.createAccount("faceuser", "secret123");
        // The 1418 reply sets the sensitivity to 50 in a range of 1 to 60, has no area points and
        // has no scenes out of a maximum of 4. The 1422 reply has both alarm types off and one
        // unused scene slot with its defaults. The 1420 reply lists Beep as index 1 and Siren as
        // index 2.
        cam = ShadowFunclibAgent.addCamera("FACE00000000001", "123456", "devpwd").name("Door").owner("faceuser")
                .config(1418, "<HumanFaceParam><HumanFaceRecognition Enable=\"1\" DetectionSens=\"50\""
                        + " DefDetectionSensRange=\"1,60\" ShowFaceBox=\"1\" ShowAlarmLine=\"0\" VideoResolution=\"1600,900\""
                        + " MaxCoordinateCapability=\"8\" LineCoordinatesNum=\"0\" LineCoordinates=\"\"/>"
                        + "<SceneAlarmParam SceneTotal=\"0\" SceneTotalMax=\"4\"/></HumanFaceParam>")
                .config(1422, "<SceneAlarm>"
                        + "<AlarmType AlarmTypeIndex=\"0\" AlarmTypeName=\"" + hex("White list") + "\" AlarmTypeEnable=\"0\"/>"
                        + "<AlarmType AlarmTypeIndex=\"1\" AlarmTypeName=\"" + hex("Stranger") + "\" AlarmTypeEnable=\"0\"/>"
                        + "<SceneAlarmInfo SceneIndex=\"0\" SceneAlias=\"\" SceneEnable=\"0\" ScenePeriodNum=\"0\" ScenePeriod=\"\""
                        + " Lightduration=\"10\" DefLightdurationRange=\"1,30\" LightScheduleMode=\"0\" LightAlarmPeriodNum=\"0\""
                        + " LightAlarmPeriod=\"\" AudioAlarmTimes=\"2\" DefAudioAlarmTimesRange=\"1,5\" AudioScheduleMode=\"0\""
                        + " AudioAlarmPeriodNum=\"0\" AudioAlarmPeriod=\"\" AlarmAudioIndex=\"0\" AlarmAudioName=\"\""
                        + " DefAlarmAudioIndex=\"1\" DefAlarmAudioName=\"" + hex("Beep") + "\" DefLightduration=\"10\" DefAudioAlarmTimes=\"3\""
                        + " DefLightScheduleMode=\"0\" DefAudioScheduleMode=\"0\""
                        + " IoAlarmLevel=\"1\" IoDuration=\"5\" DefIoDurationRange=\"1,20\" IoScheduleMode=\"0\" IoAlarmPeriodNum=\"0\""
                        + " IoAlarmPeriod=\"\" DefIoAlarmLevel=\"1\" DefIoDuration=\"5\"/></SceneAlarm>")
                .config(1420, "<AlarmAudio AlarmAudioIndex=\"1\" AlarmAudioName=\"" + hex("Beep") + "\" AlarmAudioEnable=\"1\"/>"
                        + "<AlarmAudio AlarmAudioIndex=\"2\" AlarmAudioName=\"" + hex("Siren") + "\" AlarmAudioEnable=\"1\"/>");
        SignIn.as("faceuser", "secret123");
        // Sign-in must have put the camera into Global's device list before any screen opens, or
        // the screens would find no device for the id.
        assertNotNull(Global.getDeviceById(cam.id()));
    }

    @Test
    public void takenFacePictureIsNormalisedAndUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // A front camera whose sensor reports 270 degrees; the capture screen must turn its
        // preview so that it stands upright in portrait.
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<FaceCaptureActivity> capture = open(faceMenu(), R.id.face_capture, FaceCaptureActivity.class);
        // Runs the main looper's tasks due within 300 ms so the preview view has opened its
        // camera.
        idleFor(300);
        ViewGroup layout = capture.get().findViewById(R.id.activity_camera_layout);
        // The camera is read through reflection from the preview view, which is the layout's first
        // child.
        Camera camera = ReflectionHelpers.getField(layout.getChildAt(0), "mCamera");
        assertEquals(90, shadowOf(camera).getDisplayOrientation()); // upright in portrait
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Builds a uniform frame in the same layout at the preview's own size, every luma byte 150
        // and every chroma byte 128, and feeds it to the preview callback.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 150);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(app.getString(R.string.face_capture_do_not_move),
                ((TextView) capture.get().findViewById(R.id.tv_countdown)).getText().toString());
        // Lets the countdown that follows the "do not move" message run out, so the capture screen
        // starts the upload screen.
        idleFor(3000);
        upload(capture.get(), "Tom");
        byte[] yuv = cam.uploadedData(0);
        assertEquals(YUV_SIZE, yuv.length);
    }

    @Test
    public void cameraGrantedFromDialogRestartsAfterAlbumIsCancelled() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<FaceCaptureActivity> capture = open(faceMenu(), R.id.face_capture, FaceCaptureActivity.class);
        // The permission is granted only after the screen opened, and the result callback is
        // called directly with request code 10, as the permission dialog would answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        capture.get().onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idleFor(300);
        capture.get().findViewById(R.id.rl_qrcode_album_wifi).performClick();
        Intent chooser = shadowOf(capture.get()).getNextStartedActivity();
        // Pausing before the cancelled result and resuming after it copies a return from the album
        // chooser; the preview must hold a camera again afterwards.
        capture.pause();
        shadowOf(capture.get()).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        capture.resume();
        idleFor(300);
        ViewGroup layout = capture.get().findViewById(R.id.activity_camera_layout);
        assertNotNull(ReflectionHelpers.getField(layout.getChildAt(0), "mCamera"));
    }

    @Test
    public void pickedFacePictureIsNormalisedAndUploaded() throws Exception {
        // on an NVR channel, whose feature result names the NVR
        cam = ShadowFunclibAgent.addCamera("FACENVR00000001", "123456", "devpwd").name("Yard").owner("faceuser").nvr(2);
        // Signing in again makes the new channel camera known; the menu is opened with its channel
        // id, the camera id followed by "-CH-1".
        SignIn.as("faceuser", "secret123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity menu = SignIn.start(SettingUI_Face_Set.class, cam.id() + "-CH-1");
        ActivityController<FaceCaptureActivity> capture = open(menu, R.id.face_capture, FaceCaptureActivity.class);
        // The white 600 × 900 picture has the 2:3 shape of 256 × 384 but not its size, so the
        // fixed expected byte count shows that the upload does not keep the picture's size.
        Bitmap picked = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.WHITE);
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        capture.get().findViewById(R.id.rl_qrcode_album_wifi).performClick();
        Intent chooser = shadowOf(capture.get()).getNextStartedActivity();
        // The album button must start a chooser; its result is then delivered with the PNG's file
        // URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(capture.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        SignIn.idle();
        upload(capture.get(), "Ann");
        byte[] yuv = cam.uploadedData(0);
        assertEquals(YUV_SIZE, yuv.length);
    }

    @Test
    public void sceneIsCreatedEditedAndDeleted() {
        Activity menu = faceMenu();
        ActivityController<FaceSet> faceSet = open(menu, R.id.face_set, FaceSet.class);
        // The value row shows the sensitivity as saved in the 1418 reply; trim() ignores any
        // padding around it.
        assertEquals("50", text(faceSet.get(), R.id.tv_alarm_length_value_sensitivity).trim()); // as saved
        assertEquals(app.getString(R.string.face_set_sensitivity), caption(faceSet.get(), R.id.tv_alarm_length_value_sensitivity));
        faceSet.get().findViewById(R.id.tvButton).performClick();
        ActivityController<FaceSceneSet> scene = SignIn.followC(faceSet.get(), FaceSceneSet.class);
        ((EditText) scene.get().findViewById(R.id.name_tv)).setText("Front door");
        // alarm type: "Stranger" on
        ActivityController<SettingUI_Face_Alarm_Type_Choose> types = open(scene.get(), R.id.alarm_type,
                SettingUI_Face_Alarm_Type_Choose.class);
        // Row 1 is Stranger, the second alarm type; its toggle turns it on.
        row(types.get(), R.id.device_setting_list, 1).findViewById(R.id.device_setting_toggle).performClick();
        types.get().findViewById(R.id.btnLeft_rl).performClick();
        close(types, scene);
        assertEquals("Stranger", text(scene.get(), R.id.alarm_type_tv));
        // audio: "Siren"
        ActivityController<SettingUI_Alarm_Music_Choose> music = open(scene.get(), R.id.voice_alarm_music,
                SettingUI_Alarm_Music_Choose.class);
        // Row 1 is Siren; the stored scene must carry its own AlarmAudioIndex 2, not the list
        // position 1.
        row(music.get(), R.id.device_setting_list, 1).findViewById(R.id.device_setting_toggle).performClick();
        music.get().findViewById(R.id.btnLeft_rl).performClick();
        close(music, scene);
        assertEquals("Siren", text(scene.get(), R.id.voice_alarm_music_tv));
        // schedule: 08:00:00 - 18:00:00
        ActivityController<MotionDetectUI_TimeSet_FaceSceneSet> times = open(scene.get(), R.id.defend_time,
                MotionDetectUI_TimeSet_FaceSceneSet.class);
        // Chooses a custom schedule and sets the first period from 08:00:00 to 18:00:00; the
        // screen shows it as "(08:00:00 - 18:00:00)", while the camera stores
        // "[08:00:00-18:00:00]".
        times.get().findViewById(R.id.btn_schedule_customize).performClick();
        pickHour(times.get(), R.id.alarm_time_area0_start, 8);
        pickHour(times.get(), R.id.alarm_time_area0_end, 18);
        times.get().findViewById(R.id.btnLeft_rl).performClick();
        close(times, scene);
        assertEquals("(08:00:00 - 18:00:00)", text(scene.get(), R.id.defend_time_tv));
        scene.get().findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // The first scene stored under index 0 is the one just saved.
        String stored = cam.scenes(0).get(0);
        assertTrue(stored, stored.contains("SceneAlias=\"" + hex("Front door") + "\""));
        assertTrue(stored, stored.contains("ScenePeriod=\"[08:00:00-18:00:00]\""));
        assertTrue(stored, stored.contains("AlarmAudioIndex=\"2\""));
        // The two AlarmTypeEnable values must appear in order, White list off and then Stranger
        // on.
        assertTrue(stored, stored.matches("(?s).*AlarmTypeEnable=\"0\".*AlarmTypeEnable=\"1\".*"));
        assertEquals(Activity.RESULT_OK, shadowOf(scene.get()).getResultCode());
        // After the scene closes, the face settings screen is closed too, so the edit below
        // reopens it and reads the stored scene anew.
        close(scene, faceSet);
        faceSet.get().findViewById(R.id.btnLeft_rl).performClick();
        close(faceSet, null);

        // edit: reopened with what was saved, then renamed
        faceSet = open(menu, R.id.face_set, FaceSet.class);
        assertEquals("Front door", text(row(faceSet.get(), R.id.scene_list, 0), R.id.scene_name));
        row(faceSet.get(), R.id.scene_list, 0).findViewById(R.id.setting).performClick();
        scene = SignIn.followC(faceSet.get(), FaceSceneSet.class);
        assertEquals("Front door", text(scene.get(), R.id.name_tv));
        assertEquals("Stranger", text(scene.get(), R.id.alarm_type_tv));
        assertEquals("Siren", text(scene.get(), R.id.voice_alarm_music_tv));
        assertEquals("(08:00:00 - 18:00:00)", text(scene.get(), R.id.defend_time_tv));
        assertEquals(app.getString(R.string.scene_defend_time), caption(scene.get(), R.id.defend_time_tv));
        assertEquals(app.getString(R.string.face_scene_set_light_duration), caption(scene.get(), R.id.tv_alarm_length_value_light));
        ((EditText) scene.get().findViewById(R.id.name_tv)).setText("Back door");
        scene.get().findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // Saving an edited scene replaces it: the count stays at 1.
        assertEquals(1, cam.scenes(0).size());
        assertTrue(cam.scenes(0).get(0).contains("SceneAlias=\"" + hex("Back door") + "\""));
        // the light time, sound count and IO time read back as saved, each within its own range
        assertTrue(cam.scenes(0).get(0), cam.scenes(0).get(0).contains(" Lightduration=\"10\"") && cam.scenes(0).get(0).contains(" AudioAlarmTimes=\"3\"")
                && cam.scenes(0).get(0).contains(" IoDuration=\"5\""));
        // AudioAlarmTimes 3 in the stored scene matches the reply's DefAudioAlarmTimes, not the 2
        // of the unused slot.
        close(scene, faceSet);
        faceSet.get().findViewById(R.id.btnLeft_rl).performClick();
        close(faceSet, null);

        // delete
        faceSet = open(menu, R.id.face_set, FaceSet.class);
        // The list shows the renamed scene, so the rename was read back from the camera.
        assertEquals("Back door", text(row(faceSet.get(), R.id.scene_list, 0), R.id.scene_name));
        row(faceSet.get(), R.id.scene_list, 0).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation; the dialog's sure button performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
        assertTrue(cam.scenes(0).isEmpty());
        assertEquals(0, faceSet.get().<ListView>findViewById(R.id.scene_list).getAdapter().getCount());
        assertTrue(cam.configXml(1418).contains("SceneTotal=\"0\""));
        // Deleting the last scene sets SceneTotal back to 0 and must leave the sensitivity in the
        // same config untouched.
        assertTrue(cam.configXml(1418), cam.configXml(1418).contains("DetectionSens=\"50\""));
    }

    @Test
    public void alarmAreaShapeIsSavedToTheCamera() {
        ActivityController<FaceSet> faceSet = open(faceMenu(), R.id.face_set, FaceSet.class);
        ActivityController<AlarmAreaActivity_Face> area = open(faceSet.get(), R.id.tr_alarm_area, AlarmAreaActivity_Face.class);
        // Choosing the three-corner frame saves at once: three points, each written as [x,y]
        // followed by a comma, with the sensitivity kept.
        area.get().findViewById(R.id.threeAngleFrameRL).performClick();
        SignIn.idle();
        String face = cam.configXml(1418);
        assertTrue(face, face.contains("LineCoordinatesNum=\"3\"") && face.contains("DetectionSens=\"50\""));
        assertTrue(face, face.matches("(?s).*LineCoordinates=\"\\[\\d+,\\d+\\],\\[\\d+,\\d+\\],\\[\\d+,\\d+\\],\".*"));
    }

    @Test
    public void soundAddedForAnNvrChannelIsInThatChannelsList() throws Exception {
        CloudCamera nvr = ShadowFunclibAgent.addCamera("FACENVR00000001", "123456", "devpwd").name("NVR").type(1, 0)
                .nvr(2).channelAbility(1, 4).owner("faceuser");
        // Copies the camera's three face replies to channel 1 of the NVR, so the channel's screens
        // read the same settings.
        for (int cmd : new int[]{1418, 1422, 1420}) nvr.config(1, cmd, cam.configXml(cmd));
        SignIn.as("faceuser", "secret123");
        final String ch = nvr.id() + "-CH-1";
        // The channel's ability is filled in after sign-in, and the face screens are opened only
        // once it is present.
        SignIn.waitFor(3000, () -> Global.getDeviceById(ch).m_nvrIpcAbility1 != null);
        File sound = new File(app.getFilesDir(), "bell.wav");
        // Any small file works here; only its name and its being picked matter to the upload.
        java.nio.file.Files.write(sound.toPath(), "RIFF-bell".getBytes());

        PlayerSettingActivity hub = SettingsHubTest.hub(ch);
        SettingsHubTest.row(hub, R.string.face_recognition).performClick();
        ActivityController<FaceSet> faceSet = open(SignIn.follow(hub, SettingUI_Face_Set.class), R.id.face_set, FaceSet.class);
        faceSet.get().findViewById(R.id.tvButton).performClick();
        ActivityController<FaceSceneSet> scene = SignIn.followC(faceSet.get(), FaceSceneSet.class);
        ActivityController<SettingUI_Alarm_Music_Choose> music = open(scene.get(), R.id.voice_alarm_music,
                SettingUI_Alarm_Music_Choose.class);
        music.get().findViewById(R.id.tvButton).performClick();
        // The request intent is kept so that the upload screen's result can be handed back to the
        // list by hand further down.
        Intent request = shadowOf(music.get()).getNextStartedActivityForResult().intent;
        ActivityController<SettingUI_Alarm_Music> upload = SignIn.followC(music.get(), SettingUI_Alarm_Music.class);
        upload.get().findViewById(R.id.alarm_music_pick).performClick();
        Intent pick = shadowOf(upload.get()).getNextStartedActivityForResult().intent;
        // The picked sound is delivered as the result of the file pick, with the file's URI.
        shadowOf(upload.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
        ((EditText) upload.get().findViewById(R.id.alarm_music_alias)).setText("Bell");
        upload.get().findViewById(R.id.alarm_music_upload).performClick();
        // The upload screen finishes only when the upload ends; the 5 s poll gives it time.
        SignIn.waitFor(5000, () -> upload.get().isFinishing());
        close(upload, music);
        shadowOf(music.get()).receiveResult(request, shadowOf(upload.get()).getResultCode(), null);
        SignIn.idle();

        ListView list = music.get().findViewById(R.id.device_setting_list);
        // The list must now hold Beep, Siren and the new Bell, which sits at position 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bell", text(row(music.get(), R.id.device_setting_list, 2), R.id.device_setting_option));
        // The name is stored hex-encoded in channel 1's sound list, not in the NVR's own.
        assertTrue(nvr.configXml(1, 1420), nvr.configXml(1, 1420).contains(hex("Bell")));
    }

    @Test
    public void sceneWithoutNameIsRefused() {
        // Saving a new scene with an empty name must show the name hint, store nothing and keep
        // the screen open.
        ActivityController<FaceSet> faceSet = open(faceMenu(), R.id.face_set, FaceSet.class);
        faceSet.get().findViewById(R.id.tvButton).performClick();
        ActivityController<FaceSceneSet> scene = SignIn.followC(faceSet.get(), FaceSceneSet.class);
        scene.get().findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals(app.getString(R.string.scene_name_input_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(cam.scenes(0).isEmpty());
        assertTrue(!scene.get().isFinishing());
    }

    // ---- acting as the user ----

    /** The camera's face menu, started as the settings hub starts it. */
    private Activity faceMenu() {
        // Started with the plain camera id, unlike the channel id form used for NVR channels.
        return SignIn.start(SettingUI_Face_Set.class, cam.id());
    }

    private <T extends Activity> ActivityController<T> open(Activity from, int clickId, Class<T> cls) {
        // The tap waits out the double-click guard first, so back-to-back opens are not swallowed.
        tap(from.findViewById(clickId));
        return SignIn.followC(from, cls);
    }

    /** A click after the app's 500 ms double-click guard (OnMultiClickListener). */
    private static void tap(View v) {
        try {
            // Every tap costs 510 ms of real time; an interruption is rethrown as an
            // AssertionError so that callers need no throws clause.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    private void close(ActivityController<?> child, ActivityController<?> parent) {
        SignIn.idle();
        // The child must already be finishing because the test clicked its back or save button;
        // close() only completes its lifecycle.
        assertTrue(child.get().isFinishing());
        child.pause().stop().destroy();
        if (parent != null) {
            // Pausing and resuming the parent runs whatever it does on return from a child screen;
            // a null parent means the top screen, which has none.
            parent.pause().resume();
        }
        SignIn.idle();
    }

    private void upload(Activity capture, String alias) throws InterruptedException {
        ActivityController<FaceUploadActivity> upload = SignIn.followC(capture, FaceUploadActivity.class);
        ((EditText) upload.get().findViewById(R.id.alias)).setText(alias);
        tap(upload.get().findViewById(R.id.upload));
        // Polls for up to 50 × 100 ms = 5 s until the camera holds an uploaded file; the assert
        // below then needs exactly one.
        for (int i = 0; i < 50 && cam.uploadedFiles().isEmpty(); i++) {
            Thread.sleep(100);
        }
        SignIn.idle();
        assertEquals(1, cam.uploadedFiles().size());
        // the camera's feature result (1426) reaches the screen
        assertEquals(app.getString(R.string.face_capture_upload_success), ShadowToast.getTextOfLatestToast());
    }

    private void pickHour(Activity times, int fieldId, int hour) {
        times.findViewById(fieldId).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Sets hour, minute and second through spin so that the dialog's listeners see each change
        // before OK is clicked.
        spin(dlg.findViewById(R.id.kit_dt_hour), hour);
        spin(dlg.findViewById(R.id.kit_dt_minute), 0);
        spin(dlg.findViewById(R.id.kit_dt_second), 0);
        dlg.findViewById(R.id.kit_dt_ok).performClick();
        SignIn.idle();
    }

    /** Turns a picker wheel as a finger does (the value-change listener runs). */
    private static void spin(NumberPicker picker, int value) {
        // Calls the picker's internal setter with notify set to true, so the value-change listener
        // runs; a plain setValue would not notify it.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static View row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // Builds the row afresh with no view to reuse, so rows off screen can be read and clicked
        // too.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The caption in a value's row, which shows. */
    private static String caption(Activity a, int valueId) {
        // The caption is the first child of the value's parent row; the row must be shown, so a
        // hidden row fails here.
        ViewGroup row = (ViewGroup) a.findViewById(valueId).getParent();
        assertTrue(row.isShown());
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    private static String hex(String s) {
        // Names in the camera's XML are hex-encoded, so assertions compare encoded forms.
        return EncodeDecodeUtil.encodeHexString(s);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
