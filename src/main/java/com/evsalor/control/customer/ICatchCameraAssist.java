package com.evsalor.control.customer;

/**
 * Firmware update through a session.
 */
public interface ICatchCameraAssist {
    boolean updateFw(ICatchCameraSession session, String filePath);
}
