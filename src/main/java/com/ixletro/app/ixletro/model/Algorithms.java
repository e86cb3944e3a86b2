/*
 * Parses a device's algorithm XML into serial number, firmware version, free space and a list of
 * AlgorithmInfo entries. It then renders either the whole set or a single algorithm as JSON.
 * Parsing happens only in the constructor. The PlayerDevice passed in decides which entries are
 * kept for NVRs, and it also supplies the deviceType code and the nvrSn value written to the JSON.
 */
package com.ixletro.app.ixletro.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Algorithms {

    private String availableSize;
    private String devSn;
    private String firmwareVersion;
    /**
     * Stays null until an Algorithms start tag is parsed, and each such tag replaces it with a
     * fresh empty list.
     */
    private ArrayList<AlgorithmInfo> algorithmlist = null;
    /**
     * May be null; null is treated as a non-NVR device, both by the filter and by getDeviceType.
     */
    private final PlayerDevice m_dev;

    private static final String TAG = Algorithms.class.getName();

    public Algorithms(String returnXml, PlayerDevice dev) {
        this.m_dev = dev;//NVR则为NVR
        // Null or empty XML leaves every field null, the list included.
        if (!TextUtils.isEmpty(returnXml)) {
            try {
                XmlPullParser parser = Xml.newPullParser();//XmlPullParser是个接口
                parser.setInput(new ByteArrayInputStream(returnXml.getBytes()), "UTF-8");
                int eventType = parser.getEventType();
                // The entry being built: the child tags below write into whichever ls entry was
                // opened last, and the entry is added to the list only at its matching ls end tag.
                AlgorithmInfo algorithm = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            String tagName = parser.getName();
                            switch (tagName) {
                                case "Algorithms"://这个是根节点，
                                    this.algorithmlist = new ArrayList<>();
                                    break;
                                case "DevSn":
                                    // nextText returns the element's text and moves the parser to
                                    // that element's end tag, so the END_TAG case then sees DevSn
                                    // rather than a parent tag.
                                    devSn = parser.nextText();
                                    Log.i(TAG, "xmlGetAlgorithmInfo devSn" + devSn);
                                    break;
                                case "FirmwareVersion":
                                    firmwareVersion = parser.nextText();
                                    Log.i(TAG, "xmlGetAlgorithmInfo firmwareVersion" + firmwareVersion);
                                    break;
                                case "AvailableSize":
                                    availableSize = parser.nextText();
                                    Log.i(TAG, "xmlGetAlgorithmInfo availableSize" + availableSize);
                                    break;
                                case "ls":
                                    algorithm = new AlgorithmInfo();
                                    break;
                                case "algorithmId":
                                    algorithm.setAlgorithmId(parser.nextText());
                                    break;
                                case "install":
                                    algorithm.setInstall(Global.StringToBoolean(parser.nextText()));
                                    break;
                                case "useStatus":
                                    algorithm.setUseStatus(parser.nextText());
                                    break;
                                case "version":
                                    algorithm.setVersion(parser.nextText());
                                    break;
                                case "isBuildIn":
                                    algorithm.setIsBuildIn(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            String tagName = parser.getName();
                            // An ls that closes before any Algorithms root has been seen is
                            // dropped, because the list is still null at that point.
                            if (tagName.equals("ls") && algorithmlist != null) {
                                //nvr只允许ipc的算法
                                if (m_dev == null || !m_dev.isNVR()
                                        || m_dev.deviceCapabilitySet.isNvrSupportAlgorithmWithIpcAlgorithm(algorithm.getAlgorithmId())) {
                                    algorithmlist.add(algorithm);
                                }
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The NVR test runs before the traditional-IPC test, so a device that reports both gets "2"; a
     * null device gives "1".
     */
    private String getDeviceType(PlayerDevice m_dev){
        if(m_dev == null)
            return "1";
        if(m_dev.isNVR())
            return "2";
        else{
            if(m_dev.isTraditionalIPC())//传统ipc
                return "4";
            else//zns
                return "1";
        }
    }

    /**
     * 获取某一个算法的具体信息
     */
    public String getTheAlgorithmInfoJson(String algorithmId) {
        // A null id gives an empty string. An id that is not in the list gives the device fields
        // only, with no supportAlgorithm key, and when ids repeat the first match wins.
        if (algorithmId == null) {
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            object.element("sn", this.devSn);
            // nvrSn is read from the PlayerDevice, while sn is the DevSn text parsed from the XML.
            if(this.m_dev != null && this.m_dev.isNVR())
                object.element("nvrSn",this.m_dev.m_dev.getDevSN());
            object.element("firmwareVersion", this.firmwareVersion);
            object.element("availableSize", this.availableSize);
            object.element("deviceType",getDeviceType(m_dev));//1：zns设备（ipc），2：nvr设备，4：传统ipc
            // If no Algorithms root was parsed, the list is null, this loop throws, and the catch
            // returns an empty string; toJson behaves the same way.
            for (AlgorithmInfo temp: this.algorithmlist) {
                if (algorithmId.equals(temp.getAlgorithmId())) {
                    object.element("supportAlgorithm", temp.toJSONObject());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return object.toString();
    }

    /**
     * Writes the same header fields as above, plus every kept algorithm, in XML order, as an array
     * under supportAlgorithm; an empty list gives an empty array.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.element("sn", this.devSn);
            if(this.m_dev != null && this.m_dev.isNVR())
                object.element("nvrSn",this.m_dev.m_dev.getDevSN());
            object.element("firmwareVersion", this.firmwareVersion);
            object.element("availableSize", this.availableSize);
            object.element("deviceType",getDeviceType(m_dev));//1：zns设备（ipc），2：nvr设备，4：传统ipc

            JSONArray array = new JSONArray();
            for (AlgorithmInfo temp : this.algorithmlist) {
                array.add(temp.toJSONObject());
            }
            object.element("supportAlgorithm", array);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }

    public ArrayList<AlgorithmInfo> getAlgorithmlist() {
        return algorithmlist;
    }

    public String getDevSn() {
        return devSn;
    }
}
