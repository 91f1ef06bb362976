/*
 * Describes a stream only through its transport type and a command-line string. The string is
 * streamingParam prefixed with "NET::" when the transport type is 2 and "USB::" otherwise. All
 * other stream properties come back as fixed constants instead of stored values.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.reliant.customer.type.ICatchStreamParam;

public class ICatchGLDefaultStreamParam implements ICatchStreamParam {
    private int transportType;
    private String streamingParam;
    private int streamingPort;

    public ICatchGLDefaultStreamParam(int transportType, String streamingParam, int streamingPort) {
        this.transportType = transportType;
        this.streamingParam = streamingParam;
        this.streamingPort = streamingPort;
    }

    @Override
    public String getCmdLineParam() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For example, type 2 with param "a" gives "NET::a", while any other type gives "USB::a".
        // A null param is appended as the text "null".
        if (transportType == 2) {
            builder.append("NET::");
            builder.append(streamingParam);
        } else {
            builder.append("USB::");
            builder.append(streamingParam);
        }
        return builder.toString();
    }

    @Override
    public int getBitRate() {
        // Bit rate, frame rate, width and height all return -1 here.
        return -1;
    }

    @Override
    public int getCodec() {
        return 255;
    }

    @Override
    public int getFrameRate() {
        return -1;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getTransportType() {
        return transportType;
    }

    @Override
    public int getWidth() {
        return -1;
    }
}
