package com.evsalor.control.customer;

/**
 * What the camera is doing.
 */
public interface ICatchCameraState {
    boolean isCameraBusy();

    boolean isMoviePlaying();

    boolean isMovieRecording();

    boolean isTimeLapseStillOn();

    boolean isTimeLapseVideoOn();
}
