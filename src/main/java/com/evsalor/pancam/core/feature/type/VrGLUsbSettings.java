/*
 * Stores USB connection parameters (bulk, vendor ID, product ID and file descriptor) together with
 * stream settings. It converts them to and from a JSON object, in which the stream settings are
 * embedded as their own JSON string under "streamingSettings". Only the file descriptor and the
 * stream settings have setters, so the other fields are fixed after construction.
 */
package com.evsalor.pancam.core.feature.type;

import org.json.JSONException;

import org.json.JSONObject;

public class VrGLUsbSettings {

    private int bulk;
    private int vendorID;
    private int productID;
    private int fileDescriptor;

    private VrGLStreamSettings streamSettings;

    public VrGLUsbSettings(int bulk, int vendorID, int productID, int fileDescriptor) {
        this.bulk = bulk;
        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fileDescriptor;

        // Starts from the default stream settings, so an object built by this constructor always
        // has non-null settings until setStreamSettings replaces them.
        streamSettings = new VrGLStreamSettings();
    }

    public static VrGLUsbSettings fromString(String text) {
        JSONObject root = null;
        try {
            root = new JSONObject(text);
            int bulk = root.getInt("bulk");
            int vendorID = root.getInt("vendorID");
            int productID = root.getInt("productID");
            int fileDescriptor = root.getInt("fileDescriptor");
            // All five keys are required, and any one that is missing leads to a null result.
            String streamSettingStr = root.getString("streamingSettings");
            // VrGLStreamSettings.fromString returns null on bad nested JSON. Here that null is
            // stored as the stream settings instead of failing the whole parse.
            VrGLStreamSettings streamSettings = VrGLStreamSettings.fromString(streamSettingStr);
            VrGLUsbSettings usbSettings = new VrGLUsbSettings(bulk,
                    vendorID, productID, fileDescriptor);
            usbSettings.setStreamSettings(streamSettings);
            return usbSettings;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("bulk", bulk);
            root.put("vendorID", vendorID);
            root.put("productID", productID);
            root.put("fileDescriptor", fileDescriptor);
            // The nested settings are written as a string, which matches the getString read in
            // fromString.
            root.put("streamingSettings", streamSettings.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return root.toString();
    }


    public int getBulk() {
        return bulk;
    }

    public int getFileDescriptor() {
        return fileDescriptor;
    }

    public int getProductID() {
        return productID;
    }

    public VrGLStreamSettings getStreamSettings() {
        return streamSettings;
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public void setStreamSettings(VrGLStreamSettings streamSettings) {
        this.streamSettings = streamSettings;
    }

}
