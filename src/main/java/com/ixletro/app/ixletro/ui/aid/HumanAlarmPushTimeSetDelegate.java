/*
 * Reads and writes a device's human-alarm push schedule through XmlImpl.IoTSystemControl, working
 * on the PlayerDevice given at construction. sendGetPushTime sends command 0x5f2 with an empty
 * body and passes the reply XML to onGetIoTSetting. That method turns the HumanAlarm and
 * AlarmPushTime attributes into a PushTimeResult for the PushTimeReceiveCallBack. sendSetPushTime
 * serializes a PushTimeResult into the same element and attribute names, sends it as command
 * 0x5f3, and reports only the reply's message flag. Both methods return without sending anything
 * when the device or the result they need is null.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.util.Xml;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.MotionDetectUI_PushTimeSet_IoT_38V2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HumanAlarmPushTimeSetDelegate implements MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeSendDelegate {
    /**
     * Device every request goes to; when it is null neither send method issues a request and no
     * callback is ever invoked.
     */
    PlayerDevice m_dev;

    public HumanAlarmPushTimeSetDelegate(PlayerDevice dev){
        m_dev = dev;
    }

    @Override
    public void sendGetPushTime(final PushTimeReceiveCallBack callBack) {
        // With no device the caller gets no reply at all, not even an error callback.
        if (m_dev == null) return ;
        // The reply arrives later in completeCallBack; the NVR flag and device are passed through
        // so XmlImpl can address the request.
        XmlImpl.IoTSystemControl(m_dev.isNVR(), m_dev, 0x5f2, "", new DeviceCallBackMessageControl.DeviceMessageCallback()
        {
            @Override
            public void completeCallBack(DeviceResponseMessage response) {
                // A message flag of 0 is taken as success; any other value is forwarded as the
                // error code.
                if (response.getMsgFlag() == 0) {
                    MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult result = null;
                    result = onGetIoTSetting(response.getXmlBody());

                    // onGetIoTSetting returns null only for a missing XML body, so a success reply
                    // without a body produces no callback.
                    if (result != null && null != callBack) {
                        callBack.receiveGetPushTime(result, response.getMsgFlag());
                    }
                } else {
                    if (null != callBack) {
                        // On failure the callback still fires, with a null result and the nonzero
                        // flag as errorCode.
                        callBack.receiveGetPushTime(null, response.getMsgFlag());
                    }
                }
            }
        });
    }

    @Override
    public void sendSetPushTime(MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult result, final PushTimeReceiveCallBack callBack) {
        // A null result sends nothing and never calls the callback.
        if (result == null) {
            return;
        }

        // Slot 0 uses the unsuffixed AlarmStartTime/AlarmEndTime names and slots 1 to 3 add a
        // digit, the same names onGetIoTSetting reads back. For example, m_alarm_push of 1 becomes
        // OfflinePush="1".
        String strXML =
                "<HumanAlarmConfig>" +
                        "<HumanAlarm OfflinePush=\"" + result.m_alarm_push + "\"/>" +
                        "<AlarmPushTime " +
                        "ScheduleMode=\"" + result.m_ScheduleMode + "\" " +
                        "AlarmStartTime=\"" + result.m_AlarmStartTime0 + "\" " +
                        "AlarmEndTime=\"" + result.m_AlarmEndTime0 + "\" " +

                        "AlarmStartTime1=\"" + result.m_AlarmStartTime1 + "\" " +
                        "AlarmEndTime1=\"" + result.m_AlarmEndTime1 + "\" " +

                        "AlarmStartTime2=\"" + result.m_AlarmStartTime2 + "\" " +
                        "AlarmEndTime2=\"" + result.m_AlarmEndTime2 + "\" " +

                        "AlarmStartTime3=\"" + result.m_AlarmStartTime3 + "\" " +
                        "AlarmEndTime3=\"" + result.m_AlarmEndTime3 + "\"/>" +
                        "</HumanAlarmConfig>";

        if (m_dev != null) {
            // ret is the immediate result of issuing the request; the device's answer comes
            // separately through completeCallBack.
            int ret = XmlImpl.IoTSystemControl(m_dev.isNVR(), m_dev, 0x5f3, strXML, new DeviceCallBackMessageControl.DeviceMessageCallback()
            {
                @Override
                public void completeCallBack(DeviceResponseMessage response) {
                    if (null != callBack) {
                        callBack.receiveSetPushTime(response.getMsgFlag());
                    }
                }
            });
            // A nonzero return leaves the device flag below untouched.
            if (ret != 0) return;

            // Set on the device only after the set request was issued with a return of 0, before
            // any reply has arrived.
            m_dev.m_isNotPlayDefendSound = true;
        }
    }

    /**
     * Returns null only when xmlBody is null. Otherwise it returns a PushTimeResult in which
     * fields whose element or attribute is absent keep the values PushTimeResult starts with.
     */
    private MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult onGetIoTSetting(String xmlBody) {
        if (xmlBody == null)
            return null;

        MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult result = new MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // getBytes encodes with the platform default charset while the parser is told UTF-8;
            // on Android the default is UTF-8, so the two agree.
            ByteArrayInputStream stream = new ByteArrayInputStream(xmlBody.getBytes());

            pullParser.setInput(stream, "UTF-8");

            int eventType = pullParser.getEventType();
            // Walks every parse event and acts only on start tags, matching elements by name at
            // any depth. If an element appears twice, the later one overwrites the earlier values.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if (pullParser.getName().equals("HumanAlarm")) {
                            String str = pullParser.getAttributeValue(null, "OfflinePush");
                            result.m_alarm_push = Global.StringToInt(str);
                        } else if (pullParser.getName().equals("AlarmPushTime")) {
                            String str = pullParser.getAttributeValue(null, "ScheduleMode");
                            result.m_ScheduleMode = Global.StringToInt(str);

                            // The unsuffixed start and end attributes fill slot 0 of the four time
                            // ranges.
                            str = pullParser.getAttributeValue(null, "AlarmStartTime");
                            result.m_AlarmStartTime0 = Global.GetTimeString(str);

                            str = pullParser.getAttributeValue(null, "AlarmEndTime");
                            result.m_AlarmEndTime0 = Global.GetTimeString(str);


                            str = pullParser.getAttributeValue(null, "AlarmStartTime1");
                            result.m_AlarmStartTime1 = Global.GetTimeString(str);

                            str = pullParser.getAttributeValue(null, "AlarmEndTime1");
                            result.m_AlarmEndTime1 = Global.GetTimeString(str);


                            str = pullParser.getAttributeValue(null, "AlarmStartTime2");
                            result.m_AlarmStartTime2 = Global.GetTimeString(str);

                            str = pullParser.getAttributeValue(null, "AlarmEndTime2");
                            result.m_AlarmEndTime2 = Global.GetTimeString(str);


                            str = pullParser.getAttributeValue(null, "AlarmStartTime3");
                            result.m_AlarmStartTime3 = Global.GetTimeString(str);

                            str = pullParser.getAttributeValue(null, "AlarmEndTime3");
                            result.m_AlarmEndTime3 = Global.GetTimeString(str);
                        }

                        break;

                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error ends the loop early; the partly filled result is still
            // returned below, not null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
};
