/*
 * Holds a video's width, height, frame rate, bit rate and codec name, starting from fixed values,
 * and formats them for printing.
 */
package com.altavan.ijkplayer.bean

class VideoInfo {
    val width = 1920
    val height = 1080
    val fps = 30.000000
    val bitRate = 27262976L
    val codecId = "h264"
    override fun toString(): String {
        return "MediaInfo(width=$width, height=$height, fps=$fps, bitRate=$bitRate, codecId='$codecId')"
    }
}
