package com.altavan.sportdv.bean;

/**
 * One account configuration entry (for example the S3 upload key and secret).
 */
public class AccountConfig {
    private String configKey;
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
