package com.rp.rpfiledatapool.model;

/**
 * The V1 cameras' name for a V3RPFileExt.
 */
public class RPFileExt extends V3RPFileExt {
    public RPFileExt(String name, String size) {
        super(name, size);
    }
}
