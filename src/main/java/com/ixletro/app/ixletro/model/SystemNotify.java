/*
 * An immutable holder of one system notice's id, title and content, all fixed at construction and
 * exposed only through getters.
 */
package com.ixletro.app.ixletro.model;

/**
 * One system notice shown by ActivityUtil.showHelpDialog_SystemNotify (Global.mNotificationList).
 */
public class SystemNotify {
    private final String m_id;
    private final String m_title;
    private final String m_content;

    public SystemNotify(String id, String title, String content) {
        m_id = id;
        m_title = title;
        m_content = content;
    }

    public String getId() {
        return m_id;
    }

    public String getTitle() {
        return m_title;
    }

    public String getContent() {
        return m_content;
    }
}
