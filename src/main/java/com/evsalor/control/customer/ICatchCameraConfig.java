package com.evsalor.control.customer;

/**
 * Camera-wide SDK settings.
 */
public interface ICatchCameraConfig {
    boolean enablePTPIP();
}
