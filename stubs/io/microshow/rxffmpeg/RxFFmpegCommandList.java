// Stand-in for RxFFmpeg's RxFFmpegCommandList (native ffmpeg library, not served): an ffmpeg argument list.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
    }

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }

    @Override
    public String toString() {
        return String.join(" ", this);
    }
}
