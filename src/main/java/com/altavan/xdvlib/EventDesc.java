package com.altavan.xdvlib;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the camera messages, for the log.
 */
public final class EventDesc {
    public static final Map<Integer, String> eventMap = new HashMap<>();

    static {
        eventMap.put(12289, "connect ok");
        eventMap.put(12290, "connect failed");
        eventMap.put(12322, "search reply");
    }

    private EventDesc() {
    }
}
