package com.ixletro.app.ixletro.ui;

import static com.ixletro.app.ixletro.ui.DeviceAdding.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Adding an NVR found by the LAN search of the NVR menu. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceLanSearchTest {
    /**
     * Fixed credentials: the account is created with them first, and the later sign-in and owner
     * checks compare against USER.
     */
    static final String USER = "lan_user";
    static final String PWD = "lan_pwd1";

    @Test
    public void lanSearchMarksEachNvrAndAddsTheChosenOneWithItsPassword() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // Devices addressed under this prefix count as sharing the phone's network; far gets an
        // unrelated address so that its row must carry the other-segment mark.
        String lan = phoneLanPrefix();
        // Unbound, and its password nvr-pass1 is shared with back and side, so one correct entry
        // binds all three chosen NVRs.
        CloudCamera nvr = ShadowFunclibAgent.addCamera("NVRSN00000000001", "123456", "nvr-pass1").name("Shop")
                .type(201, 0).nvr(4).lan(lan + "64", 8091, lan + "1", "NVR", 1);
        CloudCamera far = ShadowFunclibAgent.addCamera("NVRSN00000000002", "123456", "nvr-pass2")
                .type(201, 0).nvr(4).lan("10.9.8.7", 8091, "10.9.8.1", "NVR", 1);
        // Already owned by USER, so its row is expected to read as already added rather than
        // blank.
        CloudCamera mine = ShadowFunclibAgent.addCamera("NVRSN00000000003", "123456", "nvr-pass3").name("Home")
                .type(201, 0).nvr(4).owner(USER).lan(lan + "65", 8091, lan + "1", "NVR", 1);
        // Not an NVR, so it must be left out of the list; that is why five rows are expected from
        // six seeded devices.
        ShadowFunclibAgent.addCamera("IPCSN00000000004", "123456", "ipc-pass4").type(101, 0).lan(lan + "66", 8091, lan + "1", "IPC", 1);
        // two more NVRs with the same password (added, not bound), chosen in the same go
        CloudCamera back = ShadowFunclibAgent.addCamera("NVRSN00000000005", "123456", "nvr-pass1").name("Back")
                .type(201, 0).nvr(4).lan(lan + "67", 8091, lan + "1", "NVR", 0);
        CloudCamera side = ShadowFunclibAgent.addCamera("NVRSN00000000006", "123456", "nvr-pass1").name("Side")
                .type(201, 0).nvr(4).lan(lan + "68", 8091, lan + "1", "NVR", 0);
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_nvr_rl));
        AddDeviceEntryNvrActivity nvrMenu = follow(AddDeviceEntryNvrActivity.class);
        assertEquals("Search the local network\n", SignIn.shown(nvrMenu.findViewById(R.id.device_add_entry_nvr_rl2)));
        tap(nvrMenu.findViewById(R.id.device_add_entry_nvr_rl2));
        LanSearchActivity search = follow(LanSearchActivity.class);
        // The extra second past the search time lets the timer that ends the search fire before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the 10 s search

        ListView list = search.findViewById(R.id.lanSearchList);
        // Six seeded devices minus the IPC gives five.
        assertEquals(5, list.getCount()); // NVRs only
        View row = null;
        View backRow = null;
        View sideRow = null;
        // Rows are matched by how their name ends rather than by position, so the test does not
        // depend on the order in which the search reports devices.
        for (int i = 0; i < 5; i++) {
            View v = list.getAdapter().getView(i, null, list);
            String name = ((TextView) v.findViewById(R.id.add_lan_item_name)).getText().toString();
            String state = ((TextView) v.findViewById(R.id.add_lan_item_state)).getText().toString();
            if (name.endsWith(nvr.id())) {
                row = v;
                assertEquals("", state);
            } else if (name.endsWith(back.id())) {
                backRow = v;
                assertEquals("", state);
            } else if (name.endsWith(side.id())) {
                sideRow = v;
                assertEquals("", state);
            } else if (name.endsWith(far.id())) {
                assertEquals(text(R.string.add_lan_state_segment), state);
            } else {
                // The remaining row must be mine: the last space-separated word of its name is
                // exactly its id.
                assertEquals(mine.id(), name.substring(name.lastIndexOf(' ') + 1));
                assertEquals(text(R.string.add_lan_state_added), state);
            }
        }
        // The taps go to the views built from the adapter above, which is how each row is marked
        // chosen.
        tap(row); // choose the three
        tap(backRow);
        tap(sideRow);

        // This button opens the password prompt; enterPassword then fills it and confirms.
        tap(search.findViewById(R.id.tvButton));
        enterPassword("wrong-pass");
        // dialogText waits up to 5000 ms for the reply; a wrong password must leave all three NVRs
        // unbound.
        assertEquals(text(R.string.reg_error_password), dialogText(5000));
        assertNull(nvr.owner());
        assertNull(back.owner());
        assertNull(side.owner());
        // Closed so that the next getLatestDialog call in enterPassword finds the new prompt and
        // not this error.
        ShadowDialog.getLatestDialog().dismiss();

        tap(search.findViewById(R.id.tvButton));
        enterPassword("nvr-pass1");
        // The right password binds every chosen NVR in one go, not just the first one.
        assertEquals(text(R.string.device_add_finishadding), dialogText(5000));
        assertEquals(USER, nvr.owner());
        assertEquals(USER, back.owner());
        assertEquals(USER, side.owner());
        // Confirming the finish tip is what leads on to the alias screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure));

        WifiEtcUI_STEP4_WireDevModifyAlias alias = follow(WifiEtcUI_STEP4_WireDevModifyAlias.class);
        for (int i = 0; i < 3; i++) { // the NVRs one after the other; Shop's named
            // The order of Global.getModifyAliasDevList decides which NVR the screen shows at each
            // pass, so Shop is found by id; each OK moves on to the next entry.
            boolean shop = Global.getModifyAliasDevList().get(i).getEntry().getCloudId().equals(nvr.id());
            ((EditText) alias.findViewById(R.id.wifi_step4_tf_device_name)).setText(shop ? "Shop NVR" : "");
            tap(alias.findViewById(R.id.button_ok));
        }
        tap(alias.findViewById(R.id.tvButton));
        // Waits up to 3000 ms for side to reach Global before all three are checked.
        SignIn.waitFor(3000, () -> Global.getIpcDeviceById(side.id()) != null);
        assertEquals("Shop NVR", nvr.name());
        assertNotNull(Global.getIpcDeviceById(nvr.id()));
        assertNotNull(Global.getIpcDeviceById(back.id()));
        assertNotNull(Global.getIpcDeviceById(side.id()));
    }

    /**
     * Works on the latest dialog, so it must be called straight after the tap that opens the
     * prompt.
     */
    private static void enterPassword(String pwd) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.kit_tip_edit1)).setText(pwd);
        tap(d.findViewById(R.id.kit_tip_sure));
    }
}
