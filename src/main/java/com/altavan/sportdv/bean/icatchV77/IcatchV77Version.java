/*
 * Holds a set of identifying strings and numbers as a mutable bean with one getter and setter per
 * field and no validation or derived values.
 */
package com.altavan.sportdv.bean.icatchV77;

public class IcatchV77Version {

    private String bssid;
    /**
     * Int fields start at 0 and string fields at null until set, so a reader cannot tell an unset
     * camnum, curcamid or wifireboot from a stored 0.
     */
    private int camnum;
    private int curcamid;
    /**
     * The version strings are kept exactly as given; nothing here parses or compares them, so any
     * ordering of versions is left to the caller.
     */
    private String hwver;
    private String otaver;
    private String softver;
    private String ssid;
    private String uuid;
    private int wifireboot;

    public String getBssid() {
        return bssid;
    }

    public int getCamnum() {
        return camnum;
    }

    public int getCurcamid() {
        return curcamid;
    }

    public String getHwver() {
        return hwver;
    }

    public String getOtaver() {
        return otaver;
    }

    public String getSoftver() {
        return softver;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWifireboot() {
        return wifireboot;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCamnum(int camnum) {
        this.camnum = camnum;
    }

    public void setCurcamid(int curcamid) {
        this.curcamid = curcamid;
    }

    public void setHwver(String hwver) {
        this.hwver = hwver;
    }

    public void setOtaver(String otaver) {
        this.otaver = otaver;
    }

    public void setSoftver(String softver) {
        this.softver = softver;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWifireboot(int wifireboot) {
        this.wifireboot = wifireboot;
    }
}
