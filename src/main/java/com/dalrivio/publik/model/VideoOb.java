package com.dalrivio.publik.model;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * The tag a media of the edit carries: its kept range on the trim bar (nStart/nEnd), in the
 * media's own time (rStart/rEnd) and on the source (TStart/TEnd), in seconds; whether it is a
 * picture made into a clip (isExtPic 1) and that picture's settings; its crop mode; and its key
 * frames.
 */
public class VideoOb {
    public float nStart;
    public float nEnd;
    public float rStart;
    public float rEnd;
    public float TStart;
    public float TEnd;
    public int isExtPic;
    public ExtPicInfo extpicInfo;
    private int cropMode;
    private final MediaAnimParam animParam = new MediaAnimParam();

    public VideoOb(float nStart, float nEnd, float rStart, float rEnd, float TStart, float TEnd,
                   int isExtPic, ExtPicInfo extpicInfo, int cropMode) {
        this.nStart = nStart;
        this.nEnd = nEnd;
        this.rStart = rStart;
        this.rEnd = rEnd;
        this.TStart = TStart;
        this.TEnd = TEnd;
        this.isExtPic = isExtPic;
        this.extpicInfo = extpicInfo;
        this.cropMode = cropMode;
    }

    /** A tag covering the whole media at path (an empty range when it can't be read). */
    public static VideoOb createVideoOb(String path) {
        float start = 0;
        float end = 0;
        try {
            MediaObject media = new MediaObject(path);
            start = media.getTrimStart();
            end = media.getTrimEnd();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return new VideoOb(start, end, start, end, start, end, 0, null, 0);
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public MediaAnimParam getAnimParam() {
        return animParam;
    }
}
