/*
 * Declares access to files on the camera: listing by file type, optionally windowed by start, end
 * and timeout, counting, deleting, downloading into frame buffers or to local paths, and a
 * transfer channel to open and close.
 */
package com.evsalor.control.customer;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import java.util.List;

/**
 * The files on the camera.
 */
public interface ICatchCameraPlayback {
    List<ICatchFile> listFiles(int fileType);

    List<ICatchFile> listFiles(int fileType, int start, int end, int timeout);

    int getFileCount();

    boolean deleteFile(ICatchFile file);

    ICatchFrameBuffer downloadFile(ICatchFile file);

    ICatchFrameBuffer getQuickview(ICatchFile file);

    boolean downloadFileQuick(ICatchFile file, String localPath);

    boolean cancelFileDownload();

    boolean openFileTransChannel();

    boolean closeFileTransChannel();
}
