/*
 * A device notification identified by an integer eventType, which is set in the constructor and
 * can be changed later, together with an optional eventId string and intValue. The constants below
 * are the known type codes, grouped by number: 2xxx for capture and SD card states, 3xxx for the
 * preview and charging, 4xxx for camera busy states, and 5000 for the codec.
 */
package com.altavan.sportdv.event;

public class DeviceEvent {
    /**
     * Compared against the constants below. It holds any int passed in, and the class does not
     * check it against the list.
     */
    private int eventType;
    private String eventId;
    private int intValue;//返回的整型值

    public DeviceEvent(int type) {
        this.eventType = type;
    }

    public static final int START_WORK_MODE = 2001;
    public static final int CAPTURE_COMPLETE = 2003;
    public static final int STOP_WORK_MODE = 2002;
    //SD卡热插拔
    public static final int SDCARD_NOT_READY = 2010;//不可用
    public static final int SDCARD_NOT_EXIST = 2011;//不存在

    public static final int SDCARD_FULL = 2012;//可用但已满

    public static final int DISCONNECT_DEVICE = 2013;

    public static final int SDCARD_LOW_SPEED = 2014;

    public static final int SDCARD_PASS = 2015;

    public static final int SDCARD_REMOVE = 2016;

    public static final int SDCARD_EXCEPTION = 2017;

    /**
     * This code and the next one differ only in their name suffix, and each keeps its own code.
     */
    public static final int RESET_RTSP_8826 = 2018;

    public static final int RESET_RTSP_NOVATEK = 2019;

    // hisi 本地编码器温度太高，停止会停止预览。
    public static final int HISI_HIGH_TEMP_STOP = 2020;

    /**
     * This code and the next one use five digits (20220 and 20221), outside the 2xxx series, yet
     * they still clash with no other constant declared here.
     */
    public static final int LOW_BATTERY = 20220;
    public static final int UPLOAD_FILE_OTA_FAILS_REUPLOAD = 20221;

    //旋转画面
    public static final int ROTATE_PREVIEW = 3000;
    //充电状态变更
    public static final int CHARGE_STATE_CHANGE = 3001;


    // 正在录像的状态，需停止录制后才能拍照
    public static final int STATE_XDV_RECORDING = 4000;
    // 延时拍照
    public static final int STATE_XDV_DELAY_PHOTO = 4002;
    // 延时摄像
    public static final int STATE_XDV_TIME_LABPSE_PHOTO = 4003;

    /**
     * Declared apart from the others, but its value falls in the 2000 range between
     * CAPTURE_COMPLETE (2003) and SDCARD_NOT_READY (2010).
     */
    public static final int TIME_LAPSE_PHOTO_CAPTURE_COMPLETE = 2005;

    public static final int NEED_CHANGE_H264 = 5000;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
}
