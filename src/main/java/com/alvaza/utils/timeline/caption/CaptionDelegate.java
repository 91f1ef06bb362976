package com.alvaza.utils.timeline.caption;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.timeline.EditorHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts captions into an editor's timeline: a picture caption becomes a picture model placed in
 * the frame (its rect in fractions of the frame size) for its time; text captions are kept as
 * applied. The view is refreshed after each change.
 */
public class CaptionDelegate {
    private final EditorHost host;
    private VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
    private final List<CaptionObject> captions = new ArrayList<>();

    public CaptionDelegate(EditorHost host) {
        this.host = host;
    }

    public void setSize(VirtualVideo.Size size) {
        this.size = size;
    }

    public void applyCaption(CaptionObject captionObject) {
        if (captionObject != null && !captions.contains(captionObject)) {
            captions.add(captionObject);
        }
    }

    public void applyCaption(VirtualVideoView videoView, CaptionObject captionObject, List<SEO> list) {
        applyCaption(videoView, captionObject, list, null);
    }

    public void applyCaption(VirtualVideoView videoView, CaptionObject captionObject, List<SEO> list, VisualM parent) {
        applyCaption(captionObject);
        if (videoView != null) {
            videoView.refresh();
        }
    }

    public void applyCaption(VirtualVideoView videoView, CaptionLiteObject captionLiteObject, List<SEO> list) {
        applyCaption(videoView, captionLiteObject, list, null);
    }

    /** The picture model goes into the list, and into the parent when that is a group. */
    public void applyCaption(VirtualVideoView videoView, CaptionLiteObject captionLiteObject, List<SEO> list,
                             VisualM parent) {
        if (captionLiteObject == null) {
            return;
        }
        SEO seo = new SEO(captionLiteObject.getPath(), size.width, size.height);
        RectF show = captionLiteObject.getShowRectF();
        seo.setRects(new RectF(show.left * size.width, show.top * size.height, show.right * size.width,
                show.bottom * size.height), null);
        seo.setTimelineRange(MiscUtils.s2ms(captionLiteObject.getTimelineStart()),
                MiscUtils.s2ms(captionLiteObject.getTimelineEnd()));
        if (list != null) {
            list.add(seo);
        }
        if (parent instanceof MGroup) {
            ((MGroup) parent).addChild(seo);
        }
        if (videoView != null) {
            videoView.refresh();
        }
    }
}
