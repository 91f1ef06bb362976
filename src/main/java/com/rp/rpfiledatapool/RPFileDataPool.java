/*
 * Facade that forwards every public call to one of two singletons: path setup writes static fields
 * of RPDBInfo, refresh and size formatting go to RPFileCmdMgr, and counting and time-ordered
 * listing go to RPFileMgr. The class holds no per-instance state, and the only shared state it
 * writes itself is the two static path fields set by initPool.
 */
package com.rp.rpfiledatapool;

import com.rp.rpfiledatapool.db.RPDBInfo;
import com.rp.rpfiledatapool.model.RPFile;
import com.rp.rpfiledatapool.services.RPFileCmdMgr;
import com.rp.rpfiledatapool.services.RPFileMgr;

import java.io.File;
import java.util.List;

public class RPFileDataPool{
    /**
     * Created lazily on the first getInstance call and then returned by every later call; nothing
     * here ever resets it.
     */
    static private RPFileDataPool instance;

    public static RPFileDataPool getInstance() {
        if (instance == null) {
            instance = new RPFileDataPool();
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
        // mkdirs also creates any missing parent directories, so a nested path such as a/b/c is
        // built in one step; an existing directory is left as it is.
        File file = new File(path_local);
        if (!file.exists()) {
            file.mkdirs();
        }
        // These are static assignments, so any code reading RPDBInfo sees the latest paths, and a
        // second initPool call overwrites both.
        RPDBInfo.path_local = path_local;
        RPDBInfo.path_url = path_url;
    }

    /**
     * 刷新外部文件
     * @param path_url 文件的路径
     */
    public void refreshExtFiles(String path_url){
        RPFileCmdMgr.getInstance().refreshExtFiles(path_url);
    }

    /**
     * 从文件名中获取文件大小
     * @param fileName 文件名
     * @return 返回文件大小
     */
    public long getFileSize(String fileName){
        return RPFileCmdMgr.getInstance().getFileSize2ULLWithFileName(fileName);
    }

    /**
     * 从文件名中获取文件大小
     * @param fileName 文件名
     * @return 返回文件大小的字符串形式
     */
    public String getFileSize2Str(String fileName){
        return RPFileCmdMgr.getInstance().getFileSize2StrWithFileName(fileName);
    }

    /**
     * 将文件的byte大小装换成number+unit形式
     * @param byteSize 文件字节数
     * @return 返回值
     */
    public String fileSizeLongToString(long byteSize){
        return RPFileCmdMgr.getInstance().fileSizeLongToString(byteSize);
    }

    /**
     * 获取所有文件数量
     *
     * @return 返回数量
     */
    public int getAllFilesCount() {
        return RPFileMgr.getInstance().getAllFilesCount();
    }

    /**
     * 按时间排序获取所有文件
     *
     * @return 文件列表
     */
    public List<RPFile> getAllFilesOrderByTime() {
        return RPFileMgr.getInstance().getAllFilesOrderByTime();
    }
    /**
     * 按时间排序获取指定数量的文件
     *
     * @return 文件列表
     */
    public List<RPFile> getFilesOrderByTime(int length) {
        // Uses the same time ordering as getAllFilesOrderByTime, with the manager limiting the
        // result to length items.
        return RPFileMgr.getInstance().getFilesOrderByTimeWithLength(length);
    }

    /**
     * 按时间排序从指定位置获取指定数量的文件
     *
     * @return 文件列表
     */
    public List<RPFile> getFilesOrderByTime(int index,int length) {
        return RPFileMgr.getInstance().getFilesOrderByTimeIndexAndLength(index,length);
    }
}
