package com.rp.rptool.model;

/**
 * A reply or event from the camera: the session, the reply type and its payload.
 */
public class IOCtrlReturnMsg {
    private final int sid;
    private final int IOCTRLType;
    private final byte[] data;
    private final int len;

    public IOCtrlReturnMsg(int sid, int IOCTRLType, byte[] data, int len) {
        this.sid = sid;
        this.IOCTRLType = IOCTRLType;
        this.data = data;
        this.len = len;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCTRLType() {
        return IOCTRLType;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }

    @Override
    public String toString() {
        return "IOCtrlReturnMsg{sid=" + sid + ", type=" + IOCTRLType + ", len=" + len + "}";
    }
}
