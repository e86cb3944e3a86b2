/*
 * Wraps an algorithm code with a display label that is chosen once, when the object is built, from
 * localized app strings; the class implements Serializable and has no setters, so the code and
 * label stay as constructed.
 */
package com.ixletro.app.ixletro.model;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

import java.io.Serializable;

public class AlgorithmConfigEntranceItem implements Serializable {
    private String algorithmId;
    private String algorithmName;

    public AlgorithmConfigEntranceItem(String algorithmId) {
        this.algorithmId = algorithmId;
        this.algorithmName = getAlgorithmNameWithId(algorithmId);
    }

    /**
     * LP and ILP share the license-plate label and HA and IHA share the high-altitude label; a
     * null code or any other code gives an empty string.
     */
    public String getAlgorithmNameWithId(String algorithmId) {
        if (algorithmId == null) {
            return "";
        }

        switch (algorithmId) {
            case "LP":
            case "ILP":
                return Global.m_res.getString(R.string.tps_alarm_licenseplate_on);
            case "HA":
            case "IHA":
                return Global.m_res.getString(R.string.High_altitude_parabolic);
        }
        return "";

    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
