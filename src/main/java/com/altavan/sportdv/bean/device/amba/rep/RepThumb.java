package com.altavan.sportdv.bean.device.amba.rep;

/**
 * An Amba camera's answer to a thumbnail request: how many bytes follow on the data socket.
 */
public class RepThumb extends RepAmbaMsg {
    public long size;
    public String type;
    public String md5sum;
}
