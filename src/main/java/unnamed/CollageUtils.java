package unnamed;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.blankj.utilcode.util.Utils;
import com.dalrivio.publik.model.CollageInfo;

import java.io.File;

/**
 * Keeps a laid-over picture (watermark, picture in picture) ready to edit and in step with its
 * media.
 */
public class CollageUtils {

    /** Makes the thumbnail again when the cache no longer holds it. */
    public static void prepare(CollageInfo info) {
        String thumbPath = info.getThumbPath();
        if (thumbPath == null || !new File(thumbPath).exists()) {
            MediaObject media = info.getMediaObject();
            info.setMedia(media, TimeUtils.createThumbPath(Utils.getApp(), media,
                    Math.min(media.getWidth(), CoreUtils.getMetrics().widthPixels)));
        }
    }

    /** Writes the media's timeline range (ms) into the info's timeline line. */
    public static void save(CollageInfo info) {
        MediaObject media = info.getMediaObject();
        info.getSubInfo().setTimeLine(TimeUtils.toMilliseconds(media.getTimelineFrom()),
                TimeUtils.toMilliseconds(media.getTimelineTo()));
    }

    /** Lays the pictures over the video. */
    public static void addCollages(com.alvaza.VirtualVideo video, java.util.List<CollageInfo> collages) {
        for (CollageInfo info : collages) {
            video.addPIPMediaObject(info.getMediaObject());
        }
    }

    /** Has the player redraw the picture after its settings changed. */
    public static void refreshCollage(CollageInfo info) {
        info.getMediaObject().refresh();
    }

    /** Takes the picture off the player: it shows no more until the video is built without it. */
    public static void removeCollage(CollageInfo info) {
        info.getMediaObject().setAlpha(0f);
        info.getMediaObject().refresh();
    }

    /** Takes a picture being replaced or dropped off the player; no picture, nothing to do. */
    public static void releaseCollage(CollageInfo info) {
        if (info != null) {
            removeCollage(info);
        }
    }
}
