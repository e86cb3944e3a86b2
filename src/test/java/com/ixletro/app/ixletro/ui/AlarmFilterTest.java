package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm tab's device filter. A class of its own, so a new process: the 2 s alarm poll of a tab that
 * another test opened would take the new alarms first.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFilterTest {
    private final AlarmMessagesTest tab = new AlarmMessagesTest();

    @Test
    public void deviceFilterNarrowsTheList() throws Exception {
        tab.noMessagesYet();
        ShadowFunclibAgent.createAccount(AlarmMessagesTest.USER, AlarmMessagesTest.PWD);
        CloudCamera porch = ShadowFunclibAgent.addCamera("ALMSN00000000001", "123456", "devpwd")
                .name("Porch").type(101, 0).owner(AlarmMessagesTest.USER);
        CloudCamera yard = ShadowFunclibAgent.addCamera("ALMSN00000000002", "123456", "devpwd")
                .name("Yard").type(101, 0).owner(AlarmMessagesTest.USER);
        CloudCamera barn = ShadowFunclibAgent.addCamera("ALMSN00000000003", "123456", "devpwd").name("Barn").nvr(2).owner(AlarmMessagesTest.USER);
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
        SignIn.waitFor(5000, () -> tab.rows() == 1);
        assertEquals(1, tab.rows());
        assertEquals("Yard", tab.deviceOfRow(1));

        // an NVR's channels are told apart
        devices.setSelection(AlarmMessagesTest.position(devices, "Barn CH-2"));
        SignIn.waitFor(5000, () -> tab.rows() == 1);
        assertEquals(1, tab.rows());
        assertEquals("Barn CH-2", tab.deviceOfRow(1));

        // "All devices" lists every alarm again.
        devices.setSelection(0);
        SignIn.waitFor(10000, () -> tab.rows() == 6);
        assertEquals(6, tab.rows());

        // after a restart in German
        Config.m_current_language = 3;
        MainActivity2 de = tab.openAlarmTab();
        TextView day = de.findViewById(R.id.alarm_list_date);
        SignIn.waitFor(5000, () -> day.getText().length() > 0);
        assertEquals("2026-12-15  Dienstag", day.getText().toString());
        Spinner dates = de.findViewById(R.id.alarm_time_sp), types = de.findViewById(R.id.alarm_type_sp);
        // the filters list every alarm the list shows, once each
        assertEquals(3, dates.getCount());
        AlarmMessagesTest.position(dates, "2026-12-14");
        assertEquals(3, types.getCount());
        AlarmMessagesTest.position(types, "Infrarotsensor-Alarm");
        AlarmMessagesTest.position(types, "Bewegungsalarm");
        Config.m_current_language = 0;
    }

}
