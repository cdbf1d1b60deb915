package com.galvatix.xiaozhuanmx.bean;

/**
 * A row of the school list: either a section header (isLabel, with its label text) or a
 * SchoolBean.
 */
public class SchoolBase {
    public boolean isLabel;
    public String label;

    public boolean isLabel() {
        return isLabel;
    }

    public void setLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
