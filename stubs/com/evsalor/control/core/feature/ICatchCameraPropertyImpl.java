// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraProperty;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import java.util.List;

/**
 * Camera settings of a session; with no camera behind it none is supported.
 */
public class ICatchCameraPropertyImpl implements ICatchCameraProperty {
    private final int sessionId;

    public ICatchCameraPropertyImpl(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getCurrentBurstNumber() {
        return 0;
    }

    @Override
    public int getCurrentCaptureDelay() {
        return 0;
    }

    @Override
    public int getCurrentDateStamp() {
        return 0;
    }

    @Override
    public int getCurrentLightFrequency() {
        return 0;
    }

    @Override
    public int getCurrentSlowMotion() {
        return 0;
    }

    @Override
    public int getCurrentTimeLapseDuration() {
        return 0;
    }

    @Override
    public int getCurrentTimeLapseInterval() {
        return 0;
    }

    @Override
    public int getCurrentWhiteBalance() {
        return 0;
    }

    @Override
    public int getCurrentPropertyValue(int propertyId) {
        return 0;
    }

    @Override
    public String getCurrentStringPropertyValue(int propertyId) {
        return "";
    }

    @Override
    public String getCurrentImageSize() {
        return "";
    }

    @Override
    public String getCurrentVideoSize() {
        return "";
    }

    @Override
    public int getCurrentZoomRatio() {
        return 0;
    }

    @Override
    public ICatchVideoFormat getCurrentStreamingInfo() {
        return null;
    }

    @Override
    public List<Integer> getSupportedBurstNumbers() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedCaptureDelays() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedDateStamps() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedLightFrequencies() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedProperties() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedTimeLapseDurations() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedTimeLapseIntervals() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedWhiteBalances() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<String> getSupportedImageSizes() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<String> getSupportedVideoSizes() {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<Integer> getSupportedPropertyValues(int propertyId) {
        return new java.util.ArrayList<>();
    }

    @Override
    public List<String> getSupportedStringPropertyValues(int propertyId) {
        return new java.util.ArrayList<>();
    }

    @Override
    public boolean setBurstNumber(int value) {
        return false;
    }

    @Override
    public boolean setCaptureDelay(int value) {
        return false;
    }

    @Override
    public boolean setDateStamp(int value) {
        return false;
    }

    @Override
    public boolean setLightFrequency(int value) {
        return false;
    }

    @Override
    public boolean setSlowMotion(int value) {
        return false;
    }

    @Override
    public boolean setTimeLapseDuration(int value) {
        return false;
    }

    @Override
    public boolean setTimeLapseInterval(int value) {
        return false;
    }

    @Override
    public boolean setWhiteBalance(int value) {
        return false;
    }

    @Override
    public boolean setImageSize(String value) {
        return false;
    }

    @Override
    public boolean setVideoSize(String value) {
        return false;
    }

    @Override
    public boolean setPropertyValue(int propertyId, int value) {
        return false;
    }

    @Override
    public boolean setStringPropertyValue(int propertyId, String value) {
        return false;
    }
}
