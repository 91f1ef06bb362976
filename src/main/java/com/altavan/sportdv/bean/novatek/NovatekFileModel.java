package com.altavan.sportdv.bean.novatek;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Simple XML mapping of the camera's file list: a LIST root holding one ALLFile element per file,
 * each wrapping a File element.
 */
@Root(name = "LIST", strict = false)
public class NovatekFileModel {

    @ElementList(name = "ALLFile", inline = true, required = false)
    private List<ALLFileBean> ALLFile;

    public List<ALLFileBean> getALLFile() {
        return ALLFile;
    }

    /**
     * NAME, FPATH (drive path such as A:\CARDV\MOVIE\X.MP4), SIZE in bytes, TIME
     * ("yyyy/MM/dd HH:mm:ss") and, for videos, DURATION in seconds.
     */
    @Root(name = "ALLFile", strict = false)
    public static class ALLFileBean {
        @Path("File")
        @Element(name = "NAME")
        private String name;
        @Path("File")
        @Element(name = "FPATH")
        private String path;
        @Path("File")
        @Element(name = "SIZE")
        private String size;
        @Path("File")
        @Element(name = "TIME")
        private String time;
        @Path("File")
        @Element(name = "DURATION", required = false)
        private String duration;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getSize() {
            return size;
        }

        public String getTime() {
            return time;
        }

        public String getDuration() {
            return duration;
        }
    }
}
