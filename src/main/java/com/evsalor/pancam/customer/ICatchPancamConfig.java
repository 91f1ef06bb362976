/*
 * Exposes one process-wide instance whose methods pass decoding, transport, preview-cache and
 * stream-dump settings straight to static native calls in JPancamConfig, returning their results
 * unchanged. The instance holds no fields, so each getter reads back from JPancamConfig rather
 * than from a cached value. The two decoder setters always throw IchNotSupportedException without
 * reaching native code.
 */
package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.jni.JPancamConfig;
import com.evsalor.pancam.customer.decoder.ICatchIStreamAudioDecoder;
import com.evsalor.pancam.customer.decoder.ICatchIStreamVideoDecoder;
import com.evsalor.reliant.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

/**
 * 配置设置类。
 * <p>
 * 该类是配置单例对象，可以设置一些相关的配置。
 * </p>
 */
public class ICatchPancamConfig {
    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static ICatchPancamConfig instance = new ICatchPancamConfig();

    /**
     * 获取 {@link ICatchPancamConfig} 单例对象。
     * <p>
     * 该单例对象用于配置相关的设置。
     * </p>
     *
     * @return 返回 {@link ICatchPancamConfig} 单例对象。
     */
    public static ICatchPancamConfig getInstance() {
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private ICatchPancamConfig() {
    }

    /**
     * 设置丢弃异常帧开关。
     * <p>
     * 取值范围：
     * <li>true表示打开。</li>
     * <li>false表示关闭。</li>
     * </p>
     */
    public void setExtHeadCheck(boolean enable) {
        JPancamConfig.setExtHeadCheck_Jni(enable);
    }

    /**
     * 获取丢弃异常帧开关状态。
     * <p>
     * 取值范围：<p>
     * <li>true表示打开。</li>
     * <li>false表示关闭。</li>
     * </p>
     */
    public boolean getExtHeadCheck() {
        // Reads the value back from JPancamConfig, since this class keeps no copy of what
        // setExtHeadCheck passed.
        return JPancamConfig.getExtHeadCheck_jni();
    }


    /**
     * 设置属性用于确保 RTP over TCP。
     */
    public boolean enableRTPOverTCP() {
        return JPancamConfig.enableRTPOverTCP_Jni();
    }

    /**
     * 取消属性用于确保 RTP over TCP。
     */
    public boolean disableRTPOverTCP() {
        return JPancamConfig.disableRTPOverTCP_Jni();
    }

    /**
     * 设置是否使用软解码。
     */
    public boolean setSoftwareDecoder(boolean enable) {
        return JPancamConfig.setSoftwareDecoder_Jni(enable);
    }

    /**
     * 设置输出的解码后视频格式。
     */
    public boolean setOutputCodec(int codec, int format) {
        return JPancamConfig.setOutputCodec_Jni(codec, format);
    }

    /**
     * 设置视频解码器。当前不支持，总是抛出 {@link IchNotSupportedException}。
     */
    public void setVideoDecoder(ICatchIStreamVideoDecoder decoder) throws IchNotSupportedException {
        // Throws before the decoder argument is used, so a null decoder raises the same exception.
        throw new IchNotSupportedException("This API currently supported by SDK, will coming soon.");
    }

    /**
     * 设置音频解码器。当前不支持，总是抛出 {@link IchNotSupportedException}。
     */
    public void setAudioDecoder(ICatchIStreamAudioDecoder decoder) throws IchNotSupportedException {
        throw new IchNotSupportedException("This API currently supported by SDK, will coming soon.");
    }

    /**
     * 设置预览缓存参数
     */
    public boolean setPreviewCacheParam(int cacheTime, int cacheSize) {
        // Both values go to native code unchecked, with no range test on this side.
        return JPancamConfig.setPreviewCacheParam_Jni(cacheTime, cacheSize);
    }

    /**
     * 获取当前预览缓存时间。
     */
    public int getPreviewCacheTime() {
        return JPancamConfig.getPreviewCacheTime_Jni();
    }

    /**
     * 开启传输流转存。
     */
    public boolean enableDumpTransportStream(boolean isPreview, String filePath) throws IchNoSuchPathException, IchPermissionDeniedException {
        // Nothing else in this method throws, so the declared path and permission exceptions can
        // only come from the native call.
        return JPancamConfig.enableDumpTransportStream_Jni(isPreview, filePath);
    }

    /**
     * 停止传输流转存。
     */
    public boolean disableDumpTransportStream(boolean isPreview) {
        // Takes the same isPreview flag as enableDumpTransportStream.
        return JPancamConfig.disableDumpTransportStream_Jni(isPreview);
    }

}
