package com.altavan.sportdv.event;

/**
 * A message the camera pushes to the phone's message server: {"eventid": "...", "payload": "..."}.
 */
public class V50XMsgBean {
    private String eventid;
    private String payload;

    public String getEventid() {
        return eventid;
    }

    public String getPayload() {
        return payload;
    }
}
