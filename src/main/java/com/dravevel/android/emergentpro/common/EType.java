/*
 * One filter option. Its label (key) and submitted value are fixed at construction, and only the
 * selected flag changes, through InitList and ShowDialog.
 */
package com.dravevel.android.emergentpro.common;

/**
 * 筛选项：显示的名称、提交的值、是否选中
 */
public class EType {
    private String key;
    private String value;
    private boolean select;

    public EType(String key, String value, boolean select) {
        this.key = key;
        this.value = value;
        this.select = select;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
