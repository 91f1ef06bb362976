/*
 * The camera command surface: listener registration per event id, preview mode, storage and
 * battery queries, recording, time-lapse, capture and zoom.
 */
package com.evsalor.control.customer;

/**
 * Commands: capture, record, modes, storage, events.
 */
public interface ICatchCameraControl {
    /**
     * Registration pairs with delEventListener by the same id and listener; custom event ids use
     * their own pair below.
     */
    boolean addEventListener(int eventId, ICatchCameraListener listener);

    boolean delEventListener(int eventId, ICatchCameraListener listener);

    boolean addCustomEventListener(int eventId, ICatchCameraListener listener);

    boolean delCustomEventListener(int eventId, ICatchCameraListener listener);

    boolean changePreviewMode(int mode);

    int formatStorage();

    int getCurrentBatteryLevel();

    int getCurrentCameraMode();

    int getFreeSpaceInImages();

    int getRemainRecordingTime();

    boolean isSDCardExist();

    int startMovieRecord();

    int stopMovieRecord();

    boolean startTimeLapse();

    boolean stopTimeLapse();

    boolean triggerCapturePhoto();

    boolean zoomIn();

    boolean zoomOut();
}
