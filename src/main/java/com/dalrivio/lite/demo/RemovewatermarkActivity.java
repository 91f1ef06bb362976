/*
 * Loads one Scene from the launching Intent, builds it into an editable VirtualVideo on a
 * VirtualVideoView preview, and hosts an OSDToolFragment where the user places dewatermark boxes
 * over it. Control runs from onCreate through init's permission checks to loadIntentScene, which
 * creates the views, rebuilds the video and sizes the preview. The first onPlayerPrepared then
 * opens the tool and may show a one-time tips popup. Playback progress, prepare and completion
 * events go to every callback in the callbacks array. Confirming posts a message to the handler,
 * which pauses and exports through GifExporter with the scenes plus the EditorSession's
 * dewatermarks.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.GifExporter;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.fragment.OSDToolFragment;
import com.dalrivio.lite.ui.extrangseekbar.PopupDottedTips;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.utils.cache.ThumbnailCache;

import java.util.ArrayList;
import java.util.List;

import unnamed.TtfLoader;
import unnamed.PlayerController;
import unnamed.EventBus;
import unnamed.FileNameUtils;
import unnamed.CloseListener;
import unnamed.DialogUtils;
import unnamed.ResourceManager;
import unnamed.SceneHost;
import unnamed.VideoEditorHost;
import unnamed.EditorPanel;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.StickerConfigReader;
import unnamed.VolumeController;
import unnamed.DefaultVolumeController;
import unnamed.GuideTipsConfig;
import unnamed.MusicEditor;
import unnamed.TimeUtils;
import unnamed.TtfManager;

/**
 * 去除水印
 */
public class RemovewatermarkActivity extends LiteBaseActivity implements VideoEditorHost, MusicEditor, EditorPanel, SceneHost, PlayerController {
    public RelativeLayout previewLayout;
    public PreviewFrameLayout previewContainer;
    public RelativeLayout touchLayout;
    public VirtualVideoView previewView;
    public FrameLayout textContainer;
    /**
     * Read from the "type" extra in loadIntentScene; only "OSD" opens the tool and adds
     * dewatermarks, and setupForType finishes the activity for any other value.
     */
    public String type = null;
    /**
     * Width over height from computeAspectRatio, e.g. 1280x720 gives about 1.778; applied to both
     * the container and the preview.
     */
    public float aspectRatio = 0;
    /**
     * Rebuilt from scenes on every rebuildVideo and built into previewView, so it is what the
     * preview plays.
     */
    public VirtualVideo editVideo;//编辑用
    /**
     * Created on the first getSceneCopyVideo call and then reused, so later edits to scenes do not
     * reach it.
     */
    public VirtualVideo exportVideo;
    /**
     * Created in loadIntentScene and reused by computeAspectRatio as an in/out size.
     */
    public VirtualVideo.Size outSize;
    /**
     * Lets setupForType run on the first onPlayerPrepared only, not again when a rebuild prepares
     * the player a second time.
     */
    public boolean needsInit = true;
    public OSDToolFragment osdFragment;//添加OSD水印
    public PopupDottedTips tipsPopup;//提示框
    /**
     * Holds a position in milliseconds, set by the playback listener and seekTo; start resumes
     * from it.
     */
    public int currentSecond;
    /**
     * Gets the scene duration in loadIntentScene and is handed out by getVolumeController.
     */
    public DefaultVolumeController progressHolder = new DefaultVolumeController();
    /**
     * Holds the single scene from the Intent and is the source for the preview, both export paths
     * and the aspect ratio.
     */
    public List<Scene> scenes = new ArrayList<>();
    /**
     * On ACTION_DOWN over the preview container, the touch point goes to the fragment's hit test;
     * returning false leaves the event unconsumed.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float moveX = event.getX();
            float moveY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (osdFragment != null) {
                    osdFragment.hitTestInfo(moveX, moveY);
                }
            }
            return false;
        }
    };
    /**
     * Keyed by each callback's hashCode, so registering the same callback twice keeps one entry,
     * and unregister removes it by the same key.
     */
    public SparseArray<PreviewHost.Callback> callbacks = new SparseArray<>();
    public int messageId = 20;
    /**
     * Built in a field initializer of the activity, so it posts to the main looper; export then
     * runs from the queue rather than inside onSure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageId) {
                DialogUtils.dismissLoading();
                pause();
                onExport();
            }

        }
    };
    public CloseListener osdCallback = () -> {
    };

    /** Hears that the user edits a watermark box (the first-use tips then go). */
    public interface EditListener {
        void onEdit();
    }

