/*
 * Describes one algorithm reported by a device: its id, install flag, use status, version and
 * built-in marker. A parser fills the fields one by one through the setters, and toJSONObject
 * turns them into a net.sf.json object.
 */
package com.ixletro.app.ixletro.model;

import net.sf.json.JSONObject;

public class AlgorithmInfo {
    private String algorithmId;
    private boolean install;
    private String useStatus;
    private String version;
    private String isBuildIn;

    public static final String Ixletro_AI_LP = "LP"; //车牌
    public static final String Ixletro_AI_ILP = "ILP";
    public static final String Ixletro_AI_HA = "HA";//高空抛物
    public static final String Ixletro_AI_IHA = "IHA";

    /**
     * Returns true only for the four codes declared above; a null id or any other id gives false.
     */
    public boolean isConfiguredAlgorithm(){
        //暂时只需要这几个算法配置
        if(algorithmId == null){
            return false;
        }
        switch (algorithmId){
            case Ixletro_AI_HA:
            case Ixletro_AI_IHA:
            case Ixletro_AI_ILP:
            case Ixletro_AI_LP:
                return true;
            default: return false;
        }

    }

    /**
     * useStatus is not written out. The install flag becomes "1" or "0", and null fields are
     * passed through as they are. Any exception is printed, and the partly filled object is still
     * returned.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("algorithmId", algorithmId);
            object.put("installStatus", this.install ? "1" : "0");
            object.put("version", version);
            object.put("isBuildIn",isBuildIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIsBuildIn(String isBuildIn) {
        this.isBuildIn = isBuildIn;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public boolean getInstall() {
        return install;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public String getVersion() {
        return version;
    }

    public String getIsBuildIn() {
        return isBuildIn;
    }
}
