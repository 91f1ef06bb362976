package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.model.StickerInfo;

/**
 * Lays a sticker over the edit: its style's picture as an overlay, where its box sits over the
 * preview (a rect in 0..1 of a width x height preview) and over its time range (seconds).
 */
public class StickerExporter {
    private final Context context;
    private final StickerInfo info;
    private final int width;
    private final int height;

    public StickerExporter(Context context, StickerInfo info, int width, int height) {
        this.context = context;
        this.info = info;
        this.width = width;
        this.height = height;
    }

    /** The overlay laid over the video, or null when the sticker's style is not downloaded. */
    public CaptionLiteObject export(VirtualVideo video) {
        StickerStyle style = StyleManager.getInstance().getStyle(info.getStyleId());
        if (style == null || style.layers.size() == 0) {
            return null;
        }
        CaptionLiteObject object = new CaptionLiteObject(context, style.layers.valueAt(0).path);
        Rect box = info.getRectOriginal();
        if (box != null && width > 0 && height > 0) {
            object.setShowRectF(new RectF(box.left / (float) width, box.top / (float) height,
                    box.right / (float) width, box.bottom / (float) height));
        }
        object.setTimelineRange(TimeUtils.toSeconds(info.getStart()), TimeUtils.toSeconds(info.getEnd()));
        video.updateSubtitleObject(object);
        info.getLiteObjects().add(object);
        return object;
    }
}
