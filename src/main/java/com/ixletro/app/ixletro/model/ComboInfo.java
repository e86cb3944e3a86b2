/*
 * A plain value holder for a device's data-plan package: card id, test-card and offline-buy flags,
 * a remind code, usage figures, and validity and end-time data. It has no parsing or logic beyond
 * toString and setters that store a null String as an empty string. Since every String field also
 * starts as an empty string, no String getter returns null. The class itself never reads the DEV_*
 * constants.
 */
package com.ixletro.app.ixletro.model;

public class ComboInfo {

    /**
     * Remind codes 0 to 5 cover flow-package states, and 11 is set apart for cloud storage expiry;
     * setRemind accepts any int without checking it against these.
     */
    public final static int DEV_FLOW_REMIND_NO = 0;
    public final static int DEV_FLOW_REMIND_NOT_ACTIVE_BUY_ZERO = 1;
    public final static int DEV_FLOW_REMIND_NOT_ACTIVE = 2;
    public final static int DEV_FLOW_REMIND_INSUFFICIENT = 3;
    public final static int DEV_FLOW_REMIND_DAYS_SHORTAGE = 4;
    public final static int DEV_FLOW_REMIND_EXHAUSTED = 5;
    public final static int DEV_CLOUD_STORAGE_REMIND_EXPIRE = 11;  //云存储到期

    /**
     * Starts as an empty string, and setIccid turns a null argument into an empty string as well.
     */
    private String m_iccid = "";
    private int m_tstcard = 0;
    private int m_remind = 0;

    private int m_offlinebuy = 0;

    private String m_status = "";

    private String m_combo = "";

    ///<summary>已用流量
    private double m_used = 0.0;
    ///<summary>剩余流量
    private double m_surplus = 0.0;
    ///<summary>总流量
    private double m_total = 0.0;

    private String m_effect = "";
    private String m_valid = "";

    private int m_validDays = 0;

    private String m_endTime = "";

    private int m_surplusTimeSeconds = 0;

    /**
     * Builds a single line of name=value pairs inside "{ComboInfo:[...]}"; doubles use Java's
     * default formatting, so a used value of 1.5 appears as "m_used=1.5".
     */
    @Override
    public String toString() {
        return "{ComboInfo:[m_iccid=" + m_iccid + "," +
                "m_tstcard=" + m_tstcard + "," +
                "m_remind=" + m_remind + "," +
                "m_offlinebuy=" + m_offlinebuy + "," +
                "m_status=" + m_status + "," +
                "m_combo=" + m_combo + "," +
                "m_used=" + m_used + "," +
                "m_surplus=" + m_surplus + "," +
                "m_total=" + m_total + "," +
                "m_effect=" + m_effect + "," +
                "m_valid=" + m_valid + "," +
                "m_endTime=" + m_endTime + "," +
                "m_surplusTimeSeconds=" + m_surplusTimeSeconds + "]}";
    }

    public String getIccid() {
        return this.m_iccid;
    }

    public void setIccid(String m_iccid) {
        this.m_iccid = (m_iccid == null ? "" : m_iccid);
    }

    public int getTstcard() {
        return this.m_tstcard;
    }

    /**
     * Stores any int as given; no range check is made.
     */
    public void setTstcard(int m_tstcard) {
        this.m_tstcard = m_tstcard;
    }

    public int getRemind() {
        return this.m_remind;
    }

    public void setRemind(int m_remind) {
        this.m_remind = m_remind;
    }

    public int getOfflinebuy() {
        return this.m_offlinebuy;
    }

    public void setOfflinebuy(int m_offlinebuy) {
        this.m_offlinebuy = m_offlinebuy;
    }

    public String getStatus() {
        return this.m_status;
    }

    public void setStatus(String m_status) {
        // A null status is stored as an empty string, so getStatus can be compared without a null
        // check.
        this.m_status = (m_status == null ? "" : m_status);
    }

    public String getCombo() {
        return this.m_combo;
    }

    public void setCombo(String m_combo) {
        this.m_combo = (m_combo == null ? "" : m_combo);
    }

    public double getUsed() {
        return this.m_used;
    }

    public void setUsed(double m_used) {
        this.m_used = m_used;
    }

    public double getSurplus() {
        return this.m_surplus;
    }

    public void setSurplus(double m_surplus) {
        this.m_surplus = m_surplus;
    }

    public double getTotal() {
        return this.m_total;
    }

    public void setTotal(double m_total) {
        this.m_total = m_total;
    }

    public String getEffect() {

        return this.m_effect;
    }

    public void setEffect(String m_effect) {
        this.m_effect = (m_effect == null ? "" : m_effect);
    }

    public String getValid() {
        return this.m_valid;
    }

    public void setValid(String m_valid) {
        this.m_valid = (m_valid == null ? "" : m_valid);
    }

    public int getValidDays() {
        return this.m_validDays;
    }

    public void setValidDays(int m_validDays) {
        this.m_validDays = m_validDays;
    }

    public String getEndTime() {
        return this.m_endTime;
    }

    public void setEndTime(String m_endTime) {
        this.m_endTime = (m_endTime == null ? "" : m_endTime);
    }

    public int getSurplusTimeSeconds() {
        return this.m_surplusTimeSeconds;
    }

    /**
     * Stores the count as given; nothing here derives it from m_endTime or keeps the two in step.
     */
    public void setSurplusTimeSeconds(int m_surplusTimeSeconds) {
        this.m_surplusTimeSeconds = m_surplusTimeSeconds;
    }
}
