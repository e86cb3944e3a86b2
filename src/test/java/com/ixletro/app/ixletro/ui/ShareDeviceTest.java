/*
 * Drives the device-sharing screens end to end under Robolectric, against the accounts, cameras
 * and sharing codes kept by ShadowFunclibAgent. setUp resets the app and registers a main-looper
 * handler so every 8195 device list is parsed as the main page does. It then creates two accounts,
 * two share permissions and one owned camera. Each test signs in as OWNER or FRIEND, starts
 * screens with SignIn.start and SignIn.follow, clicks their buttons, and polls with waitFor until
 * the cloud replies from worker threads have arrived. Signing in must come before a screen is
 * started, because screens read their devices from Global, which only the parsed list fills.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.setting.QueryDeviceUsers;
import com.ixletro.app.ixletro.ui.setting.TransferDevice;
import com.ixletro.app.ixletro.ui.setting.TransferDeviceSuccess;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Sharing a camera with another account, managing its sharees and handing it over. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    static final String OWNER = "owner@example.com";
    static final String FRIEND = "friend@example.com";
    /**
     * Both accounts share this password, and signIn always logs in with PWD, so an account created
     * with any other password would fail signIn's assert.
     */
    static final String PWD = "share_pwd1";

    /**
     * Recreated and owned by OWNER in every setUp; addFromLink puts its id into each link in place
     * of SHAREDEV.
     */
    CloudCamera cam;

    @Before
    public void setUp() {
        // Must run before addHandler, because freshStart clears LibImpl's handlers and would drop
        // a handler added earlier.
        SignIn.freshStart();
        // Each device list (8195) is parsed as the main page does.
        LibImpl.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // signIn parses nothing itself, so without this handler a sign-in would leave
                // Global's device list empty.
                if (msg.arg1 == 8195) MainActivity2.parseDevList((String) ((LibImpl.MsgObject) msg.obj).recvObj);
            }
        });
        ShadowFunclibAgent.createAccount(OWNER, PWD);
        ShadowFunclibAgent.createAccount(FRIEND, PWD);
        // The rights screens show one row per permission added here, which is why they wait for a
        // count of 2; row 1 is Playback.
        ShadowFunclibAgent.addShareAuth("LV", "Live view", "Watch live video", 1, 1);
        ShadowFunclibAgent.addShareAuth("PB", "Playback", "Watch recordings", 0, 0);
        cam = ShadowFunclibAgent.addCamera("SHARESN000000001", "123456", "devpwd").name("Door").type(101, 0).owner(OWNER).bindVer(2);
    }

    @Test
    public void ownerMakesShareLinkWithChosenPermissions() throws Exception {
        signIn(OWNER);
        // Only the Playback row is clicked, yet the code carries both LV and PB, so Live view
        // starts on.
        ShareDeviceLinkActivity link = shareWithPlayback(cam.id());
        link.findViewById(R.id.tvButton).performClick(); // WeChat is not installed: nothing happens
        link.findViewById(R.id.tvButton2).performClick(); // copy the link
        // Lets the work posted by the copy click finish before the clipboard is read.
        SignIn.idle();

        // The code is read back from ShadowFunclibAgent, and the copied link must be built from
        // that same code.
        String code = ShadowFunclibAgent.lastSharingCode(cam.id());
        assertEquals("LV,PB,", ShadowFunclibAgent.sharingCodePermissions(code));
        ClipboardManager cm = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the share page with Code, Devid and User parameters in that
        // order.
        assertEquals("http://share.example/share/index.html?Code=" + code + "&Devid=" + cam.id() + "&User=" + OWNER,
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ownerSharesAnNvrWithChosenPermissions() throws Exception {
        // A 16-channel NVR; its channels are addressed as the id plus "-CH-n", with n counting
        // from 1.
        CloudCamera nvr = ShadowFunclibAgent.addCamera("SHARENVR00000001", "123456", "devpwd").name("Yard").type(201, 0).nvr(16).owner(OWNER).bindVer(2);
        // a type-1 NVR holds no channel apart: shared on CH-2 and CH-3, its CH-1 plays
        CloudCamera nvr1 = ShadowFunclibAgent.addCamera("SHARENVR00000003", "123456", "devpwd").name("Gate").type(1, 0).nvr(3).owner(OWNER).bindVer(2).share(FRIEND, "LV,", "2,3,");
        signIn(OWNER);
        // Sharing starts from CH-1, yet the code is looked up under the bare NVR id;
        // shareWithPlayback also turns every channel off.
        shareWithPlayback(nvr.id() + "-CH-1");
        String code = ShadowFunclibAgent.lastSharingCode(nvr.id());
        assertEquals("LV,PB,", ShadowFunclibAgent.sharingCodePermissions(code));

        // the sharee of no channel sees CH-1 locked, without playback, and is told it may not watch it
        signIn(FRIEND);
        // shareLink leaves SHAREDEV in the link, and addFromLink would replace it with cam's id,
        // so the NVR id is substituted here first.
        final ShareDeviceLinkAddActivity add = addFromLink(shareLink(code).replace("SHAREDEV", nvr.id()));
        waitFor(() -> add.isFinishing());
        launchAs(FRIEND);
        // Waits until the sharee's rights are set on CH-1 before they are checked.
        waitFor(() -> Global.getDeviceById(nvr.id() + "-CH-1").m_hasRemoteAuthority);
        View row = ((ListView) MainActivity2.m_this.findViewById(R.id.hub_device_list)).getChildAt(0);
        // Row 0 of the hub list must be this NVR's CH-1, and it shows the lock icon because no
        // channel was shared.
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_lock).getVisibility());
        assertEquals(0, Global.getDeviceById(nvr.id() + "-CH-1").isHasPlayBackRight());
        MainActivity2.m_this.playVideo(nvr.id() + "-CH-1");
        PlayerActivity player = SignIn.follow(MainActivity2.m_this, PlayerActivity.class);
        assertEquals(text(R.string.right_manage_no_preview), ((TextView) player.findViewById(R.id.player_status)).getText().toString());
        // With no channel shared, the player shows the no-preview text and channel 1 of the NVR
        // never streams.
        assertFalse(nvr.isStreaming(1));
        MainActivity2.m_this.playVideo(nvr1.id() + "-CH-1");
        SignIn.follow(MainActivity2.m_this, PlayerActivity.class);
        // nvr1 is the contrast: its CH-1 is not among the shared channels 2 and 3, yet it streams.
        assertTrue(nvr1.isStreaming(1));

        // the owner's rights editor shows no channel ticked; adding CH-11 and CH-12 opens them on the
        // sharee's next device list, and the editor, opened again and saved, ticks and keeps exactly those
        signIn(OWNER);
        // Opened from CH-1, the sharing screen lists the single sharee of the whole NVR.
        ShareDeviceActivity share = SignIn.start(ShareDeviceActivity.class, nvr.id() + "-CH-1");
        final ListView users = share.findViewById(R.id.device_share_users_list);
        waitFor(() -> users.getCount() == 1);
        // Pass 0 expects nothing ticked, ticks grid positions 10 and 11 and saves; pass 1 reopens
        // the editor, expects exactly those two ticked and saves them unchanged.
        for (int pass = 0; pass < 2; pass++) {
            users.performItemClick(null, 0, 0);
            final ShareDeviceEditRightActivity edit = SignIn.follow(share, ShareDeviceEditRightActivity.class);
            final GridView channels = edit.findViewById(R.id.asset_grid);
            waitFor(() -> channels.getCount() == 16);
            // Position i is channel i+1, so the expected tick is true only on pass 1 at positions
            // 10 and 11 (CH-11 and CH-12).
            for (int i = 0; i < 16; i++) assertEquals("CH-" + (i + 1), pass == 1 && (i == 10 || i == 11), edit.mGridList.get(i).getIsChoosed());
            if (pass == 0) for (int i : new int[]{10, 11}) channels.performItemClick(null, i, i);
            edit.findViewById(R.id.tvButton).performClick();
            waitFor(() -> edit.isFinishing());
        }
        // The sharee is relaunched so its new device list carries the edited channels.
        launchAs(FRIEND);
        waitFor(() -> Global.getDeviceById(nvr.id() + "-CH-11").m_hasRemoteAuthority);
        // Only the two ticked channels lose the no-preview flag; CH-1 and CH-2 stay closed.
        assertFalse(Global.getDeviceById(nvr.id() + "-CH-11").isNotHasChannelRemotePreview());
        assertFalse(Global.getDeviceById(nvr.id() + "-CH-12").isNotHasChannelRemotePreview());
        assertTrue(Global.getDeviceById(nvr.id() + "-CH-1").isNotHasChannelRemotePreview());
        assertTrue(Global.getDeviceById(nvr.id() + "-CH-2").isNotHasChannelRemotePreview());
        MainActivity2.m_this.playVideo(nvr.id() + "-CH-11");
        SignIn.follow(MainActivity2.m_this, PlayerActivity.class);
        assertTrue(nvr.isStreaming(11));
    }

    @Test
    public void secondAccountAddsCameraFromLink() throws Exception {
        // The code is made directly in ShadowFunclibAgent with Live view only, so the owner's
        // screens are skipped.
        String code = ShadowFunclibAgent.createSharingCode(cam.id(), "LV,", "");
        launchAs(FRIEND);
        // FRIEND's list starts without the camera, so the later assertNotNull shows that the link
        // added it.
        assertNull(Global.getDeviceById(cam.id()));

        final ShareDeviceLinkAddActivity add = addFromLink(shareLink(code));
        // The add screen must show OWNER as the sharer before the add finishes.
        assertEquals(OWNER, ((TextView) add.findViewById(R.id.device_share_sharer)).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return add.isFinishing(); }
        });

        SignIn.idle(); // the refreshed device list
        assertNotNull(Global.getDeviceById(cam.id()));
        // The owner's record lists FRIEND with exactly the code's permissions.
        assertEquals("LV,", cam.sharers().get(FRIEND));
        // its rights apply in the same session: no playback
        waitFor(() -> Global.getDeviceById(cam.id()).m_hasRemoteAuthority);
        assertEquals(0, Global.getDeviceById(cam.id()).isHasPlayBackRight());
        MainActivity2.m_this.playVideo(cam.id());
        PlayerActivity player = SignIn.follow(MainActivity2.m_this, PlayerActivity.class);
        // Without PB the player hides its playback button.
        assertEquals(View.GONE, player.findViewById(R.id.player_btn_playback).getVisibility());
    }

    @Test
    public void unknownOrUsedCodeShowsTheCodesError() throws Exception {
        String code = ShadowFunclibAgent.createSharingCode(cam.id(), "LV,", "");
        signIn(FRIEND);

        // A code that ShadowFunclibAgent never made must give the expire message.
        addFromLink(shareLink("UNKNOWN"));
        assertEquals(text(R.string.share_error_share_code_expire), waitForDialogText());

        final ShareDeviceLinkAddActivity first = addFromLink(shareLink(code));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return first.isFinishing(); }
        });
        // The first add used the code, so using the same code again must give the being-used
        // message.
        addFromLink(shareLink(code));
        assertEquals(text(R.string.share_error_share_code_being_used), waitForDialogText());
    }

    @Test
    public void ownerListsEditsAndRemovesSharee() throws Exception {
        // FRIEND is made a sharee directly with both permissions, so the list starts with one
        // entry.
        cam.share(FRIEND, "LV,PB,", "");
        signIn(OWNER);
        ShareDeviceActivity share = SignIn.start(ShareDeviceActivity.class, cam.id());
        final ListView users = share.findViewById(R.id.device_share_users_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return users.getCount() == 1; }
        });
        // getView builds the row afresh, so its text can be read without the list laying it out.
        TextView name = users.getAdapter().getView(0, null, users).findViewById(R.id.lab_username);
        assertEquals(FRIEND, name.getText().toString());

        users.performItemClick(null, 0, 0);
        // peek leaves the intent queued for follow; it is kept so the owner can reopen the same
        // editor later.
        Intent editIntent = shadowOf(share).peekNextStartedActivity();
        final ShareDeviceEditRightActivity edit = SignIn.follow(share, ShareDeviceEditRightActivity.class);
        final ListView perms = edit.findViewById(R.id.device_setting_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return perms.getCount() == 2; }
        });
        assertEquals(FRIEND, ((TextView) edit.findViewById(R.id.device_share_sharer)).getText().toString());
        // A plain camera, not an NVR, hides the channel section.
        assertEquals(View.GONE, edit.findViewById(R.id.channel_alias_set).getVisibility());
        // Row 1 is Playback; the click turns it from on to off.
        perms.performItemClick(null, 1, 1); // playback off
        edit.findViewById(R.id.tvButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return edit.isFinishing(); }
        });
        // The saved rights reach the owner's record as Live view only.
        assertEquals("LV,", cam.sharers().get(FRIEND));

        // the sharee's app gets the rights after its push registration: no playback
        launchAs(FRIEND);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return Global.getDeviceById(cam.id()).m_hasRemoteAuthority; }
        });
        assertEquals(0, Global.getDeviceById(cam.id()).isHasPlayBackRight());
        MainActivity2.m_this.playVideo(cam.id());
        PlayerActivity player = SignIn.follow(MainActivity2.m_this, PlayerActivity.class);
        assertEquals(View.GONE, player.findViewById(R.id.player_btn_playback).getVisibility());

        // the owner's edit screen shows the edited rights
        signIn(OWNER);
        // Reopened with the saved intent, the editor must load the rights again and show the
        // edited ones.
        final ShareDeviceEditRightActivity remove = SignIn.start(ShareDeviceEditRightActivity.class, editIntent);
        final ListView shown = remove.findViewById(R.id.device_setting_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return shown.getCount() == 2; }
        });
        ImageView playback = shown.getAdapter().getView(1, null, shown).findViewById(R.id.device_setting_toggle);
        // The Playback toggle must show btn_checked_0, the image matching the off state saved
        // above.
        assertEquals(R.drawable.btn_checked_0, shadowOf(playback.getDrawable()).getCreatedFromResId());
        // tvButton2 opens a confirmation dialog; idle lets it appear before kit_tip_sure is
        // clicked to remove FRIEND.
        remove.findViewById(R.id.tvButton2).performClick();
        SignIn.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return remove.isFinishing(); }
        });
        assertFalse(cam.sharers().containsKey(FRIEND));
    }

    @Test
    public void ownerSeesTheOtherAccountsOfACameraAddedByPassword() throws Exception {
        // With bindVer(1) the users screen lists OWNER first and FRIEND second, and the empty-list
        // hint stays hidden.
        cam.bindVer(1).share(FRIEND, "LV,", "");
        signIn(OWNER);
        QueryDeviceUsers query = SignIn.start(QueryDeviceUsers.class, cam.id());
        final ListView users = query.findViewById(R.id.device_share_users_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return users.getCount() == 2; }
        });
        assertEquals(OWNER, ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.lab_username)).getText().toString());
        assertEquals(FRIEND, ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.lab_username)).getText().toString());
        assertEquals(View.GONE, query.findViewById(R.id.listEmptyTV).getVisibility());
    }

    @Test
    public void handedOverNvrMovesToTheOtherAccount() throws Exception {
        // A 2-channel NVR; the transfer starts from its CH-1 but must move the whole NVR id.
        CloudCamera nvr = ShadowFunclibAgent.addCamera("SHARENVR00000002", "123456", "devpwd").name("Yard").nvr(2).owner(OWNER).bindVer(2);
        signIn(OWNER);
        final TransferDevice transfer = SignIn.start(TransferDevice.class, nvr.id() + "-CH-1");
        ((EditText) transfer.findViewById(R.id.device_transfer_user)).setText(FRIEND);
        transfer.findViewById(R.id.tvButton).performClick();
        SignIn.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.device_transfer_user)).setText("friend");
        confirm.findViewById(R.id.sure_rl).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return transfer.isFinishing(); }
        });

        // The transfer screen starts TransferDeviceSuccess as it finishes, and its hint names both
        // the new owner and the device name Yard.
        TransferDeviceSuccess done = SignIn.follow(transfer, TransferDeviceSuccess.class);
        String hint = ((TextView) done.findViewById(R.id.hint)).getText().toString();
        assertTrue(hint, hint.contains(FRIEND) && hint.contains("Yard"));
        assertEquals(FRIEND, nvr.owner());
        // Signing in again reloads each account's list: the NVR is gone for OWNER and present for
        // FRIEND.
        signIn(OWNER);
        assertNull(Global.getDeviceById(nvr.id()));
        signIn(FRIEND);
        assertNotNull(Global.getDeviceById(nvr.id()));
    }

    // ---------------------------------------------------------------------------------------

    static String shareLink(String code) {
        // SHAREDEV is replaced by addFromLink with cam's id, unless a caller has already swapped
        // in another id; User is always OWNER.
        return "http://share.example/share/index.html?Code=" + code + "&Devid=SHAREDEV&User=" + OWNER;
    }

    /** Opens the add-by-link screen from the add-device entry (no extras), pastes the link, adds. */
    ShareDeviceLinkAddActivity addFromLink(String link) {
        // The intent carries no device id, as when the screen is opened from the add-device entry.
        ShareDeviceLinkAddActivity add = SignIn.start(ShareDeviceLinkAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDeviceLinkAddActivity.class));
        ((EditText) add.findViewById(R.id.device_share_link_edit_text)).setText(link.replace("SHAREDEV", cam.id()));
        add.findViewById(R.id.tvButton).performClick();
        // Runs the work posted by the click; callers still waitFor the cloud reply.
        SignIn.idle();
        return add;
    }

    /** The owner shares the device from its sharing screen with playback on, an NVR on no channel; returns the link screen. */
    static ShareDeviceLinkActivity shareWithPlayback(String devId) throws Exception {
        ShareDeviceActivity share = SignIn.start(ShareDeviceActivity.class, devId);
        share.findViewById(R.id.tvButton).performClick();
        ShareDeviceSetRightActivity rights = SignIn.follow(share, ShareDeviceSetRightActivity.class);
        final ListView perms = rights.findViewById(R.id.device_setting_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return perms.getCount() == 2; }
        });
        // the channel choice shows for an NVR only
        boolean nvr = Global.getDeviceById(devId).isNVR();
        assertEquals(nvr ? View.VISIBLE : View.GONE, rights.findViewById(R.id.channel_alias_set).getVisibility());
        // every channel starts chosen, so "All channels" starts ticked; the grid stands under its heading
        assertTrue(((android.widget.CheckBox) rights.findViewById(R.id.all_choose)).isChecked());
        // The channel grid must sit directly inside the channel_alias_set section.
        assertEquals(R.id.channel_alias_set, ((View) rights.findViewById(R.id.asset_grid).getParent()).getId());
        if (nvr) rights.findViewById(R.id.all_choose).performClick(); // every channel off
        // the Playback row is laid out within the list, whatever the channel count
        View playback = perms.getChildAt(1);
        // The Playback row must have been laid out with a height and must fit inside the list, so
        // the click below lands on a visible row.
        assertTrue(playback != null && playback.getHeight() > 0 && playback.getBottom() <= perms.getHeight());
        perms.performItemClick(playback, 1, 1); // playback on
        rights.findViewById(R.id.tvButton).performClick();
        final ShareDeviceLinkActivity link = SignIn.follow(rights, ShareDeviceLinkActivity.class);
        // The QR image is set only after the link arrives, so its presence shows the code has been
        // made.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ((ImageView) link.findViewById(R.id.share_link_qrcode)).getDrawable() != null; }
        });
        return link;
    }

    /** Restarts the app with the account saved, as a user does; its main page follows the launcher. */
    static void launchAs(String user) throws Exception {
        // signIn leaves the account saved; freshStart then drops LibImpl's handlers, including
        // setUp's, along with the main screen and the devices, as a process restart would.
        signIn(user);
        Global.updateHintPrivacyPolicy();
        SignIn.freshStart();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen runs on real time, so it gets up to 8 seconds; SignIn.waitFor returns
        // without failing when the time runs out.
        SignIn.waitFor(8000, () -> welcome.isFinishing());
        Intent next;
        // Takes the welcome screen's started intents in order until it reaches MainActivity2's,
        // then builds the main page from that same intent.
        do {
            next = shadowOf(welcome).getNextStartedActivity();
        } while (!MainActivity2.class.getName().equals(next.getComponent().getClassName()));
        Robolectric.buildActivity(MainActivity2.class, next).setup();
        SignIn.idle();
    }

    /** Signs in the way the app does; the device list follows (see setUp). */
    static void signIn(String user) {
        // Login must return 0; idle then delivers the reply messages posted to the main looper.
        assertEquals(0, LibImpl.getInstance().Login(user, PWD, "www.vendor.example", (short) 80, RuntimeEnvironment.getApplication()));
        SignIn.idle();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Polls until the latest dialog is showing with a kit_tip_message view, reads its text and
     * dismisses it, so the next call waits for a new dialog.
     */
    static String waitForDialogText() throws Exception {
        final Dialog[] shown = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.kit_tip_message) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.kit_tip_message)).getText().toString();
        d.dismiss();
        return msg;
    }

    /** Runs the main looper until done holds (the screens call the cloud on worker threads). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Unlike SignIn.waitFor, this fails after 5 seconds, and idle runs only due tasks without
        // moving the looper clock on.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            SignIn.idle();
        }
    }
}
