/*
 * Holds the connection details and reported state of one device as a mutable record, with the same
 * fields and accessors as RPDevice but without its product type, customize type and chip id or
 * their constants. The constructor fixes uid, password, sid, ip and port, the status fields start
 * from their initializers, and each setter overwrites its field without checks.
 */
package com.rp.rptool.model;

public class V3RPDevice {
    /**
     * Kept only as a constant; the constructor stores whatever password it receives.
     */
    public static final String DEFAULT_PWD = "12345";

    private String uid;
    private String password;
    private int sid;
    private String ip;
    private int port;

    private String firmware_version;
    /**
     * record_switch, slowgraphy and take_photo start at zero and dev_type at one; firmware_version
     * stays null and both sizes zero until their setters run.
     */
    private int record_switch = 0;
    private int slowgraphy = 0;
    private long size_total;
    private long size_left;
    private int dev_type = 1;
    private int take_photo = 0;

    /**
     * No argument is checked, so a null uid, password or ip is stored as is.
     */
    public V3RPDevice(String uid, String pwd, int sid, String ip, int port) {
        this.uid = uid;
        this.password = pwd;
        this.sid = sid;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        // Lists only the five constructor fields, password included, and leaves out firmware,
        // sizes and flags.
        return "V3RPDevice [uid=" + uid + ", password=" + password + ", sid=" + sid
                + ", ip=" + ip + ", port=" + port + "]";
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
