/*
 * Holds one grid cell's data: a fixed preset ID plus a mutable path, time string, section,
 * selection, add-button flag, file count and enabled flag. One constructor fills the path and
 * time; the other fills the selection and enabled state and leaves the time null, which the time
 * getters need set.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.ixletro.Global;

public class MediaGridItem {

	private final String presetID;
	private String path = null;
	private String time = null;
	private int section;
	private boolean isChoosed;
	private boolean isAddButton;
	private int counts;
	private boolean isEnable;

	public MediaGridItem(String presetID, String path, String time) {
		super();
		this.presetID = presetID;
        this.path = path;
		this.time = time;
	}

	public MediaGridItem(String presetID, boolean isChoosed, boolean isEnable) {
		this.presetID = presetID;
		this.isChoosed = isChoosed;
		this.isEnable = isEnable;
	}

	public String getPresetID() {
		return presetID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returns the text before the first space, so "A B" gives "A"; a time with no space is
	 * returned whole.
	 */
	public String getTimeYMD() {
		if (time.contains(" ")) {
			return time.substring(0, time.indexOf(" "));
		}
		return time;
	}

	public String getWeekly() {
		// Parses the time with the pattern "yyyy-MM-dd hh:mm:ss" through Global and passes the
		// resulting date to Global.getWeek.
		return Global.getWeek(Global.getString2Date(time, "yyyy-MM-dd hh:mm:ss"));
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public void setIsChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	public boolean getIsChoosed() {
		return isChoosed;
	}

	public boolean getIsAddButton() {
		return isAddButton;
	}

	public void setIsAddButton(boolean isAddButton) {
		this.isAddButton = isAddButton;
	}

	public int getFileCounts() {
		return counts;
	}

	public void setFileCounts(int counts) {
		this.counts = counts;
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean getIsEnable() {
		return isEnable;
	}
}
