/*
 * Holds the latest progress report for one algorithm download or install and turns it back into
 * JSON. The fields can be set directly through the overloaded setters or by parsing an XML
 * response. The state field is compared against the FIRMWARE_UPDATE_STATE_* codes. The XML path
 * never lowers progress, so reusing one instance across repeated reports keeps progress rising.
 */
package com.ixletro.app.ixletro.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ixletro.app.ixletro.Global;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlgorithmDownloadProgress {

    public int progress;
    public int state;
    public String algorithmId;
    public boolean isNeedRestart;//是否需要重启

    private static final String TAG = AlgorithmDownloadProgress.class.getName();

    /**
     * Codes 0 to 5 cover idle, downloading, updating, success, fail and install fail; the parsed
     * State attribute is stored as given, without being checked against these codes.
     */
    public static final int FIRMWARE_UPDATE_STATE_IDLE = 0;
    public static final int FIRMWARE_UPDATE_STATE_DOWNLOADING = 1;
    public static final int FIRMWARE_UPDATE_STATE_UPDATING = 2;
    public static final int FIRMWARE_UPDATE_STATE_SUCCESS = 3;
    public static final int FIRMWARE_UPDATE_STATE_FAIL = 4;
    public static final int FIRMWARE_UPDATE_STATE_INSTALL_FAIL = 5;


    public void setAlgorithmDownloadProgress(String algorithmId, int progress, int state) {
        this.algorithmId = algorithmId;
        this.progress = progress;
        this.state = state;
    }

    /**
     * Calls the three-argument form first and then sets the restart flag; the three-argument form
     * on its own leaves isNeedRestart unchanged.
     */
    public void setAlgorithmDownloadProgress(String algorithmId, int progress, int state,boolean isNeedRestart) {
        this.setAlgorithmDownloadProgress(algorithmId,progress,state);
        this.isNeedRestart = isNeedRestart;
    }

    /**
     * Reads attributes from each RESPONSE_PARAM start tag and ignores all other tags. Null or
     * empty input leaves every field as it was. A parse or I/O error is printed, and the fields
     * keep whatever was set before the failure.
     */
    public void setAlgorithmDownloadProgress(String returnXml) {
        if (!TextUtils.isEmpty(returnXml)) {
            try {
                XmlPullParser parser = Xml.newPullParser();//XmlPullParser是个接口
                parser.setInput(new ByteArrayInputStream(returnXml.getBytes()), "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            String tagName = parser.getName();
                            if (tagName.equals("RESPONSE_PARAM")) {
                                this.algorithmId = parser.getAttributeValue(null, "algorithmId");
                                int temp = Global.StringToInt(parser.getAttributeValue(null, "Progress"));
                                // Progress only moves up: with 40 stored and 30 reported, it stays
                                // 40; a report of 55 raises it to 55. State, by contrast, is
                                // always replaced.
                                if (progress < temp) {
                                    progress = temp;
                                }
                                state = Global.StringToInt(parser.getAttributeValue(null, "State"));
                                // Only the exact string "1" sets the flag; a missing attribute
                                // (null) or any other value clears it.
                                this.isNeedRestart = "1".equals(parser.getAttributeValue(null, "isNeedRestart"));
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                Log.i(TAG,"setAlgorithmDownloadProgress: isNeedRestart="+this.isNeedRestart);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Numbers are written as strings, so progress 55 becomes "55", and the restart flag becomes
     * "1" or "0"; on a JSONException the empty string is returned.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("algorithmId", this.algorithmId);
            jsonObject.put("progress", String.valueOf(this.progress));
            jsonObject.put("state", String.valueOf(this.state));
            jsonObject.put("isNeedRestart",this.isNeedRestart?"1":"0");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
