package com.evsalor.control.customer.type;

/**
 * An event the camera reports: its id and up to three values.
 */
public class ICatchCamEvent {
    private final int eventID;
    private final int intValue1;

    public ICatchCamEvent(int eventID, int intValue1) {
        this.eventID = eventID;
        this.intValue1 = intValue1;
    }

    public int getEventID() {
        return eventID;
    }

    public int getIntValue1() {
        return intValue1;
    }

    @Override
    public String toString() {
        return "ICatchCamEvent{eventID=" + eventID + ", intValue1=" + intValue1 + "}";
    }
}
