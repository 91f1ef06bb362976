package com.evsalor.pancam.customer;

import android.os.Build;

import com.evsalor.pancam.core.feature.ICatchPancamControl;
import com.evsalor.pancam.core.feature.ICatchPancamImage;
import com.evsalor.pancam.core.feature.ICatchPancamPreview;
import com.evsalor.pancam.core.feature.ICatchPancamVideoPlayback;
import com.evsalor.pancam.core.jni.JPancamSession;
import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

/**
 * Pancam Session.
 * <p>
 * ICatchPancamSession 实例允许客户端应用创建多个  Pancam Session。<br>
 * Pancam Session 具有独立的实例来获得特定功能的不同模块。例如, {@link ICatchPancamInfo}, {@link ICatchIPancamImage} 等。
 * </p>
 */
public final class ICatchPancamSession {

    /**
     * Every instance owns a native session. Its ID is created in the constructor and passed to
     * every feature object.
     */
    private int sessionID;
    private ICatchPancamInfo info;
    private ICatchIPancamControl control;
    private ICatchPancamImage image;
    private ICatchPancamPreview preview;
    private ICatchPancamVideoPlayback videoPlayback;

    private ICatchPancamSession() {
        // The native session is created here, before any transport is known. prepareSession binds
        // it to a transport later.
        sessionID = JPancamSession.createSession_Jni();
    }

    /**
     * 给 ICatchPancamSession 实例增加 ICatchIPancamListener 对象。
     *
     * @param listener 当设备状态或者数据改变时，接收通知的监听器。
     * @param enable   开关控制。
     * @return 操作成功返回 true。
     * @throws IchListenerExistsException
     */
    public static boolean addEventListener(int sessionID, ICatchIPancamListener listener, boolean enable) throws IchListenerExistsException {
        // A new CoreEventListener wrapper is built on every call. The native side keys the
        // listener by listener.hashCode(), not by the wrapper.
        CoreEventListener eventListener = new CoreEventListener(listener);
        return JPancamSession.addEventListener_Jni(
                sessionID,
                eventListener,
                listener.hashCode(),
                enable);
    }

    /**
     * 获取一个新的 ICatchPancamSession 实例。
     *
     * @return 一个新的 ICatchPancamSession 实例。
     */
    public static ICatchPancamSession createSession() {
        return new ICatchPancamSession();
    }

    /**
     * 从 ICatchPancamSession 实例移除 ICatchIPancamListener。
     *
     * @param listener 需要移除的 ICatchIPancamListener 实例。
     * @param enable   开关控制。
     * @return 操作成功时为真（true）。
     * @throws IchListenerNotExistsException
     */
    public static boolean delEventListener(int sessionID, ICatchIPancamListener listener, boolean enable) throws IchListenerNotExistsException {
        // Removal matches only on hashCode. The listener passed here must have the same hashCode
        // as the one added. A null listener throws NullPointerException.
        return JPancamSession.removeEventListener_Jni(sessionID, listener.hashCode(), enable);
    }

    /**
     * 销毁 ICatchPancamSession 对象。
     * <p>
     * 销毁 ICatchPancamSession 对象。
     * 销毁顺序依次为 ICatchPancamInfo, ICatchIPancamControl, ICatchPancamImage, ICatchPancamPreview,
     * ICatchPancamVideoPlayback。
     * </p>
     *
     * @return true代表 ICatchPancamSession 销毁成功, 反之则为false。
     * @throws IchInvalidSessionException 无效的 Session 异常。
     */
    public boolean destroySession() throws IchInvalidSessionException {
        // The Java feature objects are released before the native session is destroyed. This way
        // none of them touches a session that is already gone.
        info = null;
        control = null;
        if (image != null) {
            image.releaseResource();
            image = null;
        }
        if (preview != null) {
            preview.releaseResource();
            preview = null;
        }
        if (videoPlayback != null) {
            videoPlayback.releaseResource();
            videoPlayback = null;
        }
        // The result of destroySession_Jni is not checked. This method always returns true.
        JPancamSession.destroySession_Jni(sessionID);
        return true;
    }

    @Override
    public void finalize() {
        // Any throwable from super.finalize is caught, so deleteSession_Jni still runs.
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // deleteSession_Jni runs at garbage collection, separately from destroySession_Jni in
        // destroySession.
        JPancamSession.deleteSession_Jni(sessionID);
    }