    public EditListener editListener = this::dismissTips;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException; the result
     * returns under requestCode.
     */
    public static void launch(Context context, Scene scene, String type, int requestCode) {
        Intent intent = new Intent(context, RemovewatermarkActivity.class);
        intent.putExtra("intent_extra_scene", scene);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 设置进度
     *
     * @param s -- 当前的进度
     */
    private void notifyProgress(int s) {
        // Each callback gets the position and the total length, both in milliseconds, e.g. 3000 of
        // 10000.
        for (int i = 0; i < callbacks.size(); i++) {
            PreviewHost.Callback callBack = callbacks.valueAt(i);
            callBack.onProgress(s, TimeUtils.toMilliseconds(previewView.getDuration()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized AlvaZa nothing can be built, so the activity closes before any
        // layout is inflated.
        if (!AlvaZa.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_removewatermark);
        init();
    }

    @Override
    public void onDestroy() {
        // Releases shared singletons, the preview before the videos that play on it, and drops
        // pending handler messages last so a queued export message never runs.
        super.onDestroy();
        DialogUtils.dismissLoading();
        ResourceManager.getInstance().release();
        TtfLoader.release();
        TtfManager.getInstance().release();
        ResourceManager.getInstance().release();
        ResourceManager.getInstance().release();
        EventBus.instance().clear();
        ResourceManager.getInstance().release();
        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        // editVideo and exportVideo from getSceneCopyVideo are released here.
        if (editVideo != null) {
            editVideo.release();
            editVideo = null;
        }
        if (exportVideo != null) {
            exportVideo.release();
            exportVideo = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        progressHolder = null;
        osdFragment = null;
        EditorSession.getInstance().release();
        ThumbnailCache.getInstance().release();
        handler.removeCallbacksAndMessages(null);
    }

    /** The edit with its watermark boxes is exported as a video at the preview's ratio. */
    @Override
    public void onExport() {
        chooseAspectRatio();
    }

    @Override
    public void pause() {
        // Pauses only while playing, so calling it on a paused preview does nothing.
        if (previewView.isPlaying()) {
            previewView.pause();
        }
    }

    /**
     * The thumbnail cache is set up before any check can finish the activity.
     */
    private void init() {
        ThumbnailCache.getInstance().init(FileNameUtils.getCacheDir());//设置图片缓存
        // API 33 and up needs all three media read permissions; 23 to 32 needs external storage
        // read; below 23 grants come at install, so the scene loads directly. A missing grant
        // shows a toast and finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean readMediaPics = (checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED);
                boolean readMediaVideos = (checkSelfPermission("android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED);
                boolean audioPermission = (checkSelfPermission("android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED);
                if (!readMediaPics || !readMediaVideos || !audioPermission) {
                    onToast(R.string.veliteuisdk_un_allow_video_photo);
                    finish();
                    return;
                }
            } else {
                if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    onToast(R.string.veliteuisdk_un_allow_video_photo);
                    finish();
                    return;
                }
            }

            loadIntentScene();
        } else {
            loadIntentScene();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Lets the open tool play or stop with window focus.
        super.onWindowFocusChanged(hasFocus);
        if (osdFragment != null && osdFragment.isVisible()) {
            osdFragment.switchPlayState(hasFocus);
        }
    }


    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onBackPressed() {
        // In "OSD" mode back goes to the fragment's left action; otherwise the user must confirm
        // discarding changes.
        if ("OSD".equals(type)) {
            if (osdFragment != null) {
                osdFragment.onLeftClick();
            }
        } else {
            showCancelConfirm();
        }
    }

    private void showCancelConfirm() {
        // The cancel button leaves the dialog with no further action; the confirm button dismisses
        // it and finishes.
        DialogUtils.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel), (dialog, which) -> ignoreDialogClick(dialog, which),
                getString(R.string.veliteuisdk_sure), (dialog, which) -> dismissAndExit(dialog, which),
                false,
                null
        )
                .show();
    }

    public static void ignoreDialogClick(DialogInterface dialog, int which) {
        // Default: do nothing
    }

    private void dismissAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void chooseAspectRatio() {
        // Pauses first so the preview does not play during export.
        pause();
        GifExporter exporter = new GifExporter(this, new GifExporter.ExportListener2() {
            @Override
            public void onBuildVideo(VirtualVideo virtualVideo) {
                // The exporter's own video gets the same scenes and dewatermark boxes as the
                // preview.
                addScenesTo(virtualVideo);
            }

            @Override
            public void onCancel() {
                // After a cancelled export the preview is rebuilt from scenes and the session's
                // boxes.
                rebuildVideo(false);
            }
        });
        // The float cast keeps the ratio fractional: 1920 by 1080 gives about 1.778, where int
        // division would give 1.
        exporter.export((float) previewView.getVideoWidth() / (previewView.getVideoHeight()), exportCallback);
    }

    private void initViews() {
        // Created here because rebuildVideo, called right after in loadIntentScene, fills and
        // builds it.
        editVideo = new VirtualVideo();//编辑用
        previewContainer = (PreviewFrameLayout) $(R.id.rlPlayerContainer);
        previewLayout = (RelativeLayout) $(R.id.rlPreview);
        touchLayout = (RelativeLayout) $(R.id.RelativeLayout);
        previewView = (VirtualVideoView) $(R.id.epvPreview);
        textContainer = (FrameLayout) $(R.id.linear_words);
        // Touches on the outer layout go to onPreviewTouch; the container's listener handles hit
        // tests inside the preview.
        touchLayout.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
        previewContainer.setOnTouchListener(touchListener);
        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float value) {
                // The player reports seconds; callbacks get milliseconds.
                currentSecond = TimeUtils.toMilliseconds(value);
                notifyProgress(currentSecond);
            }

            @Override
            public void onPlayerCompletion() {
                for (int i = 0; i < callbacks.size(); i++) {
                    PreviewHost.Callback callBack = callbacks.valueAt(i);
                    callBack.onCompletion();
                }
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                // Closes any loading dialog before showing the error; returning false passes the
                // error on.
                DialogUtils.dismissLoading();
                DialogUtils.showAlertDialog(RemovewatermarkActivity.this, "", RemovewatermarkActivity.this.getString(R.string.veliteuisdk_preview_error), RemovewatermarkActivity.this.getString(R.string.veliteuisdk_sure), null, null, null);
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                // Refreshed on every prepare so seekTo and start clamp to the current duration.
                maxPosition = TimeUtils.toMilliseconds(previewView.getDuration());
                currentSecond = 0;
                if (needsInit) {
                    needsInit = false;
                    setupForType(type);
                }
                DialogUtils.dismissLoading();
                for (int i = 0; i < callbacks.size(); i++) {
                    PreviewHost.Callback callBack = callbacks.valueAt(i);
                    callBack.onPrepared();
                }
                notifyProgress(TimeUtils.toMilliseconds(previewView.getCurrentPosition()));
                //播放器初始化完成后矫正框的位置（预览区域和以此为参照的区域
                fixWatermarkRect(0);

                //新手提示
                boolean isShowTips = GuideTipsConfig.shouldShow(RemovewatermarkActivity.this);
                int lWidth = 0, lHeight = 0;
                float lLeftMargin = 0;
                if (isShowTips) {
                    GuideTipsConfig.markShown(RemovewatermarkActivity.this);
                }

                // Chinese text gets a smaller popup and a different offset than other languages.
                if (BaseActivity.isZh(getBaseContext())) {
                    lWidth = (int) getResources().getDimension(R.dimen.dp_193);
                    lHeight = (int) getResources().getDimension(R.dimen.dp_71);
                    lLeftMargin = getResources().getDimension(R.dimen.dp_193);

                } else {
                    lWidth = (int) getResources().getDimension(R.dimen.dp_250);
                    lHeight = (int) getResources().getDimension(R.dimen.dp_120);
                    lLeftMargin = getResources().getDimension(R.dimen.dp_154);
                }
                if (isShowTips) {
                    tipsPopup = new PopupDottedTips(getBaseContext(), R.layout.veliteuisdk_popup_osd_tips, lWidth, lHeight);
                    tipsPopup.showPopupAtLocation(previewView, 0, (int) lLeftMargin, Gravity.CENTER);
                    // The fragment is linked to this activity only when tips are shown.
                    osdFragment.setRemoveWatermarkActivity(RemovewatermarkActivity.this);
                }
            }
        });
    }

    /**
     * Works out where the preview sits inside touchLayout: centred across, and centred down within
     * the height left after bannerHeight.
     */
    public final boolean onPreviewTouch(View v, final MotionEvent event) {
        final float moveX = event.getX();
        final float moveY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int borderX = previewView.getWidth();
            int borderY = previewView.getHeight();

            int touchWidth = touchLayout.getWidth();
            int touchHeight = touchLayout.getHeight();

            int bannerHeight = (int) getResources().getDimension(R.dimen.dp_254);

            int margin = (int) this.getResources().getDimension(R.dimen.dp_30);

            // Example: touchHeight 1800, banner 600, preview 800 gives topHeight 200; touchWidth
            // 1080, preview 1000 gives leftWidth 40.
            int topHeight = (touchHeight - bannerHeight - borderY) / 2;
            int leftWidth = (touchWidth - borderX) / 2;

            // With margin 30 in that example, a touch at x under 10 or over 1070, or y under 170
            // or over 1030, clears the fragment's selection.
            if (moveX < leftWidth - margin
                    || moveX > (borderX + leftWidth + margin)
                    || moveY < topHeight - margin
                    || moveY > (topHeight + borderY + margin)) {

                if (osdFragment != null) {
                    osdFragment.resetSelection();
                }
            }
            // Every press dismisses the tips, inside the preview or not; returning true keeps the
            // rest of the gesture here.
            dismissTips();
        }
        return true;
    }

    public final void dismissTips() {
        if (tipsPopup != null) {
            tipsPopup.dismissTips();
        }
    }

    @Override
    public void onRightButtonClick() {
        if ("OSD".equals(type)) {
            // Only "OSD" mode forwards the right button to the fragment.
            osdFragment.onRightClick();
        }
    }

    /**
     * 设置当前activity的各种UI和view
     *
     * @param type 功能类型
     */
    public final void setupForType(String type) {
        int titleResId;
        // "OSD" sets the dewatermark title and opens the tool; any other type finishes and passes
        // 0 as the title id.
        if ("OSD".equals(type)) {
            titleResId = R.string.veliteuisdk_dewatermark;
            showOsdTools();//修改watermark功能
        } else {
            finish();
            titleResId = 0;
        }
        setTitleText(titleResId);
    }

    @Override
    public VirtualVideoView getVideoView() {
        if (previewView != null) {
            return previewView;
        }
        return null;
    }

    @Override
    public Scene getCurrentScene() {
        return null;
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void applyFilter(VisualFilterConfig info, int value, String debugName) {
        if (previewView != null) {
            // A paused preview is started from currentSecond before the filter changes, so the
            // result is seen playing.
            if (!previewView.isPlaying()) {
                start();
            }
            try {
                // If the filter is rejected, the exception is printed and the previous filter
                // stays.
                editVideo.changeFilter(info);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTitleVisible(boolean isFalse) {
        // True shows both title bars; false makes them INVISIBLE, so they keep their layout space.
        $(R.id.titlebar_layout).setVisibility(isFalse ? View.VISIBLE : View.INVISIBLE);
        $(R.id.llTitlebar).setVisibility(isFalse ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void registerCallback(PreviewHost.Callback callback) {
        callbacks.append(callback.hashCode(), callback);
    }

    @Override
    public void unregisterCallback(PreviewHost.Callback callback) {
        callbacks.remove(callback.hashCode());
    }

    @Override
    public void onTemplateSelected(AETemplateInfo info) {

    }

    @Override
    public void onAspectRatioClick() {
        chooseAspectRatio();
    }

    @Override
    public void onTabChanged(int lastPosition) {

    }

    @Override
    public void onSure() {
        // Export is deferred to the handler, which dismisses loading, pauses and calls onExport.
        handler.sendEmptyMessage(messageId);
    }

    @Override
    public void onLoadingChanged(boolean isFalse) {

    }

    @Override
    public void dismissLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public List<Scene> getScenes() {
        return scenes;
    }

    @Override
    public VirtualVideo getEditVideo() {
        if (editVideo != null) {
            return editVideo;
        }
        return null;
    }

    @Override
    public VirtualVideo getSceneCopyVideo() {
        // Each scene is copied with its transition cleared, so the copies carry no transitions.
        if (exportVideo == null) {
            exportVideo = new VirtualVideo();
            for (Scene scene : scenes) {
                Scene copy = scene.copy();
                copy.setTransition(null);
                exportVideo.addScene(copy);
            }
        }
        return exportVideo;
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // The export settings come from the SDK service, not from this activity.
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public int getCurrentPosition() {
        // Both position getters turn the player's seconds into milliseconds, through different
        // utilities, and return 0 without a view.
        if (previewView != null) {
            return TimeUtils.toMilliseconds(previewView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public int getCurrentPositionMs() {
        return previewView != null ?
                MiscUtils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    @Override
    public int getDuration() {
        // Falls back to 1 when the view is gone.
        if (previewView != null) {
           return TimeUtils.toMilliseconds(previewView.getDuration());
        }
        return 1;
    }

    @Override
    public boolean isPlaying() {
        return previewView != null && previewView.isPlaying();
    }

    @Override
    public void seekTo(int seek) {
        // Clamps to the range 0 to maxPosition, e.g. with maxPosition 10000 a seek to 12000
        // becomes 10000 and -5 becomes 0; before prepare maxPosition is 0 and only the lower bound
        // applies.
        seek = Math.max(seek, 0);
        if (maxPosition > 0) {
            seek = seek > maxPosition ? maxPosition : seek;
        }
        // Seeks only when the target differs from the player's position.
        if (seek != getCurrentPosition()) {
            previewView.seekTo(TimeUtils.toSeconds(seek));
            currentSecond = seek;
        }
    }

    /**
     * 从seek处开始播放
     */
    @Override
    public void start() {
        // Within 5 ms of the end, playback restarts from 0, e.g. 9996 of 10000 resets to 0.
        if (maxPosition > 0 && currentSecond >= (maxPosition - 5)) {
            currentSecond = 0;
        }
        seekTo(currentSecond);
        previewView.start();
    }

    @Override
    public FrameLayout getTextContainer() {
        return textContainer;
    }

    @Override
    public VolumeController getVolumeController() {
        return progressHolder;
    }

    public final void computeAspectRatio() {
        // The size is seeded with the preview's largest side and zero height, and the ratio is
        // read from the width and height VirtualVideo.getMediaObjectOutSize leaves in it for the
        // scenes.
        outSize.set(previewView.getPreviewMaxWH(), 0);
        VirtualVideo.getMediaObjectOutSize(scenes, 0, outSize);
        aspectRatio = (float) outSize.width / (outSize.height);
    }

    /**
     * 显示去水印工具
     */
    public final void showOsdTools() {
        // Auto repeat is turned off and playback paused before the tool opens; the fragment is
        // created once and reused.
        previewView.setAutoRepeat(false);
        pause();
        if (null == osdFragment) {
            osdFragment = OSDToolFragment.newInstance(true, true);
        }
        osdFragment.setCloseListener(osdCallback);
        osdFragment.setCaptionStyle(false);
        changeFragment(R.id.tmp, osdFragment);
    }

    @Override
    public void rebuildVideo(boolean recop) {
        // Both the player and editVideo are reset, then refilled with scenes and the session's
        // current boxes, so each rebuild reflects the latest boxes.
        previewView.reset();
        editVideo.reset();
        addScenesTo(editVideo);
        try {
            // If the build fails, the exception is printed and the preview stays reset.
            editVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void addScenesTo(VirtualVideo virtualVideo) {
        int size = scenes.size();
        for (int i = 0; i < size; i++) {
            virtualVideo.addScene(scenes.get(i));
        }
        // Dewatermark boxes are added only in "OSD" mode, taken from the shared EditorSession.
        if ("OSD".equals(type)) {
            List<DewatermarkObject> objects = EditorSession.getInstance().getDewatermarks();
            if (objects != null) {
                for (int i = 0, size1 = objects.size(); i < size1; i++) {
                    virtualVideo.addDewatermark(objects.get(i));
                }
            }

        }
    }

    public final void loadIntentScene() {
        // Without a scene extra, the activity shows a toast and finishes before any view is set
        // up.
        Scene scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        // Order matters here. Views and editVideo must exist before rebuildVideo. type must be
        // read before the rebuild because addScenesTo and setupForType check it. outSize must be
        // created before computeAspectRatio. The session is the tool's (init) before the rebuild
        // puts the session's boxes on the preview.
        scenes.add(scene);
        initViews();
        type = getIntent().getStringExtra("type");
        //通知有视频添加
        int s = TimeUtils.toMilliseconds(scene.getDuration());
        EditorSession.getInstance().init(s);
        EditorSession.getInstance().setDuration(s);
        rebuildVideo(false);
        outSize = new VirtualVideo.Size(0, 0);
        computeAspectRatio();
        previewContainer.setAspectRatio(aspectRatio);
        previewView.setPreviewAspectRatio(aspectRatio);
        // Posted so the size is read after layout, when the view reports its real width and
        // height.
        previewLayout.post(() -> updatePreviewSize());
        showWatermark(previewLayout);//添加logo
        progressHolder.setDuration(s);
    }

    public final void updatePreviewSize() {
        int layoutWidth = previewLayout.getWidth();
        int layoutHeight = previewLayout.getHeight();

        // The measured size of the preview layout is passed to StickerConfigReader.
        StickerConfigReader.setPreviewSize(layoutWidth, layoutHeight);
    }

    /**
     * Stays 0 until the first prepare; while 0, seekTo has no upper bound and start never wraps to
     * the beginning.
     */
    public int maxPosition = 0;
}
