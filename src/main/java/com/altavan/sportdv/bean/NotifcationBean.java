/*
 * Plain holder for one notification message: ids, type, title, body, link path, receiver, state
 * and pull time, each with a getter and setter and no other logic.
 */
package com.altavan.sportdv.bean;

public class NotifcationBean {

    private int id;
    /**
     * msgType and state are plain ints; this class gives their values no meaning.
     */
    private int msgType;
    private String msgTitle;
    private String msgContext;
    private String detailPath;
    private String receiveUid;
    private int state;
    /**
     * Kept as a String; nothing here parses it as a time.
     */
    private String pullTime;

    public String getDetailPath() {
        return detailPath;
    }

    public int getId() {
        return id;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPullTime() {
        return pullTime;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public int getState() {
        return state;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPullTime(String pullTime) {
        this.pullTime = pullTime;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
