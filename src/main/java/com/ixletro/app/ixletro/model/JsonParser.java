/*
 * Reads one top-level field of a JSON string as text, returning an empty string when the field is
 * missing or the input fails to parse.
 */
package com.ixletro.app.ixletro.model;

import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";

    public static String getItem(String jsonStr, String item) {
        String value = "";
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has(item)) {
                value = json.getString(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
