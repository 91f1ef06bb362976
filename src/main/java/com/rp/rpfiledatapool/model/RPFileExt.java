package com.rp.rpfiledatapool.model;

/**
 * A camera file's name and size as the file list reports them.
 */
public class RPFileExt {
    private final String name;
    private final String size;

    public RPFileExt(String name, String size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /** The size in bytes. */
    public long getSize() {
        return Long.parseLong(size.trim());
    }
}
