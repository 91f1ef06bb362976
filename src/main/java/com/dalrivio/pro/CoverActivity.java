/*
 * Lets the user set a video's cover in one of three modes: no cover, a frame taken from the video,
 * or a photo. The caller passes the scenes through the DataHolder singleton and the current cover
 * info as an extra; onCreate copies both in and picks the starting mode from the existing cover.
 * In video mode a VirtualVideo is built from the scenes, and scrolling the timeline seeks the
 * player. Confirming in this mode renders a snapshot on a worker thread that reports back through
 * messageHandler. A photo is chosen in SelectMediaActivity, opened in EditPictureActivity, and its
 * edited path also comes back through messageHandler. onBackPressed hands the edited cover info
 * back to the caller only when isChanged is set.
 */
package com.dalrivio.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.pro.picture.EditPictureActivity;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.MediaCoverInfo;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.edit.ThumbNailLineGrop;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataHolder;
import unnamed.FileNameUtils;
import unnamed.DialogUtils;
import unnamed.EditorImageLoader;
import unnamed.PlayerController;
import unnamed.PositionListener;
import unnamed.TimeUtils;
import unnamed.TimelineConfig;

/**
 * @ClassName CoverActivity
 * @Description 视频封面设置
 */
public class CoverActivity extends BaseActivity implements PlayerController {
    /**
     * The value in mode picks the branch in onSure; mode 0 means no cover.
     */
    public final int videoMode = 1, photoMode = 2;
    public VirtualVideoView videoView;
    public ExtRoundRectSimpleDraweeView coverImage;
    public VirtualVideo virtualVideo;
    public RelativeLayout coverEmptyLayout;
    public ThumbNailLineGrop thumbnailLine;
    public TimelineHorizontalScrollView timeline;
    public LinearLayout editLayout, scrollLayout;
    public PreviewFrameLayout previewLayout;
    /**
     * notifyPositionListeners passes the playhead, in milliseconds, to each listener held here.
     */
    public SparseArray<PositionListener> positionListeners = new SparseArray<>();
    /**
     * saveSnapshot reads this as width divided by height. It stays 0 unless the intent carries the
     * "asp" extra.
     */
    public float aspectRatio = 0F;
    public List<Scene> scenes = new ArrayList<>();
    /**
     * total is the length of all scenes in milliseconds, and seekTo clamps to it.
     * buildVirtualVideo sums it from the scenes, and onPlayerPrepared later resets it from the
     * built video's duration.
     */
    public int total, mode = 0;  //封面选取模式
    public MediaCoverInfo coverInfo;
    /**
     * This flag decides whether onBackPressed sets a result for the caller.
     */
    public boolean isChanged = false;

