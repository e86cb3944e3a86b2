package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alarm tab's device filter. A class of its own, so a new process: the 2 s alarm poll of a tab that
 * another test opened would take the new alarms first.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFilterTest {
    /**
     * Holds the open tab's controller and list; openAlarmTab replaces both after each restart, so
     * the test reads them through this field.
     */
    private final AlarmMessagesTest tab = new AlarmMessagesTest();

    @Test
    public void deviceFilterNarrowsTheList() throws Exception {
        // Called before the account exists, so the tab starts out with no alarms.
        tab.noMessagesYet();
        ShadowFunclibAgent.createAccount(AlarmMessagesTest.USER, AlarmMessagesTest.PWD);
        CloudCamera porch = ShadowFunclibAgent.addCamera("ALMSN00000000001", "123456", "devpwd")
                .name("Porch").type(101, 0).owner(AlarmMessagesTest.USER);
        CloudCamera yard = ShadowFunclibAgent.addCamera("ALMSN00000000002", "123456", "devpwd")
                .name("Yard").type(101, 0).owner(AlarmMessagesTest.USER);
        // Its channels raise alarms as the id plus -CH-1 and -CH-2, which the device filter shows
        // as Barn CH-1 and Barn CH-2.
        CloudCamera barn = ShadowFunclibAgent.addCamera("ALMSN00000000003", "123456", "devpwd").name("Barn").nvr(2).owner(AlarmMessagesTest.USER);
        CloudCamera shed = ShadowFunclibAgent.addCamera("ALMSN00000000004", "123456", "devpwd").name("Shed").type(101, 0).owner(AlarmMessagesTest.USER);
        CloudCamera gate = ShadowFunclibAgent.addCamera("ALMSN00000000005", "123456", "devpwd").name("Gate").type(101, 0).owner(AlarmMessagesTest.USER);
        SignIn.as(AlarmMessagesTest.USER, AlarmMessagesTest.PWD);
        // the app shows Simplified Chinese (the language picker's saved choice)
        Config.m_current_language = 1;
        MainActivity2 main = tab.openAlarmTab();
        SignIn.idle();
        // noon of Tuesday 2026-12-15
        int now = (int) (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-15 12:00").getTime() / 1000);
        ShadowFunclibAgent.raiseAlarm(porch.id(), 3, now - 86400, "");
        ShadowFunclibAgent.raiseAlarm(porch.id(), 34, now - 90, "");
        ShadowFunclibAgent.raiseAlarm(yard.id(), 34, now - 60, "");
        ShadowFunclibAgent.raiseAlarm(porch.id(), 34, now - 30, "");
        ShadowFunclibAgent.raiseAlarm(barn.id() + "-CH-1", 34, now - 20, "");
        ShadowFunclibAgent.raiseAlarm(barn.id() + "-CH-2", 34, now - 10, "");

        // Up to 10000 ms, so the tab's own poll picks up all six alarms.
        SignIn.waitFor(10000, () -> tab.rows() == 6);
        assertEquals(6, tab.rows());
        // the date header names the weekday in the app's language
        TextView header = main.findViewById(R.id.alarm_list_date);
        assertEquals("2026-12-15  星期二", header.getText().toString());
        // scrolled to yesterday's alarm, the header names its day
        tab.list.setSelection(6);
        SignIn.idle();
        assertEquals("2026-12-14  星期一", header.getText().toString());

        Spinner devices = main.findViewById(R.id.alarm_device_sp);
        devices.setSelection(AlarmMessagesTest.position(devices, "Yard"));
        // Yard raised only one alarm, so the filter must leave exactly one row.
        SignIn.waitFor(5000, () -> tab.rows() == 1);
        assertEquals(1, tab.rows());
        assertEquals("Yard", tab.deviceOfRow(1));

        // an NVR's channels are told apart
        devices.setSelection(AlarmMessagesTest.position(devices, "Barn CH-2"));
        // Only CH-2 raised at now - 10, so one row, named by NVR and channel.
        SignIn.waitFor(5000, () -> tab.rows() == 1);
        assertEquals(1, tab.rows());
        assertEquals("Barn CH-2", tab.deviceOfRow(1));

        // "All devices" lists every alarm again.
        devices.setSelection(0);
        SignIn.waitFor(10000, () -> tab.rows() == 6);
        assertEquals(6, tab.rows());

        // yesterday's alarm, the only one of its day and type, is deleted
        main.findViewById(R.id.alarm_edit).performClick();
        // In edit mode the item click marks the row for deletion instead of opening it; confirming
        // removes it and leaves five rows.
        tab.list.performItemClick(tab.list.getAdapter().getView(6, null, tab.list), 6, 6);
        main.findViewById(R.id.alarm_delete_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(5000, () -> tab.rows() == 5);

        // after the picker's restart in German the filters list the alarms the list shows, once each
        MainActivity2 de = switchLanguage(main, 3);
        TextView day = de.findViewById(R.id.alarm_list_date);
        SignIn.waitFor(5000, () -> day.getText().length() > 0);
        assertEquals("2026-12-15  Dienstag", day.getText().toString());
        Spinner dates = de.findViewById(R.id.alarm_time_sp), types = de.findViewById(R.id.alarm_type_sp);
        // The five alarms left share one day and one type, so a duplicate listing would push
        // either count above 2.
        assertEquals(2, dates.getCount());
        assertEquals(2, types.getCount());
        // The returned index is unused; only the lookup of the German label matters here.
        AlarmMessagesTest.position(types, "Bewegungsalarm");
        // an alarm raised afterwards shows within the tab's poll, its date, type and device in the filters
        ShadowFunclibAgent.raiseAlarm(shed.id(), 3, now + 86400, "");
        // A type-3 alarm one day ahead adds a sixth row, a new date and a second type.
        assertNewAlarmShows(de, 6, "2026-12-16", "Infrarotsensor-Alarm", "Shed");
        // and again after a second restart, in French
        MainActivity2 fr = switchLanguage(de, 4);
        // A type-2 alarm two days ahead adds a seventh row.
        ShadowFunclibAgent.raiseAlarm(gate.id(), 2, now + 2 * 86400, "");
        assertNewAlarmShows(fr, 7, "2026-12-17", "Alarme fumée", "Gate");
        // Set back so that later tests in the same process start from language 0.
        Config.m_current_language = 0;
    }

    /** Chooses a language in More, Language; the restart clears the task, so the old main page goes, and the alarm tab opens again. */
    private MainActivity2 switchLanguage(MainActivity2 main, int id) throws Exception {
        main.findViewById(R.id.hub_tab_more).performClick();
        main.findViewById(R.id.hub_more_language).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!SettingUI_Language.class.getName().equals(next.getComponent().getClassName()));
        SettingUI_Language page = Robolectric.buildActivity(SettingUI_Language.class, next).setup().visible().get();
        ListView languages = page.findViewById(R.id.lvLanguageList);
        int position = 0;
        while (SettingUI_Language.m_itemLanguage[position] != id) position++;
        languages.performItemClick(languages.getChildAt(position), position, position);
        page.findViewById(R.id.btnRight).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tab.shown.pause().stop().destroy();
        return tab.openAlarmTab();
    }

    private void assertNewAlarmShows(MainActivity2 main, int rows, String date, String type, String device) throws Exception {
        // Waits up to 5000 ms for the row count, then looks up each expected label in the date,
        // type and device filters.
        SignIn.waitFor(5000, () -> tab.rows() == rows);
        assertEquals(rows, tab.rows());
        AlarmMessagesTest.position(main.findViewById(R.id.alarm_time_sp), date);
        AlarmMessagesTest.position(main.findViewById(R.id.alarm_type_sp), type);
        AlarmMessagesTest.position(main.findViewById(R.id.alarm_device_sp), device);
    }
}
