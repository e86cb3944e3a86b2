/*
 * Receives data messages from the OPPO push service and passes each one unchanged to the
 * superclass's processing.
 */
package com.ixletro.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * oppo推送服务
 */

public class MessageReceiver_Oppo extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
    }
}
