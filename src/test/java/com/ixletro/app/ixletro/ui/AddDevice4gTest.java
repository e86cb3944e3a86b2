/*
 * Adds a 4G camera in two ways: by scanning its QR code, or by typing its serial number and verify
 * code. Both tests seed an account and an unowned camera, put the phone on Wi-Fi, sign in and go
 * from "+" to the 4G entry. The scan test feeds the scanner a generated QR frame through
 * cameraSees and hands its result back to the entry page. The typed path goes through openBySn and
 * enter. Both end on WifiEtcUI_STEP3_FourG and then WifiEtcUI_STEP4, after which
 * ShadowFunclibAgent shows the test user as the camera's owner.
 */
package com.ixletro.app.ixletro.ui;

import static com.ixletro.app.ixletro.ui.DeviceAdding.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.alnozo.zxing.ui.CaptureTDCodeUI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Adding a 4G camera by scanning its QR code or by typing its serial number and verify code. */
@RunWith(RobolectricTestRunner.class)
public class AddDevice4gTest {
    static final String USER = "g4_user";
    static final String PWD = "g4_pwd1";
    /**
     * Sixteen characters; the eight-character prefix typed in the second test is rejected.
     */
    static final String SN = "G4SN000000000001";

    @Test
    public void scannedQrCodeBindsTheCamera() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // The camera gets its verify code and password but no owner, so binding is what sets the
        // owner.
        CloudCamera cam = ShadowFunclibAgent.addCamera(SN, "246810", "devpwd").type(101, 3);
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        AddDeviceEntryActivity entry = follow(AddDeviceEntryActivity.class);
        tap(entry.findViewById(R.id.device_add_entry_4g_rl));
        // The scanner's intent is peeked, not taken, so follow can still take it; it is kept to
        // send the scan result back to the entry page.
        android.content.Intent scan = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        CaptureTDCodeUI scanner = follow(CaptureTDCodeUI.class);
        // The QR text holds the serial number and the same verify code the camera was registered
        // with.
        cameraSees(scanner, "SN=" + SN + "&VC=246810");
        SignIn.waitFor(3000, scanner::isFinishing);
        // Robolectric does not send a finished activity's result to the activity that started it,
        // so the scanner's result code and intent are handed over here.
        shadowOf(entry).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();

        follow(WifiEtcUI_STEP3_FourG.class);
        // The binding step may take up to 10000 ms before the fourth screen is started.
        WifiEtcUI_STEP4 step4 = follow(WifiEtcUI_STEP4.class, 10000);
        // The owner is already set when the fourth screen opens, before its button is tapped.
        assertEquals(USER, cam.owner());
        tap(step4.findViewById(R.id.tvButton));
        // Three seconds of virtual time let the fourth screen return to the main page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(MainActivity2.class);
        // The bound camera now appears in Global's device list under its id.
        assertNotNull(Global.getDeviceById(cam.id()));
    }

    @Test
    public void serialNumberWithWrongCodeShowsTheErrorThenAdds() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        CloudCamera cam = ShadowFunclibAgent.addCamera(SN, "246810", "devpwd").type(101, 3);
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        AddDeviceBySNActivity bySn = openBySn(main);
        enter(bySn, "G4SN0000", "246810");
        // The short serial number is turned down with a toast before any request is made.
        assertEquals(text(R.string.device_add_sn_hint), ShadowToast.getTextOfLatestToast());

        enter(bySn, SN, "135790");
        follow(WifiEtcUI_STEP3_FourG.class);
        // A correct serial number with a wrong code still reaches the 4G step, which shows the
        // bind error in a dialog within 3000 ms.
        assertEquals(text(R.string.get_bind_info_add_hint), dialogText(3000));
        assertNull(cam.owner());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_cancel)); // give up

        // After the dialog is cancelled, the app goes back to the main page, and a fresh attempt
        // starts there with the right code.
        enter(openBySn(follow(MainActivity2.class)), SN, "246810");
        follow(WifiEtcUI_STEP3_FourG.class);
        follow(WifiEtcUI_STEP4.class, 10000);
        assertEquals(USER, cam.owner());
    }

    /** "+", 4G, then the scanner's link to type the serial number. */
    private static AddDeviceBySNActivity openBySn(MainActivity2 main) throws Exception {
        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_4g_rl));
        // The scanner has a link to type the serial number instead of scanning.
        tap(follow(CaptureTDCodeUI.class).findViewById(R.id.add_capture_by_sn));
        return follow(AddDeviceBySNActivity.class);
    }

    private static void enter(AddDeviceBySNActivity a, String sn, String code) throws Exception {
        ((EditText) a.findViewById(R.id.device_add_id)).setText(sn);
        ((EditText) a.findViewById(R.id.device_add_account)).setText(code);
        tap(a.findViewById(R.id.tvButton));
    }

    /** The phone's back camera shows the scanner a QR code holding text. */
    private static void cameraSees(Activity scanner, String text) throws Exception {
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told that it exists; mCamera is read only after that.
        SurfaceView preview = scanner.findViewById(R.id.add_capture_preview);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is the shorter side less 40 pixels, centred: a 640x480 preview gives a
        // 440-pixel code placed 100 pixels from the left and 20 from the top.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 buffer: a full luminance plane plus half as many bytes again for colour,
        // 460800 bytes for 640x480. Only the luminance plane is written; the colour bytes stay
        // zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int qx = x - (size.width - side) / 2;
                int qy = y - (size.height - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                // Dark modules have luminance 0 and everything else 255, so the code has full
                // contrast on a white field.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes to the preview callback the scanner registered on its camera, as a real
        // preview frame would.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
