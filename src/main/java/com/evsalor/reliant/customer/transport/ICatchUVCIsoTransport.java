package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * UVC 等时传输方式。
 *
 */
public class ICatchUVCIsoTransport implements ICatchITransport{

    private int fileDescriptor;
    private int vendorID;
    private int productID;

    /**
     * 创建一个新的 ICatchUVCIsoTransport 实例。
     *
     * @param vendorID 指定 vendorID，这是 USB 设备有效供应商 ID。
     * @param productID 指定 productID，这是 USB 设备有效的产品 ID。
     * @param fileDescriptor 打开 USB 设备并获得文件描述符。
     * @throws IchTransportException
     */
    public ICatchUVCIsoTransport(int vendorID, int productID, int fileDescriptor)
            throws IchInvalidArgumentException, IchTransportException {
        // Only negative vendor or product IDs are rejected. The file descriptor is accepted
        // unchecked.
        if (vendorID < 0 || productID < 0) {
            throw new IchInvalidArgumentException(
                    "The usb device and its connection should not be null.");
        }
        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fileDescriptor;
    }

    /**
     * The keys match toString. A JSONException yields null, but negative IDs still throw
     * IchInvalidArgumentException from the constructor.
     */
    public static ICatchUVCIsoTransport fromString(String ichUVCIsoTransportString)
            throws IchInvalidArgumentException, IchTransportException {
        try {
            JSONObject jsonObject = new JSONObject(ichUVCIsoTransportString);
            int vendorID = jsonObject.getInt("vendorID");
            int productID = jsonObject.getInt("productID");
            int fileDescriptor = jsonObject.getInt("fileDescriptor");
            return new ICatchUVCIsoTransport(vendorID, productID, fileDescriptor);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        // The native release takes no IDs or descriptor, so it does not depend on this object's
        // fields.
        return JUsbTransportCore.release_Jni();
    }

    /**
     * 获取打开的 USB 设备的文件描述符。
     *
     * @return 返回打开的 USB 设备的文件描述符。
     */
    public int getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * 获取 USB 设备的有效产品 ID。
     *
     * @return 返回 USB 设备的有效产品 ID。
     */
    public int getProductID() {
        return productID;
    }

    /**
     * 获取 USB 设备的有效供应商 ID。
     *
     * @return 返回 USB 设备的有效供应商 ID。
     */
    public int getVendorID() {
        return vendorID;
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        // Reads the current field values at call time, so a descriptor set through
        // setFileDescriptor before this call is the one used.
        return JUsbTransportCore.initUvc_Jni(vendorID, productID, "", fileDescriptor);
    }

    /**
     * 设置 USB 设备的文件描述符。
     *
     * @param fileDescriptor 打开的 USB 设备的文件描述符。
     */
    public void setFileDescriptor(int fileDescriptor) {
        // The descriptor can change after construction. prepareTransport and prepareSession use
        // whatever value is set when they are called.
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vendorID", vendorID);
            jsonObject.put("productID", productID);
            jsonObject.put("fileDescriptor", fileDescriptor);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
