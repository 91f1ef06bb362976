/*
 * Describes one settings entry for display: an id, a display name, an optional Params choice, an
 * icon, a description, the enabled, select and gray flags, and three int categories. The
 * categories take the SOURCE_TYPE_, GROUP_ and UI_TYPE_ constants. The nested IntDef annotations
 * have SOURCE retention, so lint can flag other values at compile time but nothing checks them at
 * runtime. The accessors rename fields: getKey and setKey use settingId, and getDisplayName and
 * setDisplayName use name. sourceType and sequence are marked deprecated.
 */
package com.altavan.sportdv.bean.device;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Setting {
    /**
     * The three constant groups use separate ranges, 101-103, 201-204 and 301-304. A value taken
     * from the wrong group therefore matches no constant of the intended one.
     */
    public static final int SOURCE_TYPE_WORK_MODE = 101;
    public static final int SOURCE_TYPE_SYSTEM = 102;
    public static final int SOURCE_TYPE_OTHER = 103;


    public static final int GROUP_FRAME = 301;
    public static final int GROUP_SPECIAL = 302;
    public static final int GROUP_FEATURES = 303;
    public static final int GROUP_COMMON = 304;

    public static final int UI_TYPE_LIST = 201;
    public static final int UI_TYPE_SWITCH = 202;
    public static final int UI_TYPE_ALERT_DIALOG = 203;
    public static final int UI_TYPE_TEXT = 204;


    private boolean select;
    /**
     * enabled starts true while select and whetherToGray start false, so a new entry is active,
     * unselected and not grayed until changed.
     */
    private boolean enabled = true;
    private boolean whetherToGray = false;
    /**
     * No constructor sets groupType, so it stays 0, outside the GROUP_ constants, until
     * setGroupType is called.
     */
    @GroupType
    private int groupType;
    @UiType
    private int uiType;
    private String name;
    private int iconRes;
    private String settingDesc;
    @SourceType
    @Deprecated
    private int sourceType;
    @Deprecated
    private int sequence;

    private String settingId;
    private Params params;


    public Setting() {
    }

    public Setting(String settingId) {
        this.settingId = settingId;
    }

    /**
     * Only this constructor sets sourceType. The others leave it at 0, which matches no
     * SOURCE_TYPE_ constant.
     */
    public Setting(String name, String settingId, Params params, @SourceType int sourceType, @UiType int uiType) {
        this.name = name;
        this.settingId = settingId;
        this.params = params;
        this.sourceType = sourceType;
        this.uiType = uiType;
    }

    /**
     * Leaves groupType, iconRes, settingDesc and sourceType at their defaults of 0 or null; set
     * them afterwards with the setters when they are needed.
     */
    public Setting(String name, String settingId, Params params, @UiType int uiType) {
        this.name = name;
        this.settingId = settingId;
        this.params = params;
        this.uiType = uiType;
    }

    public String getDisplayName() {
        return name;
    }

    @GroupType
    public int getGroupType() {
        return groupType;
    }

    public int getIconRes() {
        return iconRes;
    }


    public String getKey() {
        return settingId;
    }

    public Params getParams() {
        return params;
    }

    @Deprecated
    public int getSequence() {
        return sequence;
    }

    public String getSettingDesc() {
        return settingDesc;
    }

    @Deprecated
    @SourceType
    public int getSourceType() {
        return sourceType;
    }

    @UiType
    public int getUiType() {
        return uiType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isWhetherToGray() {
        return whetherToGray;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGroupType(@GroupType int groupType) {
        this.groupType = groupType;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Deprecated
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setKey(String settingId) {
        this.settingId = settingId;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSettingDesc(String settingDesc) {
        this.settingDesc = settingDesc;
    }

    public void setSourceType(@SourceType int sourceType) {
        this.sourceType = sourceType;
    }

    public void setUiType(@UiType int uiType) {
        this.uiType = uiType;
    }

    public void setWhetherToGray(boolean whetherToGray) {
        this.whetherToGray = whetherToGray;
    }

    @IntDef({SOURCE_TYPE_WORK_MODE, SOURCE_TYPE_SYSTEM, SOURCE_TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {

    }

    @IntDef({UI_TYPE_LIST, UI_TYPE_SWITCH, UI_TYPE_ALERT_DIALOG, UI_TYPE_TEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiType {

    }

    @IntDef({GROUP_FRAME, GROUP_SPECIAL, GROUP_FEATURES, GROUP_COMMON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType {

    }
}
