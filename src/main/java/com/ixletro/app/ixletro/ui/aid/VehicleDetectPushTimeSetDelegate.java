/*
 * Reads and writes a device's vehicle-shape alarm push schedule for the push-time settings screen,
 * acting as that screen's send delegate. sendGetPushTime issues config request 1412 and passes the
 * returned XML to onGetIoTSetting, which turns it into a PushTimeResult. sendSetPushTime turns a
 * PushTimeResult into a SmartConfig XML body and sends it as request 1413. Both calls are
 * asynchronous and reach the caller only through the PushTimeReceiveCallBack, together with the
 * device's message flag. The device handle given at construction is the only state, and both
 * methods return at once when it is null.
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

public class VehicleDetectPushTimeSetDelegate implements MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeSendDelegate{
    /**
     * Device that both requests go to; when it is null, both send methods return without calling
     * the callback.
     */
    PlayerDevice m_dev;
    public VehicleDetectPushTimeSetDelegate(PlayerDevice dev){
        this.m_dev=dev;
    }

    @Override
    public void sendGetPushTime(final PushTimeReceiveCallBack callBack) {
        if (this.m_dev == null) {
            return;
        }
        XmlImpl.system_config_get_message(this.m_dev, 1412, "", new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage msg) {
                        // Flag 0 is taken as success; any other flag is passed to the caller with
                        // a null result so the screen can report the failure.
                        if (msg.getMsgFlag() == 0) {
                            MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult mInfo = onGetIoTSetting(msg.getXmlBody());
                            // onGetIoTSetting returns null only when the response body is null,
                            // and in that case the callback is not called at all.
                            if (mInfo != null) {
                                if (callBack != null) {
                                    callBack.receiveGetPushTime(mInfo, msg.getMsgFlag());
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.receiveGetPushTime(null, msg.getMsgFlag());
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void sendSetPushTime(MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult info, final PushTimeReceiveCallBack callBack) {
        if (info == null) {
            return;
        }
        if (this.m_dev == null) {
            return;
        }
        // The four start/end pairs are written as attributes of one VehicleShapeAlarmPushTime
        // element, with the same attribute names onGetIoTSetting reads back, so a schedule that is
        // read and then set keeps its fields in the same slots; slot 0 has no numeric suffix.
        String strSends = "<SmartConfig>";
        strSends += "<VehicleShapeAlarmPushTime OfflinePush=\"" + info.m_alarm_push + "\" ScheduleMode=\"" + info.m_ScheduleMode + "\" " +
                "AlarmStartTime=\"" + info.m_AlarmStartTime0 + "\" AlarmEndTime=\"" + info.m_AlarmEndTime0 + "\" " +
                "AlarmStartTime1=\"" + info.m_AlarmStartTime1 + "\" AlarmEndTime1=\"" + info.m_AlarmEndTime1 + "\" " +
                "AlarmStartTime2=\"" + info.m_AlarmStartTime2 + "\" AlarmEndTime2=\"" + info.m_AlarmEndTime2 + "\" " +
                "AlarmStartTime3=\"" + info.m_AlarmStartTime3 + "\" AlarmEndTime3=\"" + info.m_AlarmEndTime3 + "\"/>";
        strSends += "</SmartConfig>";
        XmlImpl.system_config_set_message(this.m_dev, 1413, strSends,
                new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage msg) {
                        // The set result is reported as the raw message flag only; no response
                        // body is parsed.
                        if (callBack != null) {
                            callBack.receiveSetPushTime(msg.getMsgFlag());
                        }
                    }
                }
        );

    }

    /**
     * Walks the XML with a pull parser and fills the result from the attributes of every
     * VehicleShapeAlarmPushTime start tag, so a later element of that name overwrites an earlier
     * one. On a parse or IO error the trace is printed and the partly filled object is still
     * returned, with untouched fields as the new object had them; only a null input gives null.
     */
    private MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult onGetIoTSetting(String xml) {
        if (xml == null) {
            return null;
        }
        MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult info = new MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("VehicleShapeAlarmPushTime")) {
                            // Numeric attributes go through Global.StringToInt and time attributes
                            // through Global.GetTimeString; getAttributeValue hands them null when
                            // an attribute is absent.
                            info.m_alarm_push = Global.StringToInt(pullParser.getAttributeValue(null, "OfflinePush"));

                            info.m_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "ScheduleMode"));
                            info.m_AlarmStartTime0 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime"));
                            info.m_AlarmEndTime0 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime"));
                            info.m_AlarmStartTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime1"));
                            info.m_AlarmEndTime1 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime1"));
                            info.m_AlarmStartTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime2"));
                            info.m_AlarmEndTime2 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime2"));
                            info.m_AlarmStartTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmStartTime3"));
                            info.m_AlarmEndTime3 = Global.GetTimeString(pullParser.getAttributeValue(null, "AlarmEndTime3"));
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException  | IOException e) {
            e.printStackTrace();
        }

        return info;
    }
}
