/*
 * Mutable holder pairing a message flag with an XML body, handed to DeviceCallBackMessageControl
 * callbacks when a device reply is delivered.
 */
package com.ixletro.app.ixletro.model;

/**
 * 转发的信令
 *
 */
public class DeviceResponseMessage {
    private int msgFlag;
    private String xmlBody;

    public DeviceResponseMessage(int msgFlag, String xmlBody) {
        this.msgFlag = msgFlag;
        this.xmlBody = xmlBody;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getXmlBody() {
        return xmlBody;
    }

    public void setXmlBody(String xmlBody) {
        this.xmlBody = xmlBody;
    }
}
