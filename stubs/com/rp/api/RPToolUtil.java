// Stand-in for the RP camera tool (a native library): commands are accepted and no camera answers; the file database is fetched over HTTP.
package com.rp.api;

import android.content.Context;

import com.rp.rpdltool.RPDLToolInfoListener;
import com.rp.rpfiledatapool.RPFileDataPool;
import com.rp.rpfiledatapool.db.RPDBInfo;
import com.rp.rpfiledatapool.model.RPFile;
import com.rp.rptool.model.IOCtrlMessage;
import com.rp.rptool.model.IOCtrlReturnMsg;
import com.rp.rptool.model.RPDevice;
import com.rp.rptool.util.RPVideoViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import io.reactivex.Observable;

/**
 * The RP camera tool: device search, connection and IOCtrl messages go to the native tool, which
 * is not there, so nothing answers them; the camera's file database (sqlite) is downloaded from
 * its URL and read through RPFileDataPool.
 */
public class RPToolUtil {

    /** Receives the camera's replies and events. */
    public interface RPToolCallbackListener {
        void handleRPToolCallback(IOCtrlReturnMsg message);
    }

    private RPToolCallbackListener callbackListener;
    private RPDLToolInfoListener dlInfoListener;

    private static final RPToolUtil INSTANCE = new RPToolUtil();

    private RPDevice device;

    public static RPToolUtil getInstance() {
        return INSTANCE;
    }

    public void initApp(Context context) {
    }

    public void initTool() {
    }

    public void deinitTool() {
    }

    public RPDevice getDevice() {
        return device;
    }

    public void setDevice(RPDevice device) {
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

    public void setCallbackListener(RPToolCallbackListener listener) {
        this.callbackListener = listener;
    }

    public void setDLInfoListener(RPDLToolInfoListener listener) {
        this.dlInfoListener = listener;
    }

    public void handleSendIOCtrlMsgToDevs(IOCtrlMessage message) {
        sendIOCtrlMsg(message);
    }

    public void downloadBuildFile() {
    }

    public void downloadBuildFileForTP() {
    }

    /**
     * Where the camera's file database is (URL) and where it is kept (folder); the database is
     * then downloaded in the background, as the tool does.
     */
    public void initFileDataPool(String url, String localDir) {
        new File(localDir).mkdirs();
        RPFileDataPool.getInstance().initPool(url, localDir);
        new Thread(this::refreshFileDBInfo, "rp-file-db").start();
    }

    /** Downloads the camera's file database again; tells the listener how it went. */
    public void refreshFileDBInfo() {
        File target = new File(RPDBInfo.path_local, RPDBInfo.name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RPDBInfo.path_url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (dlInfoListener != null) {
                dlInfoListener.downloadSuccessRtn(RPDBInfo.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dlInfoListener != null) {
                dlInfoListener.downloadFailRtn(RPDBInfo.name);
            }
        }
    }

    public void refreshFileList() {
        RPFileDataPool.getInstance().refreshExtFiles(RPDBInfo.path_url);
    }

    public int getAllFilesCount() {
        return RPFileDataPool.getInstance().getAllFilesCount();
    }

    public List<RPFile> getFilesOrderByTime(int length) {
        return RPFileDataPool.getInstance().getFilesOrderByTime(length);
    }

    /** Firmware upload to the camera: no camera takes it. */
    public Observable<Boolean> upLoadFile(String path) {
        return Observable.just(false);
    }
}
