/*
 * Holds a battery reading as text plus a charging flag; the one-argument constructor leaves the
 * flag false.
 */
package com.altavan.sportdv.bean;

public class Battery {

    /**
     * Kept as a String; nothing here parses or range-checks it.
     */
    private String value;

    private boolean isCharge;

    public Battery(String value) {
        this.value = value;
    }

    public Battery(String value, boolean isCharge) {
        this.value = value;
        this.isCharge = isCharge;
    }

    public String getValue() {
        return value;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
