package com.altavan.sportdv.bean.icatchV77;

import java.util.List;

/**
 * One folder of the camera's file list and the files in it.
 */
public class IcatchV77Media {
    private String folder;
    private List<FilesBean> files;

    public String getFolder() {
        return folder;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    /**
     * A file: createtime in seconds, size in kB, duration in seconds, type 2 for video.
     */
    public static class FilesBean {
        private String name;
        private long createtime;
        private long size;
        private int duration;
        private int type;

        public String getName() {
            return name;
        }

        public long getCreatetime() {
            return createtime;
        }

        public long getSize() {
            return size;
        }

        public int getDuration() {
            return duration;
        }

        public int getType() {
            return type;
        }
    }
}
