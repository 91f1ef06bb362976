/*
 * A callback registered per event id through ICatchCameraControl, which receives each
 * ICatchCamEvent.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.type.ICatchCamEvent;

/**
 * Receives camera events.
 */
public interface ICatchCameraListener {
    void eventNotify(ICatchCamEvent event);
}
