/*
 * Keeps the playback-side state of one VirtualVideo: its scenes, its VideoObjects, a MixCallback
 * and a CaptionDelegate built from the EditorHost. Callers fill the scenes through addScene and
 * the video objects through the live list from getVideoObjects; applyFilters and the mix-factor
 * setters reshape them, and reset tears them down. Once bind has supplied an EnhancePlaybackView,
 * refreshGroup and showGroup push MGroups to it. bindEditor registers this object as the editor's
 * extra-draw listener, and onExtraDraw then sends media draws to the DrawQueue and other draws to
 * the listener set by setDrawListener.
 */
package com.alvaza.utils.timeline;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EditorApi;
import com.alvaza.internal.editor.EnhancePlaybackView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.ExtraDrawIntent;
import com.alvaza.models.internal.MixCallback;
import com.alvaza.utils.timeline.caption.CaptionDelegate;

import java.util.ArrayList;
import java.util.List;

public class EditorBridge implements EnhanceVideoEditor.ExtraDrawListener {
    /**
     * Draw target that showGroup hands to placeVisual; showGroup does nothing while this is null.
     */
    private CustomDrawM customDraw;
    private final MixCallback mixCallback;

    private CaptionDelegate delegate;
    private final List<VideoObject> videoObjects;
    private EnhancePlaybackView playbackView;

    private ExtraDrawFrameListener drawListener;
    /**
     * One ExtraDrawIntent is created on the first media draw and reused for every later one, so
     * its fields are overwritten on each call.
     */
    private ExtraDrawIntent intent;
    private final List<Scene> scenes;
    private final VirtualVideo virtualVideo;
    private VirtualVideoView videoView;

    public EditorBridge(VirtualVideo virtualVideo, EditorHost editorHost) {
        this.virtualVideo = virtualVideo;
        this.mixCallback = new MixCallback();
        this.videoObjects = new ArrayList<>();
        this.scenes = new ArrayList<>();
        this.delegate = new CaptionDelegate(editorHost);
    }

    /**
     * Video objects are detached before the list is cleared. Each media's internal object is
     * unbound while the scenes are still listed, because clearing the scenes first would leave
     * nothing to walk.
     */
    public void reset() {
        for (VideoObject videoObject : this.videoObjects) {
            videoObject.detach();
        }
        this.videoObjects.clear();
        this.mixCallback.clear();
        for (Scene scene : this.scenes) {
            for (MediaObject mediaObject : scene.getAllMedia()) {
                mediaObject.getInternalObj().unbind();
            }
        }
        this.scenes.clear();
    }

    public void setCustomDraw(CustomDrawM customDraw) {
        this.customDraw = customDraw;
    }

