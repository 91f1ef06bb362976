// Stand-in for the RP camera tool (a native library): commands are accepted and no camera answers; the file database is fetched over HTTP.
package com.rp.rptool.util;

import android.content.Context;

import com.rp.api.RPToolUtil;
import com.rp.rptool.model.IOCtrlMessage;
import com.rp.rptool.model.V3RPDevice;

/**
 * The V3 RP camera tool: search, connection and IOCtrl messages go to the native tool, which is
 * not there, so nothing answers them.
 */
public class V3RPToolUtil {

    private static final V3RPToolUtil INSTANCE = new V3RPToolUtil();

    private V3RPDevice device;

    public static V3RPToolUtil getInstance() {
        return INSTANCE;
    }

    public void initApp(Context context) {
    }

    public void initTool() {
    }

    public void deinitTool() {
    }

    public V3RPDevice getDevice() {
        return device;
    }

    public void setDevice(V3RPDevice device) {
        this.device = device;
    }

    public int getDeviceSid() {
        return device == null ? -1 : device.getSid();
    }

    public void sendSearchDevice() {
    }

    public void sendConnectDevice(String uid, String password) {
    }

    public void sendDisConnectDevice() {
    }

    public void sendIOCtrlMsg(IOCtrlMessage message) {
    }

    public void sendStartVideo(RPVideoViewHelper videoViewHelper) {
    }

    public void sendStopVideo() {
    }

    private RPToolUtil.RPToolCallbackListener callbackListener;

    public void setCallbackListener(RPToolUtil.RPToolCallbackListener listener) {
        this.callbackListener = listener;
    }
}
