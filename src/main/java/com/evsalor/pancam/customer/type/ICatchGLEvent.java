package com.evsalor.pancam.customer.type;

/**
 * A stream or render event: its id and values.
 */
public class ICatchGLEvent {
    private final int eventID;
    private final double doubleValue1;

    public ICatchGLEvent(int eventID, double doubleValue1) {
        this.eventID = eventID;
        this.doubleValue1 = doubleValue1;
    }

    public int getEventID() {
        return eventID;
    }

    public double getDoubleValue1() {
        return doubleValue1;
    }
}
