package com.altavan.sportdv.bean.icatchV77;

/**
 * One entry of a state reply: the mode it belongs to and its current value (1 while running).
 */
public class IcatchV77CurrentParam {
    private String mode;
    private int value;

    public String getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }
}
