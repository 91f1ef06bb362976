package com.altavan.sportdv.bean.device.amba.rep;

import com.google.gson.JsonElement;

/**
 * A reply of an Amba camera on its command socket: the command it answers, its result (0 is
 * success) and its payload.
 */
public class RepAmbaMsg {
    private int msg_id;
    private int rval;
    private JsonElement param;

    public int getMsgId() {
        return msg_id;
    }

    public int getRval() {
        return rval;
    }

    public JsonElement getParam() {
        return param;
    }
}
