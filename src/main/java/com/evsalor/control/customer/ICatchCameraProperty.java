/*
 * Declares camera settings in two forms: generic access by property id, split into int and string
 * values, and named methods for common settings. Each named setting has a current value, a
 * supported list and a setter.
 */
package com.evsalor.control.customer;

import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import java.util.List;

/**
 * The camera settings (properties by id, and the common ones by name).
 */
public interface ICatchCameraProperty {
    int getCurrentBurstNumber();

    int getCurrentCaptureDelay();

    int getCurrentDateStamp();

    int getCurrentLightFrequency();

    int getCurrentSlowMotion();

    int getCurrentTimeLapseDuration();

    int getCurrentTimeLapseInterval();

    int getCurrentWhiteBalance();

    /**
     * Generic int-valued read by property id; string-valued properties use
     * getCurrentStringPropertyValue instead.
     */
    int getCurrentPropertyValue(int propertyId);

    String getCurrentStringPropertyValue(int propertyId);

    String getCurrentImageSize();

    String getCurrentVideoSize();

    int getCurrentZoomRatio();

    ICatchVideoFormat getCurrentStreamingInfo();

    List<Integer> getSupportedBurstNumbers();

    List<Integer> getSupportedCaptureDelays();

    List<Integer> getSupportedDateStamps();

    List<Integer> getSupportedLightFrequencies();

    List<Integer> getSupportedProperties();

    List<Integer> getSupportedTimeLapseDurations();

    List<Integer> getSupportedTimeLapseIntervals();

    List<Integer> getSupportedWhiteBalances();

    List<String> getSupportedImageSizes();

    List<String> getSupportedVideoSizes();

    List<Integer> getSupportedPropertyValues(int propertyId);

    List<String> getSupportedStringPropertyValues(int propertyId);

    /**
     * Setters return a boolean result; image and video sizes are set as strings, matching
     * getSupportedImageSizes and getSupportedVideoSizes.
     */
    boolean setBurstNumber(int value);

    boolean setCaptureDelay(int value);

    boolean setDateStamp(int value);

    boolean setLightFrequency(int value);

    boolean setSlowMotion(int value);

    boolean setTimeLapseDuration(int value);

    boolean setTimeLapseInterval(int value);

    boolean setWhiteBalance(int value);

    boolean setImageSize(String value);

    boolean setVideoSize(String value);

    /**
     * Generic setters by property id, with int and string variants matching the generic getters
     * above.
     */
    boolean setPropertyValue(int propertyId, int value);

    boolean setStringPropertyValue(int propertyId, String value);
}
