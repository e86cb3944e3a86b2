/*
 * Defines the alarm page's message record and two list helpers: one drops repeats by device, time
 * and type, and one orders messages newest first. m_lstMessage is a ConcurrentHashMap, so it can
 * be read and written from different threads but accepts no null key or value.
 */
package com.ixletro.app.ixletro.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The alarm messages shown by the alarm page, keyed by message id.
 */
public class MessageList {
    public Map<String, Message> m_lstMessage = new ConcurrentHashMap<>();

    public static class Message {
        public String m_dev_id = "";
        public String m_alarm_id = "";
        /**
         * The value AlarmMessageDB's update and delete compare with c_timestamp.
         */
        public int m_alarm_timestamp;
        public String m_alarm_time = "";
        public String m_alarm_type_id = "";
        public String m_alarm_info = "";
        public String m_alarm_attachment_name = "";
        public String m_alarm_attachment_url = "";
        /** A cloud event's video link (TPS_AlarmInfo_UI.szAttachmentVideo). */
        public String m_alarm_attachment_video = "";
        public int m_alarm_duration;
        public int m_readed;
        public boolean m_is_attachment_load;
        public boolean m_is_choosed;
        public boolean m_is_cloud;
        public boolean m_is_deleted;
    }

    /** Keeps the first message of each device, time and type; order is kept. */
    public static List<Message> removeDuplicateMessage(List<Message> list) {
        Map<String, Message> map = new LinkedHashMap<>();
        for (Message m : list) {
            // Two messages of device "d1" with time 100 and type "3" share the key "d1_100_3", and
            // only the first is kept; a message at the same time with a different type is kept.
            String key = m.m_dev_id + "_" + m.m_alarm_timestamp + "_" + m.m_alarm_type_id;
            if (!map.containsKey(key)) {
                map.put(key, m);
            }
        }
        // Returns a new list and leaves the input unchanged.
        return new ArrayList<>(map.values());
    }

    public static void sortMessageByTimeDesc(List<Message> list) {
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                // Swapping the arguments of Integer.compare gives descending order without the
                // overflow a subtraction could hit; the list is sorted in place, and
                // Collections.sort is stable, so equal times keep their input order.
                return Integer.compare(b.m_alarm_timestamp, a.m_alarm_timestamp);
            }
        });
    }
}
