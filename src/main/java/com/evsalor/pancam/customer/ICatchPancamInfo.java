package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.jni.JPancamInfo;
import com.evsalor.pancam.core.util.VrLogger;

/**
 * 信息接口类。
 * <p>
 * ICatchPancamInfo 实例由 {@link ICatchPancamSession} 分配。
 * </p>
 */
public final class ICatchPancamInfo {
    private int sessionID;

    /**
     * The session ID is only stored and logged here.
     */
    public ICatchPancamInfo(int sessionID) {
        this.sessionID = sessionID;
        VrLogger.logI("info", "sessionID: " + sessionID);
    }

    /**
     * 获取 SDK 版本。
     *
     * @return SDK 版本。
     */
    public static String getSDKVersion() {
        // Static, so the version can be read without creating a session.
        return JPancamInfo.getSDKVersion_Jni();
    }
}