    /**
     * 使用 {@link ICatchITransport} 和显示区域的参数 {@link ICatchGLColor} 和
     * {@link ICatchGLDisplayPPI} 来准备 ICatchPancamSession。
     *
     * @param transport  用来传输的 {@link ICatchITransport}。
     * @param glColor    用来预览的显示区域的颜色。
     * @param glDisplay  用来预览的显示区域的 PPI。
     * @return 操作成功时为真（true）。
     * @throws IchTransportException
     */
    public boolean prepareSession(ICatchITransport transport, ICatchGLColor glColor,
                                  ICatchGLDisplayPPI glDisplay) throws IchTransportException {
        VrLogger.logI("SystemInfo", "Model: " + android.os.Build.MODEL); // 手机型号
        VrLogger.logI("SystemInfo", "API level: " + android.os.Build.VERSION.SDK_INT); // SDK 版本
        VrLogger.logI("SystemInfo", "Android version: " + android.os.Build.VERSION.RELEASE); // 获取系统版本

        // Only four transport types are accepted. Any other type, including a null transport,
        // reaches the final else and throws IchTransportException.
        if (transport instanceof ICatchINETTransport) {
            String ipAddress = ((ICatchINETTransport) transport).getIpAddress();
            String localIpAddress = ((ICatchINETTransport) transport).getLocalIpAddress();
            // The network overload passes the camera IP and the local IP instead of USB
            // identifiers.
            if (!JPancamSession.prepareSession_Jni(sessionID, ipAddress, localIpAddress,
                    glColor, glDisplay)) {

                // On failure the feature objects are not created, so the getters keep returning
                // their previous values, or null on a fresh session.
                return false;
            }
        } else if (transport instanceof ICatchUVCBulkTransport) {
            // The bulk and SCSI transports pass true with -1 for vendor ID, product ID and file
            // descriptor. Only the isochronous transport supplies real values with false.
            if (!JPancamSession.prepareSession_Jni(sessionID,
                    true, -1, -1, -1, glColor, glDisplay)) {
                return false;
            }
        } else if (transport instanceof ICatchUVCIsoTransport) {
            int vendorID = ((ICatchUVCIsoTransport) transport).getVendorID();
            int productID = ((ICatchUVCIsoTransport) transport).getProductID();
            int fd = ((ICatchUVCIsoTransport) transport).getFileDescriptor();
            if (!JPancamSession.prepareSession_Jni(sessionID, false, vendorID, productID, fd, glColor, glDisplay)) {
                return false;
            }
        } else if (transport instanceof ICatchUsbScsiTransport) {
            if (!JPancamSession.prepareSession_Jni(sessionID, true, -1, -1, -1, glColor, glDisplay)) {
                return false;
            }
        } else {
            throw new IchTransportException("Transport not supported [" + transport + "]");
        }
        // The feature objects are built only after the native prepare succeeds. Preview and
        // playback also keep the transport.
        info = new ICatchPancamInfo(sessionID);
        control = new ICatchPancamControl(sessionID);
        image = new ICatchPancamImage(sessionID);
        preview = new ICatchPancamPreview(sessionID, transport);
        videoPlayback = new ICatchPancamVideoPlayback(sessionID, transport);
        return true;
    }

    /**
     * 获取 {@link ICatchIPancamControl} 对象。
     *
     * @return 返回 {@link ICatchIPancamControl} 对象。
     */
    public ICatchIPancamControl getControl() {
        return control;
    }

    /**
     * 获取 {@link ICatchIPancamImage} 对象。
     *
     * @return 返回 {@link ICatchIPancamImage} 对象。
     */
    public ICatchIPancamImage getImage() {
        return image;
    }

    /**
     * 获取 {@link ICatchPancamInfo} 对象。
     *
     * @return 返回 {@link ICatchPancamInfo} 对象。
     */
    public ICatchPancamInfo getInfo() {
        return info;
    }

    /**
     * 获取 {@link ICatchIPancamPreview} 对象。
     *
     * @return 返回 {@link ICatchIPancamPreview} 对象。
     */
    public ICatchIPancamPreview getPreview() {
        return preview;
    }

    @Deprecated
    public int getSessionID() {
        return sessionID;
    }

    /**
     * 获取 {@link ICatchIPancamVideoPlayback} 对象。
     *
     * @return 返回 {@link ICatchIPancamVideoPlayback} 对象。
     */
    public ICatchIPancamVideoPlayback getVideoPlayback() {
        return videoPlayback;
    }

}
