package com.evsalor.reliant.customer.type;

/**
 * The stream a preview asks the camera for.
 */
public interface ICatchStreamParam {
    int getWidth();

    int getHeight();

    int getBitRate();

    int getFrameRate();

    int getCodec();

    int getTransportType();

    String getCmdLineParam();
}
