package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

/**
 * A layer of an AE fragment as the engine loads it.
 */
public class LayerInfoImpl extends AEFragmentInfo.LayerInfo {
    public LayerInfoImpl(String name) {
        super(name);
    }
}
