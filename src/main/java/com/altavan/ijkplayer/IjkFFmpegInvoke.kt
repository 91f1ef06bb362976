/*
 * Loads the ijkffmpegCmd native library on first use and exposes two native calls, with
 * idrFrameToJpeg calls serialized on this object.
 */
package com.altavan.ijkplayer

import com.altavan.ijkplayer.bean.VideoInfo

object IjkFFmpegInvoke {
    init {
        System.loadLibrary("ijkffmpegCmd")
    }

    external fun getVideoInfo(filePath: String): VideoInfo

    @Synchronized
    external fun idrFrameToJpeg(idrBuffer: ByteArray): ByteArray
}
