/*
 * Holds the camera's IP address and an optional local IP address, and round-trips them through a
 * JSON string with toString and fromString. prepareTransport and destroyTransport do no work and
 * always return true, so the object only carries these two values.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * 以太网传输方式。
 * <p>
 * 该传输方式用于以太网相机。
 * </p>
 */
public class ICatchINETTransport implements ICatchITransport {
    private String ipAddress;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String localIpAddress;

    /**
     * 创建一个新的 ICatchINETTransport 实例。
     *
     * @param ipAddress 相机ip。
     */
    public ICatchINETTransport(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public static ICatchINETTransport fromString(String ichINETTransportString) {
        try {
            JSONObject jsonObject = new JSONObject(ichINETTransportString);
            // getString makes ipAddress required, so a missing key throws JSONException.
            String ipAddress = jsonObject.getString("ipAddress");
            // optString with a null fallback gives null, not an exception, when localIpAddress is
            // absent.
            String localIpAddress = jsonObject.optString("localIpAddress", null);
            return new ICatchINETTransport(ipAddress, localIpAddress);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing ipAddress ends in null, so callers must check the
            // result.
            return null;
        }
    }


    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ipAddress", ipAddress);
            // Android's JSONObject.put removes the key when the value is null, so a transport
            // without a local address serializes as only {"ipAddress":...}. fromString then reads
            // it back as null.
            jsonObject.put("localIpAddress", localIpAddress);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一个新的 ICatchINETTransport 实例。
     *
     * @param ipAddress      相机ip。
     * @param localIpAddress 用于与相机通信的设备的ip。
     */
    public ICatchINETTransport(String ipAddress, String localIpAddress) {
        this.ipAddress = ipAddress;
        this.localIpAddress = localIpAddress;
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return true;
    }

    /**
     * 获取相机Ip。
     *
     * @return 相机ip。
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * 获取设备的 Ip。
     *
     * @return 用于与相机通信的设备的ip。
     */
    public String getLocalIpAddress() {
        return localIpAddress;
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        return true;
    }
}
