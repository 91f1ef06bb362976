/*
 * A Room entity for the t_firmware_version table, holding one firmware record per device model.
 * The model column is the non-null primary key, so a bean with an existing model maps onto that
 * model's row. Every column, including the file size and the date, is stored as a String, and it
 * is Serializable so that whole records can be passed around.
 */
package com.altavan.sportdv.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "t_firmware_version")
public class FirmwareVersionBean implements Serializable {

    /**
     * Prints only six of the fields: min_version_name and otaLog are left out, so two beans that
     * differ only in those two fields print the same text.
     */
    @Override
    public String toString() {
        return "FirmwareVersionBean{" +
                "model='" + model + '\'' +
                ", version_name='" + version_name + '\'' +
                ", src='" + src + '\'' +
                ", md5check='" + md5check + '\'' +
                ", modify_date='" + modify_date + '\'' +
                ", fileSize='" + fileSize + '\'' +
                '}';
    }

    /**
     * Room needs the primary key to be non-null, so a bean must have setModel called with a value
     * before it is inserted.
     */
    @NonNull
    @PrimaryKey
    private String model;
    private String version_name;
    private String min_version_name;
    private String src;
    private String md5check;
    private String modify_date;
    /**
     * Kept as text like every other field here, so any size comparison or arithmetic needs the
     * caller to parse it first.
     */
    private String fileSize;

    private String otaLog;

    public String getFileSize() {
        return fileSize;
    }

    public String getMd5check() {
        return md5check;
    }

    public String getMin_version_name() {
        return min_version_name;
    }

    public String getModel() {
        return model;
    }

    public String getModify_date() {
        return modify_date;
    }

    public String getOtaLog() {
        return otaLog;
    }

    public String getSrc() {
        return src;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5check(String md5check) {
        this.md5check = md5check;
    }

    public void setMin_version_name(String min_version_name) {
        this.min_version_name = min_version_name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    public void setOtaLog(String otaLog) {
        this.otaLog = otaLog;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
