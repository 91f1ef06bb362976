/*
 * Serializable mutable record for one wireless network entry, holding its ssid, an int rssi signal
 * value, a password and a select flag. All fields start null, 0 or false until set.
 */
package com.altavan.sportdv.bean.device;

import java.io.Serializable;

public class SSIDInfo implements Serializable {
    private String ssid;
    private int rssi;
    private String password;
    private boolean select;

    public String getPassword() {
        return password;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }


    public boolean isSelect() {
        return select;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Builds one line of text from all four fields. Null strings print as the word null.
     */
    @Override
    public String toString() {
        return "SSIDInfo{" +
                "ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", password='" + password + '\'' +
                ", select=" + select +
                '}';
    }
}
