/*
 * Builds the list of algorithm entry tiles from JSON text, despite the method name. Algorithms in
 * use come first, then cloud-side and then device-side algorithms that are not yet installed. The
 * list is cut to maxAlgorithmEntranceCount, and a final "more" entry is appended. Each entry comes
 * from the package-private constructor, which reads the name, detail URL, icon URL, code and open
 * status of one JSON object.
 */
package com.ixletro.app.ixletro.model;

import android.util.Log;

import com.ixletro.app.ixletro.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlgorithmEntranceInfo {
    private static final String TAG = AlgorithmEntranceInfo.class.getName();
    private String algorithmName;
    private String algorithmDetailUrl;
    private String algorithmIconUrl;
    private String algorithmId;
    /**
     * Filled from the openStatus field; a false value marks a cloud-side or device-side algorithm
     * as still needing install, which is what lets it into the list.
     */
    private boolean installStatus;//是否安装该算法

    /**
     * A public, mutable static that caps the entries kept before the "more" entry, so the returned
     * list holds at most this many entries plus one.
     */
    public static int maxAlgorithmEntranceCount = 3;

    /**
     * If the response has no "data" key, the result is an empty list. Any JSONException, including
     * a missing usingAlgorithms, cloudSideAlgorithms, deviceSideAlgorithms or more key, is
     * printed, and the entries collected so far are returned.
     */
    public static ArrayList<AlgorithmEntranceInfo> getAlgorithmEntranceInfoArrayListFromXml(String jsonData) {
        ArrayList<AlgorithmEntranceInfo> algorithmEntranceInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Log.i(TAG,"getAlgorithmEntranceInfoArrayListFromXml: "+jsonObject.toString());
            JSONObject dataJSONObject = null;
            if(jsonObject.has("data"))
                dataJSONObject = jsonObject.getJSONObject("data");
            if(dataJSONObject != null){
                // In-use entries are added whatever their install status, and they go first, so
                // they are the last to be dropped by the cap below.
                JSONArray useAlgorithmArray = dataJSONObject.getJSONArray("usingAlgorithms");
                Log.i(TAG,"getAlgorithmEntranceInfoArrayListFromXml: usingAlgorithms = "+useAlgorithmArray.toString());

                if (useAlgorithmArray != null) {
                    for (int i = 0; i < useAlgorithmArray.length(); i++) {
                        JSONObject curObj = useAlgorithmArray.getJSONObject(i);
                        AlgorithmEntranceInfo algorithmEntranceInfo = new AlgorithmEntranceInfo(curObj);
                        algorithmEntranceInfos.add(algorithmEntranceInfo);
                    }
                }

                JSONArray cloudSideAlgorithmsArray = dataJSONObject.getJSONArray("cloudSideAlgorithms");
                if (cloudSideAlgorithmsArray != null) {
                    for (int i = 0; i < cloudSideAlgorithmsArray.length(); i++) {
                        JSONObject curObj = cloudSideAlgorithmsArray.getJSONObject(i);
                        AlgorithmEntranceInfo algorithmEntranceInfo = new AlgorithmEntranceInfo(curObj);
                        // Only entries whose openStatus is false are added; installed cloud-side
                        // algorithms are skipped.
                        if(!algorithmEntranceInfo.isInstallStatus())//需要安装
                            algorithmEntranceInfos.add(algorithmEntranceInfo);
                    }
                }


                JSONArray deviceSideAlgorithmsArray = dataJSONObject.getJSONArray("deviceSideAlgorithms");
                if (deviceSideAlgorithmsArray != null) {
                    for (int i = 0; i < deviceSideAlgorithmsArray.length(); i++) {
                        JSONObject curObj = deviceSideAlgorithmsArray.getJSONObject(i);
                        AlgorithmEntranceInfo algorithmEntranceInfo = new AlgorithmEntranceInfo(curObj);
                        if(!algorithmEntranceInfo.isInstallStatus())//需要安装
                        algorithmEntranceInfos.add(algorithmEntranceInfo);
                    }
                }


                // Removes entries from the tail so the earliest survive: with 5 entries and a cap
                // of 3, i runs 4 then 3, leaving indices 0 to 2.
                if (algorithmEntranceInfos.size()>maxAlgorithmEntranceCount){
                    for (int i=algorithmEntranceInfos.size()-1;i>maxAlgorithmEntranceCount-1;i--){
                        algorithmEntranceInfos.remove(i);
                    }
                }


                // The "more" entry is appended after trimming, so it never counts against the cap.
                JSONObject moreObject = dataJSONObject.getJSONObject("more");
                AlgorithmEntranceInfo moreAlgorithmEntrance = new AlgorithmEntranceInfo(moreObject);
                algorithmEntranceInfos.add(moreAlgorithmEntrance);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return algorithmEntranceInfos;
    }

    /**
     * Reads the keys in a fixed order, and the first missing key stops the rest: if "iconUrl" is
     * absent, the icon URL and code stay null and installStatus stays false.
     */
    AlgorithmEntranceInfo(JSONObject json) {
        Log.i(TAG,"AlgorithmEntranceInfo: ="+json.toString());
        try {
            this.algorithmName = json.getString("name");
            this.algorithmDetailUrl = json.getString("url");
            this.algorithmIconUrl = json.getString("iconUrl");
            this.algorithmId = json.getString("code");
            this.installStatus = Global.StringToBoolean(json.getString("openStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getAlgorithmName() {
        return algorithmName;
    }

    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmDetailUrl() {
        return algorithmDetailUrl;
    }

    public void setAlgorithmDetailUrl(String algorithmDetailUrl) {
        this.algorithmDetailUrl = algorithmDetailUrl;
    }

    public String getAlgorithmIconUrl() {
        return algorithmIconUrl;
    }

    public void setAlgorithmIconUrl(String algorithmIconUrl) {
        this.algorithmIconUrl = algorithmIconUrl;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public boolean isInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(boolean installStatus) {
        this.installStatus = installStatus;
    }
}
