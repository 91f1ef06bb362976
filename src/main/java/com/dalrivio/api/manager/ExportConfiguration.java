package com.dalrivio.api.manager;

import android.os.Environment;

/**
 * Where and how the editor saves what it exports.
 */
public class ExportConfiguration {
    /** Folder of exported files when they are not saved to the album. */
    public String saveDir;
    /** On Android 10 and later, exported files go into the shared album (MediaStore). */
    public boolean saveToAlbum = true;
    /** Optional trailer picture appended to exported videos, its duration and fade in seconds. */
    public String trailerPath;
    public float trailerDuration = 2f;
    public float trailerFadeDuration = 0.5f;
    /** Longest side and bit rate of exported videos. */
    public int videoMaxWH = 1920;
    public int videoBitrate = 8 * 1000 * 1000;
    private String artist = "SportDV";

    public ExportConfiguration(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getArtist() {
        return artist;
    }

    /** Album folder of exported videos and pictures (MediaStore RELATIVE_PATH). */
    public String getRelative_path() {
        return Environment.DIRECTORY_DCIM + "/" + artist;
    }

    /** Album folder of exported audio (MediaStore RELATIVE_PATH). */
    public String getRelative_path_audio() {
        return Environment.DIRECTORY_MUSIC + "/" + artist;
    }
}
