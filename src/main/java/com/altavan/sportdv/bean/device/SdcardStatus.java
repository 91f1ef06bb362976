package com.altavan.sportdv.bean.device;

/**
 * The SD card's used, free and total space in bytes.
 */
public class SdcardStatus {
    private final long used;
    private final long free;
    private final long total;

    public SdcardStatus(long used, long free, long total) {
        this.used = used;
        this.free = free;
        this.total = total;
    }

    public long getUsed() {
        return used;
    }

    public long getFree() {
        return free;
    }

    public long getTotal() {
        return total;
    }
}
