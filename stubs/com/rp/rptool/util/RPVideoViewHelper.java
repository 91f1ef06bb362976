// Stand-in for the RP camera tool (a native library): commands are accepted and no camera answers; the file database is fetched over HTTP.
package com.rp.rptool.util;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The RP tool's live video view: it would draw the camera stream into the layout; with no tool
 * behind it, nothing is drawn.
 */
public class RPVideoViewHelper {

    /** Told when the video starts showing and when it ends. */
    public interface UNVideoViewListener {
        void videoViewShow();

        void videoViewShowing();

        void videoViewEnd();

        void videoViewShotCutEnd();
    }

    private final Context context;
    private final RelativeLayout layout;
    private UNVideoViewListener listener;
    private boolean showing;

    public RPVideoViewHelper(Context context, RelativeLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setVideoViewListener(UNVideoViewListener listener) {
        this.listener = listener;
    }

    /** Whether the video is showing (never, with no tool behind it). */
    public boolean isVideoViewShow() {
        return showing;
    }

    public void onOrientationChange(int orientation) {
    }

    public void release() {
        showing = false;
    }
}
