/*
 * Plain mutable record for one file entry. It holds a type, an ID, a camera id, a file name, a
 * thumbnail path, a numeric size and a time, plus a sub-file name and its size as a string. It has
 * no logic: every getter returns its field and every setter overwrites it. Object fields are null
 * and numbers are zero until set.
 */
package com.altavan.sportdv.bean.device;

public class Ek7000ProDBModel {
    private int type;
    private String subfileSize;
    private String subfilename;
    private String ID;
    private String camId;
    private int time;
    private String fileName;
    private String thumbpath;
    /**
     * size is a long while subfileSize is a String, so comparing them needs the string parsed
     * first.
     */
    private long size;

    public String getCamId() {
        return camId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getID() {
        return ID;
    }

    public long getSize() {
        return size;
    }

    public String getSubfileSize() {
        return subfileSize;
    }

    public String getSubfilename() {
        return subfilename;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setCamId(String camId) {
        this.camId = camId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubfileSize(String subfileSize) {
        this.subfileSize = subfileSize;
    }

    public void setSubfilename(String subfilename) {
        this.subfilename = subfilename;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