    public MixCallback getState() {
        return this.mixCallback;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes alter this bridge's scenes
     * directly.
     */
    public List<Scene> getScenes() {
        return this.scenes;
    }

    public void setDrawListener(ExtraDrawFrameListener listener) {
        this.drawListener = listener;
    }

    public void removeScene(Scene scene) {
        this.scenes.remove(scene);
    }

    /**
     * Gives -1 both for a null scene and for a scene that is not in the list.
     */
    public int indexOfScene(Scene scene) {
        return scene == null ? -1 : this.scenes.indexOf(scene);
    }

    public synchronized void bind(VirtualVideoView videoView, EnhancePlaybackView playbackView) {
        this.videoView = videoView;
        this.playbackView = playbackView;
    }

    /**
     * Re-places the group through the two-argument placeVisual. Nothing happens until bind has
     * supplied a playback view, or when the group is null.
     */
    public void refreshGroup(MGroup mGroup) {
        if (!(this.playbackView == null || mGroup == null)) {
            this.playbackView.placeVisual(mGroup, true);
        }
    }

    public void setSize(VirtualVideo.Size size) {
        this.delegate.setSize(size);
    }

    public synchronized VirtualVideoView getVideoView() {
        return this.videoView;
    }

    public synchronized void addScene(Scene scene) {
        this.scenes.add(scene);
    }

    /**
     * Passes the same list to every scene in order. If one scene throws, the scenes before it keep
     * the new filters and the later ones keep their old ones.
     */
    public void applyFilters(List<VisualFilterConfig> filters) throws InvalidArgumentException {
        int i = 0;
        int size = this.scenes.size();
        while (i < size) {
            this.scenes.get(i).changeFilterList(filters);
            i++;
        }
    }

    /**
     * Enables the group and marks it dirty before placing it with the custom draw. Both bind and
     * setCustomDraw must have run first, or the call does nothing.
     */
    public void showGroup(MGroup mGroup) {
        if (!(this.playbackView == null || this.customDraw == null || mGroup == null)) {
            mGroup.setFlagEnabled(true);
            mGroup.setStateDirty(true);
            this.playbackView.placeVisual(mGroup, this.customDraw, false, true);
        }
    }

    /**
     * Only video objects whose user data equals the tag are changed. The tag must be non-null
     * because equals is called on it; null user data simply does not match.
     */
    public void applyByTag(String tag, int mixFactor) {
        for (int index = 0; index < this.videoObjects.size(); index++) {
            VideoObject videoObject = this.videoObjects.get(index);
            if (tag.equals(videoObject.getUserData())) {
                videoObject.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * Sets the factor on every media of every non-null scene, then on every video object. The
     * setter is called only where the value differs, so unchanged objects are not touched.
     */
    public void setMixFactor(int mixFactor) {
        for (int sceneIndex = 0; sceneIndex < this.scenes.size(); sceneIndex++) {
            Scene scene = this.scenes.get(sceneIndex);
            if (scene != null) {
                List<MediaObject> allMedia = scene.getAllMedia();
                if (allMedia.size() != 0) {
                    int length = allMedia.size();
                    for (int mediaIndex = 0; mediaIndex < length; mediaIndex++) {
                        MediaObject mediaObject = allMedia.get(mediaIndex);
                        if (mediaObject.getMixFactor() != mixFactor) {
                            mediaObject.setMixFactor(mixFactor);
                        }
                    }
                }
            }
        }

        for (int videoIndex = 0; videoIndex < this.videoObjects.size(); videoIndex++) {
            VideoObject videoObject = this.videoObjects.get(videoIndex);
            if (videoObject.getMixFactor() != mixFactor) {
                videoObject.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * Extra drawing is enabled only if a draw listener is already set, so setDrawListener must be
     * called first or extra drawing stays off.
     */
    public void bindEditor(EditorApi editorApi) {
        if (editorApi != null) {
            editorApi.setExtraDrawListener(this);
            editorApi.setExtraDrawEnabled(this.drawListener != null);
        }
    }

    /**
     * For a media object, the reused intent is bound to the media and frame, stamped with the time
     * and submitted to the shared DrawQueue; the intent's result field is returned as it stands
     * once submit returns. Without media, the call goes to the draw listener, or yields 0 when
     * none is set.
     */
    @Override
    public long onExtraDraw(M media, long time, ExtraDrawFrame extraDrawFrame, Object obj) {
        if (media != null) {
            if (this.intent == null) {
                this.intent = new ExtraDrawIntent();
            }
            this.intent.bind(media, extraDrawFrame);
            this.intent.time = time;
            DrawQueue.getInstance().submit(this.intent);
            return this.intent.result;
        } else if (this.drawListener != null) {
            return this.drawListener.onDrawFrame(extraDrawFrame, time, obj);
        } else {
            return 0L;
        }
    }

    /**
     * Each applyCaption overload forwards unchanged to the CaptionDelegate built in the
     * constructor.
     */
    public void applyCaption(VirtualVideoView videoView, CaptionObject captionObject, List<SEO> list, VisualM visualM) {
        this.delegate.applyCaption(videoView, captionObject, list, visualM);
    }

    public void applyCaption(CaptionObject captionObject) {
        this.delegate.applyCaption(captionObject);
    }

    public void applyCaption(VirtualVideoView videoView, CaptionLiteObject captionLiteObject, List<SEO> list, VisualM visualM) {
        this.delegate.applyCaption(videoView, captionLiteObject, list, visualM);
    }

    public void applyCaption(VirtualVideoView videoView, CaptionObject captionObject, List<SEO> list) {
        this.delegate.applyCaption(videoView, captionObject, list);
    }

    public void applyCaption(VirtualVideoView videoView, CaptionLiteObject captionLiteObject, List<SEO> list) {
        this.delegate.applyCaption(videoView, captionLiteObject, list);
    }

    public List<VideoObject> getVideoObjects() {
        return this.videoObjects;
    }
}