    /**
     * The scenes go through the DataHolder singleton rather than the Intent, and onDestroy clears
     * that holder. context is cast to Activity, so it must be one.
     */
    public static void launch(Context context, List<Scene> scenes, float aspectRatio, MediaCoverInfo info, int requestCode) {
        Intent intent = new Intent(context, CoverActivity.class);
        intent.putExtra("asp", aspectRatio);
        intent.putExtra("extra_cover", info);
        DataHolder.getInstance().put("intent_extra_scene", scenes);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepro_activity_cover);
        Intent intent = getIntent();
        MediaCoverInfo data = intent.getParcelableExtra("extra_cover");
        coverInfo = new MediaCoverInfo();
        // All edits go to this new MediaCoverInfo, which copyFrom fills from the extra.
        // onBackPressed returns this object, not the received one.
        coverInfo.copyFrom(data);
        aspectRatio = intent.getFloatExtra("asp", aspectRatio);
        List<Scene> scenes1 = DataHolder.getInstance().get("intent_extra_scene");
        // With no scenes the activity finishes before any view is set up. This is why onDestroy
        // checks every field for null.
        if (scenes1 == null || scenes1.size() <= 0) {
            finish();
            return;
        }
        scenes.addAll(scenes1);
        initViews();
        initListeners();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The playback is stopped first because stopPlayback needs videoView, which is nulled
        // right after.
        stopPlayback();
        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }

        // Clears the scene list that launch put into the holder.
        DataHolder.getInstance().clear();
        if (thumbnailLine != null) {
            thumbnailLine.recycle();
            thumbnailLine = null;
        }
    }

    private void initViews() {
        TextView btnExport = (TextView) $(R.id.btnExport);
        btnExport.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(getString(R.string.cover));
        tvTitle.setVisibility(View.VISIBLE);
        $(R.id.btnClose).setOnClickListener(this::onCloseClick);
        btnExport.setText(getString(R.string.save));
        $(R.id.btnExport).setOnClickListener(this::onSureClick);

        coverImage = (ExtRoundRectSimpleDraweeView) $(R.id.iv_cover);
        timeline = (TimelineHorizontalScrollView) $(R.id.hsv_timeline);
        thumbnailLine = (ThumbNailLineGrop) $(R.id.thumbnail);
        // The activity itself is the callback; as a PlayerController it supplies
        // getCurrentPositionMs to the thumbnail strip.
        thumbnailLine.setCallBack(this);
        previewLayout = (PreviewFrameLayout) $(R.id.pfl_video);
        videoView = (VirtualVideoView) $(R.id.vvp_video);
        coverEmptyLayout = (RelativeLayout) $(R.id.rl_cover);
        editLayout = (LinearLayout) $(R.id.ll_edit);
        scrollLayout = (LinearLayout) $(R.id.ll_scroll);
        $(R.id.btn_delete).setOnClickListener(this::onDeleteClick);
        $(R.id.btn_edit).setOnClickListener(this::onEditClick);
        $(R.id.btn_replace).setOnClickListener(this::onReplaceClick);
        $(R.id.btn_add_text).setOnClickListener(this::onAddTextClick);
        coverImage.setOnClickListener(this::onCoverClick);
        $(R.id.btn_back).setOnClickListener(this::onBackClick);
        $(R.id.btn_cover_video).setOnClickListener(this::onVideoCoverClick);
        $(R.id.btn_cover_photo).setOnClickListener(this::onPhotoCoverClick);
        $(R.id.btn_cover_none).setOnClickListener(this::onNoneClick);
    }

    public int getCurrentPosition() {
        if (videoView != null)
            return TimeUtils.toMilliseconds(videoView.getCurrentPosition());
        return 0;
    }

    private void stopPlayback() {
        if (videoView != null && virtualVideo != null) {
            videoView.stop();
        }
    }

    public final void initListeners() {
        videoView.setOnClickListener(this::onVideoClick);
        // Once the video is prepared, total is reset from the built video's duration. The player
        // then seeks to the saved cover time, so the frame chosen earlier shows again.
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                total = TimeUtils.toMilliseconds(virtualVideo.getDuration());
                seekAndScroll(TimeUtils.toMilliseconds(coverInfo.getCoverTime()));
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                return super.onPlayerError(what, extra);
            }

            @Override
            public void onGetCurrentPosition(float currentTimeS) {
                thumbnailLine.refreshThumbnails();
                int current = TimeUtils.toMilliseconds(currentTimeS);
                timeline.scrollToPosition(timeline.getPositionForTime(current), false);
                notifyPositionListeners(current);
            }

            @Override
            public void onPlayerCompletion() {

            }
        });
        thumbnailLine.setListener(new ThumbNailLineGrop.Listener() {
            @Override
            public List<Scene> getSceneList() {
                return scenes;
            }

            @Override
            public boolean isEditable() {
                return true;
            }

            @Override
            public void onItemSelected(int index) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPosition(int position) {

            }

            @Override
            public void onWidthChanged(int width) {

            }

            @Override
            public void onDragStateChanged(boolean start, int position) {

            }

            @Override
            public void onTime(int time) {

            }

            @Override
            public TimelineHorizontalScrollView getScrollView() {
                return timeline;
            }
        });
    }

    /**
     * Reuses the existing VirtualVideo after a reset, or creates one, then adds every scene and
     * sums their lengths. For example, scenes of 2.5 s and 4 s give a total of 6500 ms. The
     * timeline width is set from this total before the build. If the build throws
     * InvalidStateException, the error is only printed.
     */
    private void buildVirtualVideo() {
        if (videoView == null)
            return;
        if (virtualVideo == null)
            virtualVideo = new VirtualVideo();
        else
            virtualVideo.reset();

        videoView.reset();
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setPreviewAspectRatio(aspectRatio);
        previewLayout.setAspectRatio(aspectRatio);
        total = 0;
        for (Scene scene : scenes) {
            virtualVideo.addScene(scene);
            total += TimeUtils.toMilliseconds(scene.getDuration());
        }
        updateTimelineWidth(total);
        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the scenes to the thumbnail strip and loads any saved cover image. The start mode is
     * then chosen: no cover object means no cover; otherwise isFromVideo picks video mode or photo
     * mode. The matching radio button is checked to agree with that mode.
     */
    private void init() {
        thumbnailLine.setSceneList(scenes);
        if (!TextUtils.isEmpty(coverInfo.getCoverPath())) {
            EditorImageLoader.loadImage(coverImage, coverInfo.getCoverPath(), false, coverImage.getWidth(), coverImage.getHeight(), 1);
        }
        if (coverInfo.getCoverObject() == null) {
            showNoCoverMode();
            RadioButton btn = (RadioButton) $(R.id.btn_cover_none);
            btn.setChecked(true);
        } else {
            if (coverInfo.isFromVideo()) {
                showVideoMode();
                RadioButton btn = (RadioButton) $(R.id.btn_cover_video);
                btn.setChecked(true);
            } else {
                showPhotoMode();
                RadioButton btn = (RadioButton) $(R.id.btn_cover_photo);
                btn.setChecked(true);
            }
        }
        previewLayout.setAspectRatio(aspectRatio);
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * isChanged is set on every branch, so confirming always returns a result. Video mode finishes
     * later, in messageHandler case 2; the other two modes update coverInfo and close at once.
     */
    private void onSure() {
        isChanged = true;
        if (mode == videoMode) {
            pause();
            DialogUtils.showLoading(this, getString(R.string.loading));
            // The snapshot is rendered off the main thread, and the loading dialog stays up until
            // messageHandler receives message 2.
            ThreadPoolUtils.executeEx(this::saveSnapshot); //保存snapshot
        } else if (mode == photoMode) {
            pause();
            String cover = coverInfo.getCoverPath();
            if (!TextUtils.isEmpty(cover)) {
                CaptionLiteObject liteObject = new CaptionLiteObject(null, cover);
                // The photo becomes an overlay that fills the whole frame (the rectangle is
                // normalized 0 to 1) and lasts from 0 to TimelineConfig.maxDuration.
                liteObject.setShowRectF(new RectF(0.0F, 0.0F, 1.0F, 1.0F));
                liteObject.setTimelineRange(0.0F, TimelineConfig.maxDuration);
                coverInfo.setCoverObject(liteObject);
            } else {
                coverInfo.setCoverObject(null);
            }
            coverInfo.setFromVideo(false);
            coverInfo.setCoverTime(0);
            coverInfo.setChanged(true);
            CoverActivity.this.onBackPressed();
        } else {
            coverInfo.setCoverObject(null);
            coverInfo.setFromVideo(false);
            coverInfo.setCoverTime(0);
            coverInfo.setChanged(true);
            onBackPressed();
        }
    }

    public final String getTempCoverPath() {
        return FileNameUtils.getCachePath("Temp_virtual_cover", "png");
    }

    private void pause() {
        if (videoView == null)
            return;
        videoView.pause();
    }

    private void seekTo(int position) {
        // The position is clamped to the video's length. With total 6500, a request for 8000
        // becomes 6500 and -20 becomes 0.
        position = Math.max(0, Math.min(position, total));

        if (videoView != null) {
            videoView.seekTo(TimeUtils.toSeconds(position));
        }
    }

    private void start() {
        if (videoView == null)
            return;
        final int pos = getCurrentPosition();
        // If the playhead is within 100 ms of the end, playback restarts from 0. With total 6500,
        // a position of 6450 first seeks to 0.
        if (Math.abs(pos - total) < 100)
            seekAndScroll(0);
        videoView.start();
    }

    public final void updateTimelineWidth(int totalDuration) {
        final int screenWidth = CoreUtils.getMetrics().widthPixels;
        // The line width is the number of timeline items times itemWidth, rounded up. With an
        // itemDuration of 1 s and an itemWidth of 100 px, 6500 ms gives ceil(6.5 × 100) = 650 px.
        int width = (int) Math.ceil(TimeUtils.toSeconds(totalDuration) / TimelineConfig.itemDuration * TimelineConfig.itemWidth);
        timeline.setDuration(totalDuration);
        timeline.setLineWidth(width);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnailLine.getLayoutParams();
        params.width = screenWidth + width;
        thumbnailLine.setLayoutParams(params);
    }

    public final void onCoverClick(View view) {
        // A tap on the cover opens the picker only when there is no cover yet; with a cover, the
        // edit buttons handle it. The result comes back as request 612.
        if (TextUtils.isEmpty(coverInfo.getCoverPath())) { //选取图片
            SelectMediaActivity.start(this, true, 2, 1, 612);
        }
    }

    public final void onVideoCoverClick(View view) {
        showVideoMode();
    }

    public final void onPhotoCoverClick(View view) {
        showPhotoMode();
    }

    public final void onNoneClick(View view) {
        showNoCoverMode();
    }

    public final void onReplaceClick(View view) {
        SelectMediaActivity.start(this, true, 2, 1, 612);
    }

    /**
     * Editing and adding text differ only in the integer passed, 0 here and 2 for adding text; a
     * newly picked photo is opened with 1. Every editor result returns as request 613.
     */
    private void onEditClick(View view) {
        String cover = coverInfo.getCoverPath();
        if (!TextUtils.isEmpty(cover))
            EditPictureActivity.launch(this, cover, aspectRatio, getString(R.string.cover), 0, true, 613);
    }

    public final void onAddTextClick(View view) {
        String cover = coverInfo.getCoverPath();
        if (!TextUtils.isEmpty(cover))
            EditPictureActivity.launch(this, cover, aspectRatio, getString(R.string.cover), 2, true, 613);
    }

    public final void onVideoClick(View view) {
        togglePlayback();
    }

    public final void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private void onDeleteClick(View view) {
        // The path and cover object are cleared only if a cover exists. Even when none exists, the
        // image is blanked and the edit bar is hidden.
        if (!TextUtils.isEmpty(coverInfo.getCoverPath())) {
            coverInfo.setCoverPath(null);
            coverInfo.setCoverObject(null);
            coverInfo.setChanged(true);
        }
        EditorImageLoader.loadImage(coverImage, "", false, coverImage.getWidth(), coverImage.getHeight(), 1);
        editLayout.setVisibility(View.GONE);
    }

    public final void onBackClick(View view) {
        onSure();
    }

    private void onSureClick(View view) {
        onSure();
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    /**
     * pos set to true pauses playback first. While the video is not playing, the player seeks to
     * the timeline's progress and the thumbnails are refreshed, lightly for a smooth scroll and
     * fully otherwise. While it is playing, the position ticks drive the timeline instead.
     */
    public final void onScrollChanged(int scrollX, boolean pos, boolean smooth) {
        if (pos) {
            pause();
        }
        if (isPlaying()) {

        } else {
            seekTo(timeline.getProgress());
            if (smooth)
                thumbnailLine.refreshThumbnailsOnScroll();
            else
                thumbnailLine.refreshThumbnails();
            notifyPositionListeners(getCurrentPosition());
        }
    }

    /**
     * Runs on a worker thread started by onSure. It reads virtualVideo into a local once, so a
     * concurrent release in onDestroy cannot null it partway through.
     */
    public final void saveSnapshot() {
        final VirtualVideo video = virtualVideo;
        if (video == null)
            return;
        int snapshotTimeMS = getCurrentPosition();
        VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
        float apply = aspectRatio;
        // The longer side is 1920 px. An aspect of 16/9 gives 1920×1080, and 0.5625 gives
        // 1080×1920.
        if (apply > 1f) {
            size.width = 1920;
            size.height = (int) (size.width / apply);
        } else {
            size.width = (int) (1920 * apply);
            size.height = 1920;
        }
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        // The snapshot is taken at the current playhead. On success the file is written, the
        // bitmap recycled and the path posted to the main thread as message 2. On a false return
        // or a failed write the bitmap is recycled and message 2 is posted without a path.
        if (video.getSnapshot(this, TimeUtils.toSeconds(snapshotTimeMS), bitmap, true)) {
            String path = getTempCoverPath();
            try {
                BitmapUtils.saveBitmapToFile(bitmap, true, 100, path);
                bitmap.recycle();
                messageHandler.obtainMessage(2, path).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap.recycle();
                messageHandler.sendEmptyMessage(2);
            }
        } else {
            bitmap.recycle();
            messageHandler.sendEmptyMessage(2);
        }
    }

    public final void showNoCoverMode() {
        mode = 0;
        coverEmptyLayout.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }


    public final void showPhotoMode() {
        mode = photoMode;
        coverEmptyLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(coverInfo.getCoverPath())) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showVideoMode() {
        mode = videoMode;
        // The video is built only the first time video mode is entered; later switches reuse it.
        if (virtualVideo == null) {
            buildVirtualVideo();
        }
        coverEmptyLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    public final void notifyPositionListeners(int current) {
        if (positionListeners == null)
            return;
        for (int i = 0; i < positionListeners.size(); i++) {
            positionListeners.valueAt(i).onPositionChanged(current);
        }
    }

    public final void seekAndScroll(int timeMS) {
        // Negative times become 0 here, and seekTo clamps the upper end to total.
        timeMS = Math.max(0, timeMS);
        seekTo(timeMS);
        timeline.scrollToPosition(timeline.getPositionForTime(timeMS), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 613 is an edited picture, whose path goes to messageHandler as message 1.
        // Request 612 is a picker result: its first path opens in the editor, which then reports
        // back as 613.
        if (requestCode == 613) { //图片编辑
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("picture_path");
                messageHandler.obtainMessage(1, path).sendToTarget();
            }
        } else if (requestCode == 612) { //图片选中
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("album_result");
                if (photoPaths != null && photoPaths.size() > 0) {
                    String path = photoPaths.get(0);
                    EditPictureActivity.launch(this, path, aspectRatio, getString(R.string.cover), 1, true, 613);
                }
            }
        }
    }

    /**
     * Every message first dismisses the loading dialog. Case 1 sets a new photo cover path and
     * shows the edit bar. Case 2 turns a snapshot path into the video cover, and it closes the
     * activity even when no path arrived.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            DialogUtils.dismissLoading();
            switch (message.what) {
                case 1:
                    String path = ((String) message.obj);
                    if (!TextUtils.isEmpty(path)) {
                        coverInfo.setCoverPath(path);
                        isChanged = true;
                        EditorImageLoader.loadImage(coverImage, coverInfo.getCoverPath(), false, coverImage.getWidth(), coverImage.getHeight(), 1);
                        editLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    path = ((String) message.obj);
                    if (!TextUtils.isEmpty(path)) {
                        CaptionLiteObject liteObject = new CaptionLiteObject(null, path);
                        liteObject.setShowRectF(new RectF(0.0F, 0.0F, 1.0F, 1.0F));
                        liteObject.setTimelineRange(0.0F, TimelineConfig.maxDuration);
                        coverInfo.setCoverObject(liteObject);
                        coverInfo.setFromVideo(true);
                        // The cover time is stored in seconds. The next time the screen opens,
                        // onPlayerPrepared seeks back to it.
                        coverInfo.setCoverTime(TimeUtils.toSeconds(getCurrentPosition()));
                        coverInfo.setChanged(true);
                    }
                    onBackPressed();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // Closing with the close button does not set isChanged, so no result is sent and the
        // caller keeps its old cover. A photo loaded through message 1 sets the flag, however.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra_cover", coverInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is attached on resume and removed on pause, so timeline scrolls seek
        // the player only while the screen is active.
        if (timeline != null)
            timeline.setScrollViewListener((scrollX, pos, smooth) -> onScrollChanged(scrollX, pos, smooth));
    }

    @Override
    public void onPause() {
        if (timeline != null)
            timeline.setScrollViewListener(null);
        super.onPause();
        pause();
    }

    @Override
    public int getCurrentPositionMs() {
        if (videoView != null)
            return MiscUtils.s2ms(videoView.getCurrentPosition());
        return 0;
    }
}
