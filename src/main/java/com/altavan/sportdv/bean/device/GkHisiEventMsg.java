/*
 * Mutable holder for one event message with four string fields: event, state, mode and pasttime.
 * Every value, pasttime included, is kept as text, so any numeric use needs parsing by the caller.
 */
package com.altavan.sportdv.bean.device;

public class GkHisiEventMsg {
    private String event;
    private String state;
    private String mode;
    private String pasttime;

    public String getEvent() {
        return event;
    }

    public String getMode() {
        return mode;
    }

    public String getPasttime() {
        return pasttime;
    }

    public String getState() {
        return state;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPasttime(String pasttime) {
        this.pasttime = pasttime;
    }

    public void setState(String state) {
        this.state = state;
    }
}
