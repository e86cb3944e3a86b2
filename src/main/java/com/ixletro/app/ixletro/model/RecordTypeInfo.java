/*
 * Pairs an integer record type with a checked flag; a new instance starts unchecked with type 0.
 */
package com.ixletro.app.ixletro.model;

public class RecordTypeInfo {
    /**
     * 是否选中
     */
    private boolean bChecked;

    /**
     * 类型
     */
    private int nType;

    public boolean getChecked() {
        return bChecked;
    }

    public void setChecked(boolean checked) {
        this.bChecked = checked;
    }

    public int getType() {
        return nType;
    }

    public void setType(int type) {
        this.nType = type;
    }
}
