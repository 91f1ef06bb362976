/*
 * Mirrors the non-V3 pool but is wired only to the V3 types: initPool writes the static path
 * fields of V3RPDBInfo, refresh and size formatting go to V3RPFileCmdMgr, and counting and paging
 * by time go to V3RPFileMgr. Results are typed as V3RPFile. No call reaches the non-V3 classes, so
 * the two pools keep their paths in separate static fields.
 */
package com.rp.rpfiledatapool;

import com.rp.rpfiledatapool.db.V3RPDBInfo;
import com.rp.rpfiledatapool.model.V3RPFile;
import com.rp.rpfiledatapool.services.V3RPFileCmdMgr;
import com.rp.rpfiledatapool.services.V3RPFileMgr;

import java.io.File;
import java.util.List;

public class V3RPFileDataPool{
    /**
     * Built lazily on first access and reused by every later getInstance call.
     */
    static private V3RPFileDataPool instance;

    public static V3RPFileDataPool getInstance() {
        if (instance == null) {
            instance = new V3RPFileDataPool();
        }
        return instance;
    }

    /**
     * 初始化路径，本地目录不存在时创建
     *
     * @param path_url 文件的路径
     * @param path_local 本地目录
     */
    public void initPool(String path_url, String path_local) {
        // If path_local already exists, nothing is created; otherwise mkdirs builds the whole
        // chain of missing directories.
        File file = new File(path_local);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Both values are static, so a second initPool call replaces the paths for every reader of
        // V3RPDBInfo.
        V3RPDBInfo.path_local = path_local;
        V3RPDBInfo.path_url = path_url;
    }

    /**
     * 刷新外部文件
     * @param path_url 文件的路径
     */
    public void refreshExtFiles(String path_url){
        V3RPFileCmdMgr.getInstance().refreshExtFiles(path_url);
    }

    /**
     * 从文件名中获取文件大小
     * @param fileName 文件名
     * @return 返回文件大小
     */
    public long getFileSize(String fileName){
        return V3RPFileCmdMgr.getInstance().getFileSize2ULLWithFileName(fileName);
    }

    /**
     * 从文件名中获取文件大小
     * @param fileName 文件名
     * @return 返回文件大小的字符串形式
     */
    public String getFileSize2Str(String fileName){
        return V3RPFileCmdMgr.getInstance().getFileSize2StrWithFileName(fileName);
    }

    /**
     * 将文件的byte大小装换成number+unit形式
     * @param byteSize 文件字节数
     * @return 返回值
     */
    public String fileSizeLongToString(long byteSize){
        return V3RPFileCmdMgr.getInstance().fileSizeLongToString(byteSize);
    }

    /**
     * 获取所有文件数量
     *
     * @return 返回数量
     */
    public int getAllFilesCount() {
        return V3RPFileMgr.getInstance().getAllFilesCount();
    }

    /**
     * 按时间排序获取所有文件
     *
     * @return 文件列表
     */
    public List<V3RPFile> getAllFilesOrderByTime() {
        return V3RPFileMgr.getInstance().getAllFilesOrderByTime();
    }
    /**
     * 按时间排序获取指定数量的文件
     *
     * @return 文件列表
     */
    public List<V3RPFile> getFilesOrderByTime(int length) {
        return V3RPFileMgr.getInstance().getFilesOrderByTimeWithLength(length);
    }

    /**
     * 按时间排序从指定位置获取指定数量的文件
     *
     * @return 文件列表
     */
    public List<V3RPFile> getFilesOrderByTime(int index, int length) {
        // index picks the starting position in the time-ordered sequence and length the number of
        // items; both are passed to the manager unchanged.
        return V3RPFileMgr.getInstance().getFilesOrderByTimeIndexAndLength(index,length);
    }
}
