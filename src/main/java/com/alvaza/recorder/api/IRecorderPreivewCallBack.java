package com.alvaza.recorder.api;

/**
 * Hears the recorder's preview frames.
 */
public interface IRecorderPreivewCallBack {
}
