// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import java.util.List;

/**
 * Camera files of a session; with no camera behind it the list is empty.
 */
public class ICatchCameraPlaybackImpl implements ICatchCameraPlayback {
    private final int sessionId;

    public ICatchCameraPlaybackImpl(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public List<ICatchFile> listFiles(int fileType) {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<ICatchFile> listFiles(int fileType, int start, int end, int timeout) {
        return new java.util.ArrayList<>();
    }

    @Override
    public int getFileCount() {
        return 0;
    }

    @Override
    public boolean deleteFile(ICatchFile file) {
        return false;
    }

    @Override
    public ICatchFrameBuffer downloadFile(ICatchFile file) {
        return null;
    }

    @Override
    public ICatchFrameBuffer getQuickview(ICatchFile file) {
        return null;
    }

    @Override
    public boolean downloadFileQuick(ICatchFile file, String localPath) {
        return false;
    }

    @Override
    public boolean cancelFileDownload() {
        return false;
    }

    @Override
    public boolean openFileTransChannel() {
        return false;
    }

    @Override
    public boolean closeFileTransChannel() {
        return false;
    }
}
