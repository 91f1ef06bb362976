package com.evsalor.reliant.customer.transport;

/**
 * A USB connection to a camera.
 */
public class ICatchUsbScsiTransport implements ICatchITransport {
    @Override
    public boolean prepareTransport() {
        return false;
    }

    @Override
    public boolean destroyTransport() {
        return true;
    }
}
