package com.alvaza.recorder.api;

/**
 * Hears the recorder's preview textures.
 */
public interface IRecorderTextureCallBack {
}
