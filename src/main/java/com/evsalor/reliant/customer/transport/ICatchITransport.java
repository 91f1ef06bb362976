package com.evsalor.reliant.customer.transport;

/**
 * How the SDK reaches a camera.
 */
public interface ICatchITransport {
    boolean prepareTransport();

    boolean destroyTransport();
}
