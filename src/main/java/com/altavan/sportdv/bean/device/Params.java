/*
 * Represents one selectable parameter choice: a key, an untyped value and a display label, plus
 * select and gray flags for display state. The accessors rename the fields: getKey and setKey read
 * and write paramsId, while getValidValue and setValidValue read and write value.
 */
package com.altavan.sportdv.bean.device;

public class Params {
    private String displayName;
    private String paramsId;
    /**
     * Typed as Object, so callers must cast the result of getValidValue to whatever type was
     * stored.
     */
    private Object value;
    private boolean select;
    private boolean whetherToGray = false;

    public Params(String paramsId, Object value, String displayName) {
        this.paramsId = paramsId;
        this.value = value;
        this.displayName = displayName;
    }

    /**
     * Label-only form: key and value stay null, so getKey and getValidValue return null for
     * entries built this way.
     */
    public Params(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return paramsId;
    }

    public Object getValidValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isWhetherToGray() {
        return whetherToGray;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKey(String paramsId) {
        this.paramsId = paramsId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setValidValue(Object value) {
        this.value = value;
    }

    public void setWhetherToGray(boolean whetherToGray) {
        this.whetherToGray = whetherToGray;
    }

    @Override
    public String toString() {
        return "Params{" +
                "key='" + paramsId + '\'' +
                ", validValue='" + value + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
