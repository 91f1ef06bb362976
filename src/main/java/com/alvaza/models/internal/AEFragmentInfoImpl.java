package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

/**
 * An AE fragment as the engine loads it (its layers are {@link LayerInfoImpl}).
 */
public class AEFragmentInfoImpl extends AEFragmentInfo {
    /** Makes the layers ready to read; AEFragmentUtils reads them whole, so nothing is left to do. */
    public void prepare() {
    }
}
