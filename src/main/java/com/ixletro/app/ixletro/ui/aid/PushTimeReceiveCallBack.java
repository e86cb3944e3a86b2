/*
 * Receives the outcome of push-time get and set requests, with the device's message flag as
 * errorCode.
 */
package com.ixletro.app.ixletro.ui.aid;

import com.ixletro.app.ixletro.ui.MotionDetectUI_PushTimeSet_IoT_38V2;

public interface PushTimeReceiveCallBack {
    void receiveGetPushTime(MotionDetectUI_PushTimeSet_IoT_38V2.PushTimeResult result, int errorCode);
    void receiveSetPushTime(int errorCode);
}
