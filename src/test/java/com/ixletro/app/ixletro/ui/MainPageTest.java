/*
 * Exercises the main page after sign-in: renaming and deleting a camera from its row, choosing
 * each language and checking it survives a restart through WelcomeActivity, and the entries of the
 * "more" tab. openMain signs the user in and builds MainActivity2, and openMainWithCamera first
 * gives the account one online camera so the device list has a row whose dialogs the tests drive.
 * Each change is checked both in ShadowFunclibAgent and in what the list shows.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main page after sign-in: device list rows and the "more" tab. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private static final String USER = "main@example.com";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MainActivity2 is built with EXTRA_LOGIN_SUCCEED set to 1, and the 300 ms wait, whose
     * condition is never true, gives the device list time to load.
     */
    private MainActivity2 openMain() throws Exception {
        SignIn.as(USER, "main1234");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class,
                new Intent(app, MainActivity2.class).putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        SignIn.waitFor(300, () -> false);
        return main;
    }

    private MainActivity2 openMainWithCamera() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "main1234");
        ShadowFunclibAgent.addCamera("IXLMAIN000000001", "111111", "pw").name("Kitchen").owner(USER).online(true);
        return openMain();
    }

    /**
     * Returns the first visible child of the device list, which with one camera is its row, or
     * null when nothing is laid out.
     */
    private static View firstRow(MainActivity2 main) {
        return ((ListView) main.findViewById(R.id.hub_device_list)).getChildAt(0);
    }

    @Test
    public void renameCamera() throws Exception {
        MainActivity2 main = openMainWithCamera();
        // The row's password entry opens a dialog whose kit_tip_edit1 field takes the new name.
        firstRow(main).findViewById(R.id.listview_item_password_entry).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_edit1)).setText("Pantry");
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(3000, () -> SignIn.listed(main).contains("Pantry"));
        // The name must reach the agent's camera record as well as the list.
        assertEquals("Pantry", ShadowFunclibAgent.cameraBySn("IXLMAIN000000001").name());
        assertTrue(SignIn.listed(main).contains("Pantry"));
    }

    @Test
    public void deleteCamera() throws Exception {
        MainActivity2 main = openMainWithCamera();
        View row = firstRow(main);
        GridView cells = findGrid(row);
        // A long press on the row's first grid cell asks to delete the camera. Confirming must
        // clear its owner in the agent, while cameraBySn still finds the record.
        cells.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(3000, () -> !SignIn.listed(main).contains("Kitchen"));
        assertNull(ShadowFunclibAgent.cameraBySn("IXLMAIN000000001").owner());
        assertFalse(SignIn.listed(main).contains("Kitchen"));
    }

    @Test
    public void languageChoicePersists() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "main1234");
        // welcome and device-tab texts by language id after the restart; English is chosen last
        String[][] texts = {{"欢迎使用 Ixletro", "设备"}, {"Welcome to Ixletro", "Devices"},
                {"Willkommen bei Ixletro", "Geräte"}, {"Bienvenue dans Ixletro", "Appareils"},
                {"歡迎使用 Ixletro", "裝置"}, {"Bienvenido a Ixletro", "Dispositivos"}};
        // Each position is picked in turn on a fresh main page. Its language id comes from
        // SettingUI_Language.m_itemLanguage and indexes the expected texts, so an id of 2 expects
        // texts[1].
        for (int position : new int[] {1, 2, 4, 5, 6, 3}) {
            int id = SettingUI_Language.m_itemLanguage[position];
            MainActivity2 main = openMain();
            main.findViewById(R.id.hub_tab_more).performClick();
            main.findViewById(R.id.hub_more_language).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            SettingUI_Language page = Robolectric.buildActivity(SettingUI_Language.class, next).setup().visible().get();
            ListView list = (ListView) page.findViewById(R.id.lvLanguageList);
            // Passing position as both position and id relies on every language row being laid
            // out, since getChildAt only reaches visible rows.
            list.performItemClick(list.getChildAt(position), position, position);
            page.findViewById(R.id.btnRight).performClick();
            // Saving must store the id under current_language in the app_config preferences and
            // restart at WelcomeActivity.
            assertEquals(id, app.getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("current_language", 0));
            Intent restart = shadowOf(page).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
            // the restart in the same process applies the saved language to the app's texts
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).create().get();
            // Ids 1 and 5 must give the zh language string, and every other id must give en.
            assertEquals(id == 1 || id == 5 ? "zh" : "en", Global.getLanguageStr());
            assertEquals(texts[id - 1][0], ((TextView) welcome.findViewById(R.id.tv_welcome_ixletro)).getText().toString());
            // A new main page is opened after the restart, so its device tab must show the saved
            // language too.
            assertEquals(texts[id - 1][1], ((TextView) openMain().findViewById(R.id.hub_tab_device)).getText().toString());
        }
        // Config.m_current_language is static, so it is put back to 0 to keep the last choice from
        // carrying into other tests.
        com.ixletro.app.ixletro.Config.m_current_language = 0;
    }

    @Test
    public void moreTabEntriesOpenTheirScreens() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "main1234");
        MainActivity2 main = openMain();
        main.findViewById(R.id.hub_tab_more).performClick();
        // The more tab must show the signed-in account name.
        assertTrue(SignIn.shown(main).contains(USER));
        // entries and screens are parallel arrays: entry i must start screens[i].
        int[] entries = {R.id.hub_more_userinfo, R.id.hub_more_local_media, R.id.hub_more_combo, R.id.hub_more_orders, R.id.hub_more_language};
        Class<?>[] screens = {UserInfoActivity.class, ShowLocalMediaActivity.class, ComboListActivity.class, WebView4G.class, SettingUI_Language.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // For WebView4G the caller extra must be 2, and the default of -1 makes a missing
            // extra fail.
            if (screens[i] == WebView4G.class) assertEquals(2, next.getIntExtra("caller", -1));
        }
    }

    /**
     * Depth-first search that returns the first GridView at or below v, or null when the subtree
     * holds none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
