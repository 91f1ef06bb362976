package unnamed;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.dalrivio.lite.ae.model.AETemplateInfo;

/**
 * A lite editing screen as its tool panels see it: its preview and edit, the callbacks it tells
 * of playback, its title and loading state, the filter laid over its edit. The editor host's
 * members the panels call are answered from the screen's own: its edit, its preview, the frame
 * over the preview and its callbacks.
 */
public interface VideoEditorHost extends PreviewHost, MusicEditor, EditorPanel, FilterHost {
    void cancel();

    VirtualVideoView getVideoView();

    void setVolume(float volume);

    boolean isBusy();

    void setTitleVisible(boolean visible);

    void registerCallback(PreviewHost.Callback callback);

    void unregisterCallback(PreviewHost.Callback callback);

    void onTemplateSelected(AETemplateInfo info);

    void onAspectRatioClick();

    void onTabChanged(int lastPosition);

    void onLoadingChanged(boolean loading);

    void dismissLoading();

    VirtualVideo getEditVideo();

    /** A copy of the edit's scenes without transitions. */
    VirtualVideo getSceneCopyVideo();

    /** The frame laid over the preview, where panels put their views. */
    FrameLayout getTextContainer();

    void rebuildVideo(boolean recop);

    @Override
    default VirtualVideo getEditor() {
        return getEditVideo();
    }

    @Override
    default VirtualVideoView getPlayer() {
        return getVideoView();
    }

    @Override
    default FrameLayout getPreviewContainer() {
        return getTextContainer();
    }

    @Override
    default void handlePrepared() {
        getVideoView().refresh();
    }

    @Override
    default void setProportion(float proportion) {
        getVideoView().setPreviewAspectRatio(proportion);
    }

    @Override
    default void refreshAudio(boolean rebuild) {
        if (rebuild) {
            rebuildVideo(false);
        }
    }

    /** The screen keeps callbacks: a panel's listener is one (PreviewHost.PlayerCallback). */
    @Override
    default void registerPlaybackListener(PlaybackListener listener) {
        registerCallback((Callback) listener);
    }

    @Override
    default void unregisterPlaybackListener(PlaybackListener listener) {
        unregisterCallback((Callback) listener);
    }

    /** A lite screen keeps no project settings: the defaults. */
    @Override
    default EditConfig getVideoConfig() {
        return new EditConfig();
    }

    /** A lite screen has no bottom menu of its own. */
    @Override
    default void onBottomMenuGone(boolean gone) {
    }

    @Override
    default void setMenuEnabled(boolean enabled) {
    }
}
