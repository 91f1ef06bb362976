/*
 * Plain holder for a firmware upgrade report: the version before and after, device model, phone
 * type, token and an upgrade flag, with getters and setters only.
 */
package com.altavan.sportdv.bean;

public class OTAReport {

    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * going through the setters.
     */
    String beforeVersionName;
    int mobileType;
    String model;
    String token;
    /**
     * An int flag whose values this class does not interpret.
     */
    int upgradeFlag;
    String versionName;

    public String getBeforeVersionName() {
        return beforeVersionName;
    }

    public int getMobileType() {
        return mobileType;
    }

    public String getModel() {
        return model;
    }

    public String getToken() {
        return token;
    }

    public int getUpgradeFlag() {
        return upgradeFlag;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setBeforeVersionName(String beforeVersionName) {
        this.beforeVersionName = beforeVersionName;
    }

    public void setMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
