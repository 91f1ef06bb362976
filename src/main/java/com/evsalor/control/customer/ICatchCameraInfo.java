package com.evsalor.control.customer;

/**
 * Camera identity.
 */
public interface ICatchCameraInfo {
}
