package com.dalrivio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvaza.recorder.api.IRecorderCallBackShot;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.ISortApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.EffectLoader;
import unnamed.FileNameUtils;

/**
 * Recording with an AE template: the camera's controls, the template panel (one page of templates
 * for each of the resource server's recorder-template sorts) and the beauty panel, driven by
 * RecorderTempHandler. The camera is the recorder SDK's (not rebuilt): a recording is a plain file,
 * whose end opens its preview.
 */
public class RecorderActivity extends AbstractRecordActivity implements RecorderTempHandler.OnTemplateListener, IRecorderCallBackShot {
    private static final int REQUEST_ALBUM = 1, REQUEST_MUSIC = 2, REQUEST_PREVIEW = 3;
    public final RecorderTempHandler handler = new RecorderTempHandler();
    private final Handler timer = new Handler(Looper.getMainLooper());
    /** The recordings made here, in order. */
    public final ArrayList<String> recordings = new ArrayList<>();
    /** The recording speed (RATIOS' index; 2: normal) and the music picked (none: null). */
    public int ratioIndex = 2;
    public String musicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_recorder);
        handler.activity = this;
        handler.rootView = $(R.id.recorderRoot);
        handler.topLayout = (RelativeLayout) $(R.id.topLayout);
        handler.controlLayout = (LinearLayout) $(R.id.controlLayout);
        handler.toolLayout = (LinearLayout) $(R.id.toolLayout);
        handler.menuLayout = (LinearLayout) $(R.id.menuLayout);
        handler.moreMenuLayout = (LinearLayout) $(R.id.moreMenuLayout);
        handler.bottomPanel = (RelativeLayout) $(R.id.bottomPanel);
        handler.leftTabView = $(R.id.leftTab);
        handler.rightTabView = $(R.id.rightTab);
        handler.menuView = $(R.id.menuView);
        handler.tvRatio = (TextView) $(R.id.btnRatio);
        handler.tvDelay = (TextView) $(R.id.btnRecorderDelay);
        handler.tvBeauty = (TextView) $(R.id.btnRecorderBeauty);
        handler.tvAeTemplate = (TextView) $(R.id.aeTempletMenu);
        handler.tvSetting = (TextView) $(R.id.btnRecorderSetting);
        handler.btnFlash = (TextView) $(R.id.btnRecorderFlash);
        handler.ivCapture = (ImageView) $(R.id.ivRecorderFilter);
        handler.ivMusic = (ImageView) $(R.id.ivMusic);
        handler.ivIcon = $(R.id.ivIcon);
        handler.ivRecordButton = $(R.id.ivRecordButton);
        handler.progressView = $(R.id.progressView);
        handler.recordMode = 2;
        // The editor's resource list (its sorts, and each sort's templates); none is configured
        // by default, and the panel then has no pages.
        String resourceUrl = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        handler.templatePath = resourceUrl;
        handler.setListener(this);
        for (int id : new int[]{R.id.btnRatio, R.id.btnBack, R.id.btnRecorderMenuMore, R.id.btnRecorderSetting,
                R.id.btnRecorderDelay, R.id.btnRecorderFlash, R.id.tv_music_name, R.id.btnRecorderSwitchCamera,
                R.id.btnRecorderFullscreen, R.id.ivRecorderFilter, R.id.btnRecorderBeauty, R.id.aeTempletMenu}) {
            $(id).setOnClickListener(handler);
        }
        RecorderCore.setCallBack(this);
        handler.progressView.setOnTouchListener((v, event) -> {
            onRecorder(event);
            return true;
        });
        handler.ivRecordButton.setOnClickListener(v -> {
            handler.showControls();
            onRecOrPhoto((int) durationMs);
        });
        $(R.id.btnRecorderAlbum).setOnClickListener(v -> onAlbum());
        // The tab names the mode in use (Video with a template, else Photo); a tap switches to the other.
        $(R.id.leftTab).setOnClickListener(v -> {
            handler.recordMode = 1;
            handler.updateLayoutForMode();
        });
        $(R.id.rightTab).setOnClickListener(v -> {
            handler.recordMode = 2;
            handler.updateLayoutForMode();
        });
        handler.updateLayoutForMode();
        // The template panel gets a page for each sort the resource server lists.
        new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                handler.sortApis = list;
                ((ViewPager) $(R.id.vpTemplates)).setAdapter(handler.new DataPageAdapter(getSupportFragmentManager()));
            }

            @Override
            public void onDataLoaded(List data, String path) {
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onItemsLoaded(List list) {
            }
        }, resourceUrl, resourceUrl, "recorderAE").loadSorts();
    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacksAndMessages(null);
        RecorderCore.clearAllResource(false);
        super.onDestroy();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSure() {
        handler.showControls();
    }

    @Override
    public boolean onSwitchCamera() {
        // Only the back camera is there (the recorder SDK is not rebuilt): its flash stays usable.
        return !RecorderCore.isFaceFront();
    }

    /** A picture in photo mode; else a recording starts (ended after millis when given) or the running one ends. */
    @Override
    public void onRecOrPhoto(int millis) {
        if (handler.recordMode == 1) {
            RecorderCore.screenshot(FileNameUtils.createImagePath());
        } else if (RecorderCore.isRecording()) {
            RecorderCore.stopRecord();
        } else {
            RecorderCore.startRecord(FileNameUtils.createPath("recordings", "mp4"));
            if (millis > 0) {
                timer.postDelayed(RecorderCore::stopRecord, millis);
            }
        }
    }

    @Override
    public void onDeleteMusic() {
        musicPath = null;
        ((TextView) $(R.id.tv_music_name)).setText(R.string.veliteuisdk_recorder_music);
    }

    /** The recording speed steps through RATIOS. */
    @Override
    public void onRatio() {
        ratioIndex = (ratioIndex + 1) % RecorderTempHandler.RATIOS.length;
        handler.tvRatio.setText(String.format(Locale.US, "%.2gx", RecorderTempHandler.RATIOS[ratioIndex]));
    }

    /** A segmentation template records at normal speed. */
    @Override
    public void onSegementRatio() {
        ratioIndex = 1;
        onRatio();
    }

    /** The last recording is deleted; the number left is answered. */
    @Override
    public int onDelete() {
        if (!recordings.isEmpty()) {
            new File(recordings.remove(recordings.size() - 1)).delete();
        }
        return recordings.size();
    }

    /** After a three-second countdown the controls come back and the recording starts. */
    @Override
    public void onDelay() {
        timer.postDelayed(() -> {
            handler.isDelaying = false;
            handler.setControlEnabled(0, true);
            handler.progressView.setEnabled(true);
            handler.showControls();
            onRecOrPhoto((int) durationMs);
        }, 3000);
    }

    @Override
    public void onAlbum() {
        SelectMediaActivity.start(this, true, SelectMediaActivity.TYPE_ALL, 0, REQUEST_ALBUM);
    }

    /** The record button: lifting the finger starts or ends a recording. */
    @Override
    public void onRecorder(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onRecOrPhoto((int) durationMs);
        }
    }

    // Full screen and the camera's settings act on its preview, which the recorder SDK's stand-in
    // does not open.
    @Override
    public void onFullScreen() {
    }

    @Override
    public void onMusic() {
        MoreMusicActivity.startLocal(this, true, REQUEST_MUSIC);
    }

    @Override
    public void onSetting() {
    }

    @Override
    public void onFilter() {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        handler.filterFragment = FilterFragmentLookup.newInstance(config.filterUrl, true);
        handler.filterFragment.setResourceUrls(config.mResTypeUrl, config.filterUrl);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_filter, handler.filterFragment).commit();
        $(R.id.ll_filter).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordBegin(int result, String resultInfo) {
        handler.setControlEnabled(0, false);
    }

    /** A recording's end opens its preview. */
    @Override
    public void onRecordEnd(int result, String resultInfo) {
        timer.removeCallbacksAndMessages(null);
        handler.setControlEnabled(0, true);
        recordings.add(resultInfo);
        startActivityForResult(new Intent(this, RecorderPreviewActivity.class)
                .putExtra(RecorderPreviewActivity.RCORDER_PATH, resultInfo), REQUEST_PREVIEW);
    }

    @Override
    public void onRecordFailed(int result, String resultInfo) {
        timer.removeCallbacksAndMessages(null);
        handler.setControlEnabled(0, true);
        onToast(R.string.veliteuisdk_recorder_failed);
    }

    @Override
    public void onScreenShot(int result, String path) {
        onToast(result == 0 ? path : getString(R.string.veliteuisdk_recorder_failed));
    }

    @Override
    public void onPrepared(int result, String resultInfo) {
    }

    @Override
    public void onCamera(int result, String resultInfo) {
    }

    @Override
    public void onGetRecordStatus(int position, int recordFPS, int delayed) {
    }

    @Override
    public void onPermissionFailed(int result, String resultInfo) {
    }

    /**
     * The preview's choice (leave, edit the recording, or record again), the album's media and the
     * music picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PREVIEW) {
            int key = data.getIntExtra(RecorderPreviewActivity.KEY, 0);
            if (key == RecorderPreviewActivity.IMPORT_EDIT) {
                BaseSdkEntry.editMedia(this, new ArrayList<>(Collections.singletonList(data.getStringExtra(RecorderPreviewActivity.TEMPLATE_PATH))));
            }
            finish();
        } else if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            if (paths != null && !paths.isEmpty()) {
                BaseSdkEntry.editMedia(this, paths);
                finish();
            }
        } else if (requestCode == REQUEST_MUSIC) {
            AudioMusicInfo music = data.getParcelableExtra("musicinfo.....");
            if (music != null) {
                musicPath = music.getPath();
                ((TextView) $(R.id.tv_music_name)).setText(music.getName());
            }
        }
    }
}
