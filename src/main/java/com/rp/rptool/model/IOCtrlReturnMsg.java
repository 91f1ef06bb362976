package com.rp.rptool.model;

/**
 * A reply or event from the camera: the session, the reply type and its payload.
 */
public class IOCtrlReturnMsg extends IOCtrlMessage {

    public IOCtrlReturnMsg(int sid, int IOCTRLType, byte[] data, int len) {
        super(sid, IOCTRLType, data, len);
    }

    public int getIOCTRLType() {
        return getIOCtrlType();
    }
}
