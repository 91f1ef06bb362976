/*
 * Holds the connection details and reported state of one device as a mutable record. The
 * constructor fixes uid, password, sid, ip and port, and the other fields keep their initial
 * values until a caller sets them. Each getter returns its stored field and each setter overwrites
 * it with no checks, so null strings and any int or long value are accepted. Product type and chip
 * id are plain strings whose starting values come from the class constants.
 */
package com.rp.rptool.model;

public class RPDevice {
    public static final String PRODUCT_TYPE_V5 = "Dv";
    public static final String PRODUCT_TYPE_V5_TP = "Dv-Tp";
    public static final String CHIP_ID_V5 = "V5";
    public static final String CHIP_ID_V316 = "V316";
    /**
     * The constructor stores the password it is given; this default is not applied by any code in
     * this class.
     */
    public static final String DEFAULT_PWD = "12345";
    public static final String CUSTOMIZE_TYPE_V3H3 = "V3H-3";

    private String uid;
    private String password;
    private int sid;
    private String ip;
    private int port;

    private String firmware_version;
    /**
     * record_switch, slowgraphy and take_photo start at zero and dev_type at one, while
     * firmware_version stays null and both sizes stay zero until set.
     */
    private int record_switch = 0;
    private int slowgraphy = 0;
    private long size_total;
    private long size_left;
    private int dev_type = 1;
    private int take_photo = 0;

    /**
     * New instances start with PRODUCT_TYPE_V5 as product type, an empty customize type and
     * CHIP_ID_V316 as chip id; the setters replace these without checking them against the
     * constants.
     */
    private String producttype = PRODUCT_TYPE_V5;
    private String customizetype = "";
    private String chipid = CHIP_ID_V316;


    public RPDevice(String uid, String pwd, int sid, String ip, int port) {
        this.uid = uid;
        this.password = pwd;
        this.sid = sid;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        // Only the five constructor fields appear, so firmware, sizes, flags and type strings are
        // not shown; the password is printed as stored.
        return "RPDevice [uid=" + uid + ", password=" + password + ", sid=" + sid
                + ", ip=" + ip + ", port=" + port + "]";
    }

    public String getChipid() {
        return chipid;
    }

    public String getCustomizetype() {
        return customizetype;
    }

    public int getDev_type() {
        return dev_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getProducttype() {
        return producttype;
    }

    public int getRecord_switch() {
        return record_switch;
    }

    public int getSid() {
        return sid;
    }

    public long getSize_left() {
        return size_left;
    }

    public long getSize_total() {
        return size_total;
    }

    public int getSlowgraphy() {
        return slowgraphy;
    }

    public int getTake_photo() {
        return take_photo;
    }

    public String getUid() {
        return uid;
    }

    public void setChipid(String chipid) {
        this.chipid = chipid;
    }

    public void setCustomizetype(String customizetype) {
        this.customizetype = customizetype;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public void setRecord_switch(int record_switch) {
        this.record_switch = record_switch;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSize_left(long size_left) {
        this.size_left = size_left;
    }

    public void setSize_total(long size_total) {
        this.size_total = size_total;
    }

    public void setSlowgraphy(int slowgraphy) {
        this.slowgraphy = slowgraphy;
    }

    public void setTake_photo(int take_photo) {
        this.take_photo = take_photo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
