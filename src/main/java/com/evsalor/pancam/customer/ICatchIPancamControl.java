/*
 * Adds and removes stream event listeners per event id, as matching pairs.
 */
package com.evsalor.pancam.customer;

/**
 * Stream event registration.
 */
public interface ICatchIPancamControl {
    boolean addEventListener(int eventId, ICatchIPancamListener listener);

    boolean removeEventListener(int eventId, ICatchIPancamListener listener);
}
