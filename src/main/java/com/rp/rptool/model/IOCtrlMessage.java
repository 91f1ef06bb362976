/*
 * Bundles one camera command as values fixed at construction: the session id, the command type,
 * the payload array and a length. IOCtrlReturnMsg reuses it for replies.
 */
package com.rp.rptool.model;

/**
 * A command to the camera: the session, the command type and its payload.
 */
public class IOCtrlMessage {
    private final int sid;
    private final int IOCTRLType;
    private final byte[] data;
    /**
     * Kept as given and not compared with data.length; the array itself is stored and returned by
     * reference.
     */
    private final int len;

    public IOCtrlMessage(int sid, int IOCTRLType, byte[] data, int len) {
        this.sid = sid;
        this.IOCTRLType = IOCTRLType;
        this.data = data;
        this.len = len;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCtrlType() {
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
        return getClass().getSimpleName() + "{sid=" + sid + ", type=" + IOCTRLType + ", len=" + len + "}";
    }
}
