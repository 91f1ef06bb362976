package com.altavan.sportdv.bean.icatchV77;

/**
 * The camera's battery reply: capacity in percent; charge is non-zero while it charges.
 */
public class IcatchV77Battery {
    private int capacity;
    private int charge;

    public int getCapacity() {
        return capacity;
    }

    public int getCharge() {
        return charge;
    }
}
