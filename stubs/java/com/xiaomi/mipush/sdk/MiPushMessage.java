// Stand-in for the Xiaomi push SDK (not available here): one push message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only title, description and extra; the SDK's message also carries content.
 */
public class MiPushMessage implements Serializable {
    private String title;
    private String description;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public MiPushMessage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
