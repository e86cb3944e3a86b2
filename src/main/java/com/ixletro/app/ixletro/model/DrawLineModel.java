/*
 * Serializable value object for the cross-line alarm drawing data a device reports: alarm count,
 * line count, resolution text, the limit on coordinate groups and the current coordinate groups as
 * text. The constructor sets every field and the setters allow later edits. No field is checked
 * against another, so lineCoordinatesNum can exceed maxCoordinateCapability.
 */
package com.ixletro.app.ixletro.model;

import java.io.Serializable;

/**
 * 设备获取展示越界算法画线数据
 *
 */

public class DrawLineModel implements Serializable {

    /**
     * Arguments follow the field order; lineCoordinates is stored as given, without any parsing of
     * its format.
     */
    public DrawLineModel(int showAlarmCount, int showAlarmLine, String videoResolution, int maxCoordinateCapability, int lineCoordinatesNum, String lineCoordinates) {
        this.showAlarmCount = showAlarmCount;
        this.showAlarmLine = showAlarmLine;
        this.videoResolution = videoResolution;
        this.maxCoordinateCapability = maxCoordinateCapability;
        this.lineCoordinatesNum = lineCoordinatesNum;
        this.lineCoordinates = lineCoordinates;
    }

    /**
     * 报警次数
     */
    private int showAlarmCount;
    /**
     * 线的数量
     */
    private int showAlarmLine;
    /**
     * 分辨率 720P
     */
    private String videoResolution;
    /**
     * 支持线坐标点最大组数
     */
    private int maxCoordinateCapability;
    /**
     * 线坐标点的组数
     */
    private int lineCoordinatesNum;
    /**
     * 线坐标
     */
    private String lineCoordinates;

    public int getShowAlarmCount() {
        return showAlarmCount;
    }

    public void setShowAlarmCount(int showAlarmCount) {
        this.showAlarmCount = showAlarmCount;
    }

    public int getShowAlarmLine() {
        return showAlarmLine;
    }

    public void setShowAlarmLine(int showAlarmLine) {
        this.showAlarmLine = showAlarmLine;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public int getMaxCoordinateCapability() {
        return maxCoordinateCapability;
    }

    public void setMaxCoordinateCapability(int maxCoordinateCapability) {
        this.maxCoordinateCapability = maxCoordinateCapability;
    }

    public int getLineCoordinatesNum() {
        return lineCoordinatesNum;
    }

    public void setLineCoordinatesNum(int lineCoordinatesNum) {
        this.lineCoordinatesNum = lineCoordinatesNum;
    }

    public String getLineCoordinates() {
        return lineCoordinates;
    }

    public void setLineCoordinates(String lineCoordinates) {
        this.lineCoordinates = lineCoordinates;
    }
}
