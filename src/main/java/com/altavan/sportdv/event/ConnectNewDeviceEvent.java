/*
 * Carries no data; its class alone is the signal.
 */
package com.altavan.sportdv.event;

public class ConnectNewDeviceEvent {
    public ConnectNewDeviceEvent() {
    }
}
