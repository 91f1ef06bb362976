package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.type.ICatchGLEvent;

/**
 * Receives stream and render events.
 */
public interface ICatchIPancamListener {
    void eventNotify(ICatchGLEvent event);
}
