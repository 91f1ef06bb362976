/*
 * Shows one clip from the intent's "extra_media_list" over a green scene background in a
 * VirtualVideoView, and lets the user swap that background, add looping music, set mix volumes,
 * place draggable overlay media and export. onCreate runs initViews, then init builds the
 * VirtualVideo, then the background loader and the volume controls. Background and music choices
 * are written into the shared scene, sceneParam and music fields and pushed to the player through
 * updateScene or rebuildVideo. Overlays live in the collages list, and a DragMediaView on
 * overlayLayout writes its dragged rect and angle back into the overlay media. A Handler defers
 * overlay setup, the seek after playback ends and background-list refreshes.
 */
package com.dalrivio.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.MattingBgAdapter;
import com.dalrivio.publik.common.ConfigData;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.SubInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnimGeometry;
import unnamed.CollageUtils;
import unnamed.EditDataManager;
import unnamed.EffectLoader;
import unnamed.MattingBgItem;
import unnamed.StickerStyle;
import unnamed.DialogUtils;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

/**
 * 视频抠绿
 */
public class VideoMattingActivity extends LiteBaseActivity {
    /**
     * Playback position in whole seconds, truncated by setPlaybackProgress. onResume treats 0 as
     * "seek to start" and a positive value as "resume here", then sets it to -1 so the resume runs
     * once.
     */
    public int playbackPosition;
    /**
     * Only the entry at index 0 is read, both in init and when the drag view's add button is used.
     */
    public List<String> mediaPaths;
    public VirtualVideoView previewView;
    public ExtTextView backgroundButton, musicButton;
    public ImageView playButton;
    public TextView curTimeText;
    public HighLightSeekBar progressBar;
    public RecyclerView recyclerView;
    public EffectLoader materialLoader;
    /**
     * Indexes 0 and 1 are fixed entries (open the media picker, green colour), and the loaded
     * styles follow; onBgItemClick branches on these indexes.
     */
    public ArrayList<MattingBgItem> bgItems = new ArrayList<>();
    public TextView defaultMusicTab, networkMusicTab, localMusicTab, voiceMusicTab, selectedMusicTab;
    /**
     * The four music source tabs, walked by highlightTab so that exactly the chosen one is drawn
     * white.
     */
    public TextView[] musicTabs;
    /**
     * Label for the chosen music source, written into musicTypeText once a track comes back in
     * onActivityResult.
     */
    public String musicSourceLabel;
    public TextView musicNameText, musicTypeText;
    public Music music;
    /**
     * Holds the single scene, passed to EditDataManager when the video is rebuilt or exported.
     */
    public List<Scene> scenes = new ArrayList<>();
    public Scene scene;
    /**
     * Length of the built video, used as the timeline span and the time-range cap for overlay
     * media.
     */
    public float duration = 0;
    /**
     * Animation frame chosen by initAnimOverlay for the current playback time; applyAnimRotation
     * reads it as its reference frame.
     */
    public int frameIndex = 0;
    /**
     * Pixel width of the reference frame's rect with its own rotation removed, set in
     * initAnimOverlay. applyAnimRotation divides the dragged width by it to get a scale.
     */
    public float baseOverlayWidth = 0;
    public ExtSceneParam sceneParam;
    public FrameLayout overlayLayout;
    public DragBorderLineView borderLineView;
    public DragMediaView dragMediaView;
    /**
     * Set by addOverlayMedia; applyCollageMedia does nothing while it is null.
     */
    public MediaObject pendingMedia;
    /**
     * Size of overlayLayout captured in initOverlay, used to turn 0..1 coordinates into pixels.
     */
    public int previewWidth, previewHeight;
    /**
     * True while an export runs, so onResume leaves the player alone; it is cleared on cancel.
     */
    public boolean exporting = false;
    /**
     * Adapter index of the chosen background, restored in the adapter when the media picker is
     * cancelled.
     */
    public int selectedBgIndex = -1;
    /**
     * Passed to the adapter when msgRefreshBg is handled.
     */
    public String bgPath = null;
    public MediaObject bgMedia = null;
    /**
     * Overlays that applySceneToVideo adds to every built video, preview or export.
     */
    public ArrayList<CollageInfo> collages = new ArrayList<>();
    public CollageInfo selectedCollage;
    /**
     * First media of the scene, set in init. Its show angle drives isOverlayQuarterTurned, and its
     * tag holds the animation frames applyAnimRotation rewrites.
     */
    public MediaObject mainMedia;
    /**
     * Drag view angle with its sign flipped, written as the static overlay's show angle.
     */
    public float rotationAngle;

    /**
     * Message codes switched on by handler below.
     */
    public final int msgApplyCollage = 120;
    public final int msgSeekPlayback = 121;
    public final int msgRefreshBg = 122;
    public MattingBgAdapter bgAdapter;
    public VirtualVideo virtualVideo;

    public String appDataUrl = ConfigData.resourceUrl("items");
    public ImageView cancelButton, sureButton, soundButton;
    public TextView bottomTitleText, totalTimeText, videoVolumeText, audioVolumeText, bgVolumeText;
    public LinearLayout audioFactorLayout, bgFactorLayout;
    public SeekBar videoVolumeBar, audioVolumeBar, bgVolumeBar;
    /**
     * Snapshots taken when the volume panel opens; applyMixFactors writes them back when the panel
     * is cancelled.
     */
    public int videoMixFactor, musicMixFactor, bgMixFactor;


    //把音乐、场景和叠加图片加入虚拟视频
    public final void applySceneToVideo(VirtualVideo virtualVideo, boolean isExport) {
        // A bad music argument is swallowed, so the scene and overlays are still added and the
        // video simply has no music.
        if (music != null) {
            try {
                music.setEnableRepeat(true);//循环
                virtualVideo.addMusic(music);
            } catch (InvalidArgumentException e) {
            }

        }
        // The scene goes in before the overlays, and EditDataManager is updated last with the
        // isExport flag so it records the same data that was built.
        virtualVideo.addScene(scene);
        CollageUtils.addCollages(virtualVideo, collages);
        EditDataManager.getInstance().updateScenes(scenes, isExport);
        EditDataManager.getInstance().updateCollages(collages, isExport);
    }

    //确认退出
    public final void onExitConfirmed(DialogInterface dialog, int which) {
        // Finishing first, then dismissing, closes the screen and the dialog in one tap.
        finish();
        dialog.dismiss();
    }

    /**
     * Click handler for the dialog's cancel button; doing nothing leaves the user on the editing
     * screen.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    //重写编辑器的方法
    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service rather than from this screen.
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        startExport();
    }

    /**
     * Pauses the preview and sets exporting before the exporter starts, so onResume cannot restart
     * playback mid-export.
     */
    public final void startExport() {
        if (previewView.isPlaying()) {
            pausePreview();
        }
        exporting = true;
        // The exporter builds its own VirtualVideo through onBuildVideo, which gets the same
        // music, scene and overlays with isExport set to true. A cancel clears the flag and
        // rebuilds the preview.
        GifExporter exporter = new GifExporter(this, new GifExporter.ExportListener2() {
            @Override
            public void onBuildVideo(VirtualVideo virtualVideo) {
                applySceneToVideo(virtualVideo, true);
            }

            @Override
            public void onCancel() {
                exporting = false;
                rebuildVideo();
            }
        });
        exporter.export(previewView.getPreviewAspectRatio(), exportCallback);
    }

    //顶部导航条目的返回时的退出方法（提示取消编辑）
    @Override
    public void onTitleBackClick() {
        if (previewView.isPlaying()) {
            pausePreview();
        }
        confirmCancelChanges();
    }

    //编辑器的返回事件
    @Override
    public void onBackPressed() {
        // super is not called, so the back key only leaves through the confirm dialog.
        pausePreview();
        confirmCancelChanges();
    }

    //提示取消编辑
    private void confirmCancelChanges() {
        // The cancel button goes to ignoreDialogClick and keeps editing; the confirm button goes
        // to onExitConfirmed, which closes the screen.
        DialogUtils.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> ignoreDialogClick(dialog, which), getString(R.string.veliteuisdk_sure), (dialog, which) -> VideoMattingActivity.this.onExitConfirmed(dialog, which), false, null).show();
    }

    //初始化控件
    private void initViews() {
        setTitleText(R.string.veliteuisdk_video_matting);

        // A missing or empty list finishes at once, and onCreate checks isFinishing so init never
        // indexes an empty list.
        mediaPaths = getIntent().getStringArrayListExtra("extra_media_list");
        if (mediaPaths == null || mediaPaths.size() <= 0) {
            finish();
            return;
        }
        //展示时间
        this.curTimeText = (TextView) this.$(R.id.tvCurTime);
        this.totalTimeText = (TextView) this.$(R.id.tvTotalTime);

        //背景、音频、视频、本地
        this.backgroundButton = (ExtTextView) $(R.id.btnBackground);
        // The background panel is the one shown first, so its tab starts selected.
        this.backgroundButton.setSelected(true);
        this.musicButton = (ExtTextView) $(R.id.btnMusic);

        this.defaultMusicTab = (TextView) $(R.id.tv_default);
        this.networkMusicTab = (TextView) $(R.id.tv_network);
        this.localMusicTab = (TextView) $(R.id.tv_local);
        this.voiceMusicTab = (TextView) $(R.id.tv_video);
        musicNameText = (TextView) $(R.id.tv_music_name);
        musicTypeText = (TextView) $(R.id.music_type);

        // Order matches the four music rows wired at the end of this method.
        this.musicTabs = new TextView[]{defaultMusicTab, networkMusicTab, localMusicTab, voiceMusicTab};

        this.previewView = (VirtualVideoView) this.$(R.id.epvPreview);
        this.playButton = (ImageView) this.$(R.id.btnPlay);

        this.progressBar = (HighLightSeekBar) this.$(R.id.sbEditor);
        this.recyclerView = (RecyclerView) this.$(R.id.recyclerView);

        borderLineView = (DragBorderLineView) $(R.id.dblView);
        overlayLayout = (FrameLayout) $(R.id.linear_words);
        // Returning false lets touches pass through to the drag view and the preview below.
        overlayLayout.setOnTouchListener(VideoMattingActivity::onLinearWordsTouch);


        //预览控制
        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float currentPosition) {
                // The player reports seconds and the seek bar counts milliseconds, so 1.25 s
                // becomes 1250.
                int position = (int) (currentPosition * 1000);
                setPlaybackProgress(position);
                progressBar.setProgress(position);
            }

            @Override
            public void onPlayerPrepared() {
                // Once the built video is ready it plays from where the player stands.
                DialogUtils.dismissLoading();
                startPreview();
                fixWatermarkRect(0);
            }

            @Override
            public void onPlayerCompletion() {
                // At the end, position, label and bar are reset to 0. A second seek to
                // playbackPosition (0) is posted 500 ms later through msgSeekPlayback.
                playbackPosition = 0;
                pausePreview();
                setPlaybackProgress(0);
                seekPreview(0);
                progressBar.setProgress(0);
                handler.sendEmptyMessageDelayed(msgSeekPlayback, 500);
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                DialogUtils.dismissLoading();
                DialogUtils.showAlertDialog(VideoMattingActivity.this, "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
                // Returning false, after the error dialog is shown.
                return false;
            }
        });


        //背景、音频、视频、本地-点击监听
        backgroundButton.setOnClickListener(view -> onBackgroundTabClick(view));
        musicButton.setOnClickListener(view -> onMusicTabClick(view));
        playButton.setOnClickListener(view -> togglePlay(view));
        //预览区进度条
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the player callback would otherwise loop
                // back into a seek.
                if (fromUser) {
                    // Milliseconds to whole seconds, truncated, e.g. progress 3700 seeks to 3.
                    seekPreview((int) (progress * 1f / 1000));//设置当前播放位置(转换为秒)
                    setPlaybackProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback, and nothing resumes it when the drag ends; the play
                // button does that.
                pausePreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //布局控制
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Background choices scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        bgAdapter = new MattingBgAdapter(this);
        // The adapter hands back a plain item, cast here to the background item type this screen
        // fills it with.
        bgAdapter.setOnItemClickListener((position, item) -> onBgItemClick(position, (MattingBgItem) item));
        recyclerView.setAdapter(bgAdapter);
        // The four music source rows: none, online, local audio and voice recordings.
        $(R.id.music_default).setOnClickListener(v -> onDefaultMusicClick(v));
        $(R.id.music_network).setOnClickListener(v -> onNetworkMusicClick(v));
        $(R.id.music_local).setOnClickListener(v -> onLocalMusicClick(v));
        $(R.id.music_video).setOnClickListener(v -> onVoiceMusicClick(v));
    }

    //叠加层触摸监听，不消费事件
    private static boolean onLinearWordsTouch(View v, MotionEvent event) {
        // Touches on the overlay layer are never consumed here.
        return false;
    }
    private void onBackgroundTabClick(View v) {
        showBackgroundPanel();
    }

    private void onMusicTabClick(View v) {
        showMusicPanel();
    }

    /**
     * Flips between play and pause; startPreview and pausePreview also swap the button image.
     */
    private void togglePlay(View v) {
        if (previewView.isPlaying()) {
            pausePreview();
        } else {
            startPreview();
        }
    }

    //抠绿底部点击(选择背景色、图片)
    public final void onBgItemClick(int position, MattingBgItem item) {
        // Playback is paused before any background change so the new background is seen on a still
        // frame.
        if (previewView.isPlaying()) {
            pausePreview();
        }
        // Index 1 is the green entry. setBackground(null) clears any image and resets sceneParam
        // to white, so the green colour has to be set after it.
        if (position == 1) {
            selectedBgIndex = position;
            setBackground(null);
            scene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
            sceneParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
            virtualVideo.updateScene(scene, true);
        } else if (position == 0) {
            // Index 0 opens the media picker with request code 878; the picked file is handled in
            // onActivityResult.
            SelectMediaActivity.start(this, true,
                    0, 1,
                    878);
        } else {
            // Any other index is a loaded style. It is marked selected, but the scene only changes
            // when the item already has a local path.
            selectedBgIndex = position;
            String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                setBackground(path);
            }

        }
    }

    //默认
    private void onDefaultMusicClick(View v) {
        //不使用音乐
        music = null;
        // Choosing no music clears it from the video, restarts from the start and lights the
        // default tab at once, with no other screen involved.
        musicNameText.setText(R.string.veliteuisdk_default_music);
        musicTypeText.setText("");
        pausePreview();
        virtualVideo.clearMusic();
        virtualVideo.updateMusic(previewView);
        seekPreview(0);
        startPreview();
        highlightTab(defaultMusicTab);
    }

    //网络
    private void onNetworkMusicClick(View v) {
        // Opens the online music screen with request code 1000. The label and tab stored below are
        // only shown once a track comes back.
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        //点击新版本音乐
        MoreMusicActivity.startOnline(this, true,
                config.newCloudMusicTypeUrl,
                config.newCloudMusicUrl,
                config.mCloudAuthorizationInfo, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_add_network_music);
        selectedMusicTab = networkMusicTab;
    }
    //本地
    private void onLocalMusicClick(View v) {
        // The static type selects audio files (0) or voice recordings (1) on the shared music
        // screen. The result carries its own type, which then wins in onActivityResult.
        MoreMusicActivity.localMusicType = 0;
        MoreMusicActivity.startLocal(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_music);
        selectedMusicTab = localMusicTab;
    }

    //发声
    private void onVoiceMusicClick(View v) {
        MoreMusicActivity.localMusicType = 1;
        MoreMusicActivity.startLocal(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_voice_music);
        selectedMusicTab = voiceMusicTab;
    }

    /**
     * Opens the volume panel and snapshots the current mix factors.
     */
    public final void onSoundClick(View v) {
        showVolumePanel();
    }

    /**
     * Sliders already wrote their values live, so confirming only swaps the panels back.
     */
    public final void onVolumeOkClick(View v) {
        showOperationPanel();
    }

    public final void onVolumeCancelClick(View v) {
        // Cancel swaps panels and writes back the factors snapshotted when the panel opened,
        // undoing the slider changes.
        showOperationPanel();
        applyMixFactors();
    }

    private void init() {
        // Resets the shared edit data before this screen's scene is registered.
        EditDataManager.getInstance().init(null);
        virtualVideo = new VirtualVideo();
        scene = new Scene();
        try {
            // Only the first path becomes the scene's media. If it is refused the screen closes,
            // because there is nothing to edit.
            scene.addMedia(mediaPaths.get(0));
            scenes.add(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            // Without its media there is nothing to edit, so the screen closes.
            finish();
            return;
        }
        // Reuses an existing ExtSceneParam tag or attaches a new one, so sceneParam and
        // scene.getTag() are the same object from here on.
        Object tag = scene.getTag();
        if (tag instanceof ExtSceneParam) {
            sceneParam = (ExtSceneParam) tag;
        } else {
            sceneParam = new ExtSceneParam();
            scene.setTag(sceneParam);
        }
        // Starts with the green background that index 1 in the background list stands for.
        scene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        sceneParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        try {

            virtualVideo.addScene(scene);
            // The main clip is blended so the scene background can show through it.
            mainMedia = scene.getAllMedia().get(0);
            mainMedia.setBlendEnabled(true);
            EditDataManager.getInstance().addScene(scene, false);
            // Building into previewView starts player preparation; onPlayerPrepared later starts
            // playback.
            virtualVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        duration = virtualVideo.getDuration();
        // The duration converted with TimeUtils.toMilliseconds becomes the seek bar maximum,
        // matching the millisecond progress set by onGetCurrentPosition.
        int totalSeconds = TimeUtils.toMilliseconds(duration);
        totalTimeText.setText(PlaybackTimeFormatter.format(totalSeconds, true, true));
        progressBar.setMax(totalSeconds);
    }

    //处理叠加图片、跳转和背景刷新的消息
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each code triggers one deferred step: overlay setup, a seek to playbackPosition, or
            // handing bgPath to the adapter.
            switch (msg.what) {
                case msgApplyCollage:
                    applySelectedCollage();
                    break;
                case msgSeekPlayback:
                    seekPreview(playbackPosition);
                    break;
                case msgRefreshBg:
                    bgAdapter.setBgImagePath(bgPath);
                    break;
                default:
                    break;
            }
            // Returns false after handling any code.
            return false;

        }
    });


    //管理大背景(抠绿)
    private void initBgMaterialLoader() {
        materialLoader = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {

            }

            @Override
            public void onDataLoaded(List list, String title) {

                // Each load rebuilds the list from scratch so entries never pile up across loads.
                if (bgItems == null) {
                    bgItems = new ArrayList<>();
                } else {
                    bgItems.clear();
                }
                // Index 0 entry: tapping it opens the media picker for a local background.
                MattingBgItem systemMusicItem = new MattingBgItem();
                systemMusicItem.setIconId(R.drawable.vepub_icon_48_music);
                systemMusicItem.setName(getString(R.string.veliteuisdk_local));

                // Index 1 entry: the plain green background.
                MattingBgItem greenItem = new MattingBgItem();
                greenItem.setIconId(R.drawable.vepub_green);
                greenItem.setName(getString(R.string.veliteuisdk_transparent));

                bgItems.add(systemMusicItem);
                bgItems.add(greenItem);

                // Reverses the loaded list in place before it is appended after the two fixed
                // entries.
                Collections.reverse(list);

                // The loaded sticker styles as the background items the adapter reads: cover, name
                // and the picture's address, downloaded when tapped.
                for (Object item : list) {
                    // Every loaded item is cast to StickerStyle; the item starts with its icon and
                    // no local path.
                    StickerStyle style = (StickerStyle) item;
                    MattingBgItem bg = new MattingBgItem(style.icon, null);
                    bg.setName(style.name);
                    bg.setUrl(style.url);
                    bgItems.add(bg);
                }
                // The green entry (index 1) is selected and stored as selectedBgIndex in the same
                // call.
                bgAdapter.setItems(bgItems, selectedBgIndex = 1);
                // Two items means nothing was loaded; this calls the listener's own empty onLoadFinished.
                if (bgItems.size() <= 2) {
                    onLoadFinished();
                }
            }

            @Override
            public void onItemsLoaded(List list) {
            }

            @Override
            public void onLoadFinished() {
            }
        }, null, appDataUrl, "scale");
        // Starts the load; results arrive in onDataLoaded above.
        materialLoader.loadData("0");//开始加载素材
    }

    //选择背景或音乐后的返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 878 is the background picker. The first returned path becomes the background at index 0;
        // on cancel the adapter highlight goes back to the earlier choice.
        if (requestCode == 878) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> list = data.getStringArrayListExtra("album_result");
                if (list != null && list.size() > 0) {
                    setBackground(list.get(0));
                    selectedBgIndex = 0;
                }
            } else {
                bgAdapter.selectPosition(selectedBgIndex);
            }
        } else if (requestCode == 1000) {
            // 1000 is the music picker. The position is reset to 0 before the new music is built,
            // so playback restarts from the start.
            if (resultCode == RESULT_OK) {
                playbackPosition = 0;
                setPlaybackProgress(0);
                seekPreview(0);
                progressBar.setProgress(0);
                AudioMusicInfo musicInfo = data.getParcelableExtra("musicinfo.....");
                // The type sent back overrides the label and tab chosen when the picker was
                // opened: 0 is audio, 1 is voice. Any other value keeps the earlier ones.
                int type = data.getIntExtra("_local_music_type", -1);
                if (type == 0) {
                    musicSourceLabel = getString(R.string.veliteuisdk_local_music);
                    selectedMusicTab = localMusicTab;
                } else if (type == 1) {
                    musicSourceLabel = getString(R.string.veliteuisdk_local_voice_music);
                    selectedMusicTab = voiceMusicTab;
                }
                // The trim range is stored in seconds, and the music is set to repeat when it is
                // added in applySceneToVideo.
                Music music = VirtualVideo.createMusic(musicInfo.getPath());
                music.setTimeRange(TimeUtils.toSeconds(musicInfo.getTrimStart()), TimeUtils.toSeconds(musicInfo.getTrimEnd()));
                musicNameText.setText(musicInfo.getName());
                musicTypeText.setText(musicSourceLabel);
                VideoMattingActivity.this.music = music;
                // Music only enters the video in applySceneToVideo, so a full rebuild is needed
                // rather than a scene update.
                rebuildVideo();
                highlightTab(selectedMusicTab);
            }
        }
    }

    //背景改变的方法
    public final void setBackground(String path) {
        // Every call clears bgMedia, sets sceneParam to white and no blur, whatever path is given.
        bgMedia = null;
        sceneParam.setColor(Color.WHITE);
        sceneParam.setBgBlur(-1);
        // A null or empty path removes the background media and its recorded path.
        if (TextUtils.isEmpty(path)) {
            scene.setBackground((MediaObject) null);
            sceneParam.setBgPath(null);
        } else {
            try {
                // The media is scaled to fill the frame, keeping its aspect ratio. If it is
                // refused, bgMedia stays null and the scene keeps its previous background.
                bgMedia = new MediaObject(this, path);
                bgMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                scene.setBackground(bgMedia);
                sceneParam.setBgPath(bgMedia.getMediaPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // The change is sent to the player without a full rebuild.
        virtualVideo.updateScene(scene, true);
    }

    //相对矩形转换为像素矩形
    public final Rect toPixelRect(RectF rectF, int width, int height) {
        // Scales a 0..1 rect to pixels and truncates, e.g. (0.1, 0.2, 0.5, 0.6) in 1000×500 gives
        // (100, 100, 500, 300).
        return new Rect((int) (rectF.left * width), (int) (rectF.top * height),
                (int) (rectF.right * width), (int) (rectF.bottom * height));
    }

    public final void highlightTab(TextView select) {
        for (int i = 0; i < musicTabs.length; i++) {
            // Views are compared with equals, so the tab passed in must be one of the four array
            // entries to light up.
            if (musicTabs[i].equals(select)) {
                select.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            } else {
                musicTabs[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
            }
        }
    }

    //展示背景板块
    public final void showBackgroundPanel() {
        // The background list and the music rows share one area; only one is visible, and its tab
        // is marked selected.
        setViewVisibility(R.id.ll_music, false);
        setViewVisibility(R.id.recyclerView, true);
        backgroundButton.setSelected(true);
        musicButton.setSelected(false);
    }

    //展示音视频板块

    public final void showMusicPanel() {
        setViewVisibility(R.id.ll_music, true);
        setViewVisibility(R.id.recyclerView, false);
        backgroundButton.setSelected(false);
        musicButton.setSelected(true);
    }

    //展示播放
    private void startPreview() {
        // Playing and pausing always go through these two methods so the button image follows the
        // player state.
        previewView.start();
        playButton.setBackgroundResource(R.drawable.vepub_btn_edit_pause);
    }

    //暂停播放
    private void pausePreview() {
        previewView.pause();
        playButton.setBackgroundResource(R.drawable.vepub_btn_edit_play);
    }

    //播放器跳转位置
    private void seekPreview(int position) {
        // Takes whole seconds, as produced by setPlaybackProgress and the seek bar listener.
        previewView.seekTo(position);
    }

    //更新视频
    private void rebuildVideo() {
        // previewView is nulled in onDestroy; a late rebuild after that is skipped.
        if (previewView == null) {
            return;
        }
        // The video is emptied and then refilled from the current fields, so music, background and
        // overlays all come from this activity's state.
        virtualVideo.reset();
        applySceneToVideo(virtualVideo, false);
        try {
            virtualVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and recycles the given view, then drops the selected collage from collages by id
     * (first match only), from CollageUtils and from the preview.
     */
    public boolean removeOverlay(DragMediaView dragMediaView) {
        pausePreview();
        boolean contained = false;
        // The return value is true only when a collage was selected and removed.
        if (dragMediaView != null) {
            overlayLayout.removeView(dragMediaView);

            dragMediaView.recycle();
        }
        if (selectedCollage != null) {
            contained = true;
            for (int i = 0; i < collages.size(); i++) {
                if (collages.get(i).getId() == selectedCollage.getId()) {
                    collages.remove(i);
                    break;
                }
            }
            CollageUtils.removeCollage(selectedCollage);
            previewView.refresh();
            selectedCollage = null;
        }
        // The field is cleared even when a different view was passed in.
        this.dragMediaView = null;
        return contained;
    }

    /**
     * Runs from handler on msgApplyCollage, after addOverlayMedia has queued it.
     */
    public final void applySelectedCollage() {
        final CollageInfo info = selectedCollage;
        if (info != null) {
            applyCollageMedia(info);
        }
    }

    //翻转叠加图片
    public void flipOverlay() {
        // Needs both the drag view and the selected collage; otherwise nothing changes.
        if (dragMediaView == null || selectedCollage == null) {
            return;
        }

        // When the main media is turned about a quarter, each tap toggles the vertical component
        // (NONE↔VERTICAL, HORIZONTAL↔VERTICAL_HORIZONTAL).
        boolean quarterTurned = isOverlayQuarterTurned();
        FlipType type = dragMediaView.getFlipType();
        if (quarterTurned) {
            if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == type) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL == type) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }
        } else {
            // Otherwise each tap toggles the horizontal component: NONE↔HORIZONTAL,
            // VERTICAL↔VERTICAL_HORIZONTAL.
            if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (type == FlipType.FLIP_TYPE_VERTICAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);

            } else if (FlipType.FLIP_TYPE_HORIZONTAL == type) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        }

        // The drag view's new flip is copied to the overlay media and redrawn in the preview.
        selectedCollage.getMediaObject().setFlipType(dragMediaView.getFlipType());
        selectedCollage.getMediaObject().refresh();
        previewView.refresh();
    }

    //添加图片
    public final void addOverlayMedia(MediaObject object) {
        // isRunning comes from the base activity; when it is false the media is dropped and
        // nothing is queued.
        if (!isRunning) {
            selectedCollage = null;
            return;
        }
        // The overlay starts 0.3 of the layout wide, with a height that keeps the media's aspect
        // ratio.
        RectF showRectF = new RectF(0, 0, 0.3f, 0.3f);
        float ratio = object.getWidth() / (object.getHeight() + 0.0f);
        // E.g. 1920×1080 media (ratio ≈1.78) in a 1080×1920 layout: 0.3×1080/1.78/1920 ≈ 0.095
        // tall.
        showRectF.bottom = showRectF.width() * overlayLayout.getWidth() / ratio / overlayLayout.getHeight();
        RectF rectF = null;
        if (selectedCollage != null && selectedCollage.getMediaObject() != null) {
            rectF = selectedCollage.getMediaObject().getShowRectF();
        }

        // With no earlier overlay rect, a random offset within the space left keeps the rect
        // inside 0..1. With one, the new rect is centred on it.
        if (rectF == null || rectF.isEmpty()) {
            showRectF.offset((float) (Math.random() * (1 - showRectF.right)),
                    (float) (Math.random() * (1 - showRectF.bottom)));
        } else {
            float offsetX = rectF.centerX() - showRectF.centerX();
            float offsetY = rectF.centerY() - showRectF.centerY();
            showRectF.offset(offsetX, offsetY);
        }
        object.setShowRectF(showRectF);
        object.setBlendEnabled(true);
        float current = duration;
        // The source plays at most the video's length, and images drop their default animation.
        object.setTimeRange(0, Math.min(object.getIntrinsicDuration(), current));
        if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            object.setClearImageDefaultAnimation(true);
        }
        // The overlay spans the whole timeline, from 0 to duration.
        object.setTimelineRange(0, current);

        // A new CollageInfo gets a SubInfo holding its timeline in milliseconds and the media's
        // hash code; an existing selection just takes the new media.
        if (selectedCollage == null) {

            SubInfo subInfo = new SubInfo(TimeUtils.toMilliseconds(object.getTimelineFrom()),
                    TimeUtils.toMilliseconds(object.getTimelineTo()), object.hashCode());

            selectedCollage = new CollageInfo(object, null, subInfo);
        } else {
            selectedCollage.setMedia(object, null);
        }


        // The list is re-added to the video so the preview includes the overlay at once.
        collages.add(selectedCollage);
        CollageUtils.addCollages(virtualVideo, collages);
        if (isRunning) {
            // The drag view is built later through the handler; pendingMedia marks that media is
            // waiting.
            pendingMedia = object;
            handler.sendEmptyMessage(msgApplyCollage);
        } else {
            selectedCollage = null;
        }
    }

    public final void onDeleteOverlay() {
    }

    //创建叠加图片的拖拽控件
    public final void initOverlay(final MediaObject media) {
        // Only one drag view exists at a time; the old one is removed and recycled first.
        if (dragMediaView != null) {
            overlayLayout.removeView(dragMediaView);
            dragMediaView.recycle();
            dragMediaView = null;
        }
        // The layout size is captured here and read again by the overlay setup and
        // applyAnimRotation.
        previewWidth = overlayLayout.getWidth();
        previewHeight = overlayLayout.getHeight();
        int[] note = new int[]{previewWidth, previewHeight};
        // Media with animation groups get a view placed from their animation frames, others from
        // their show rect.
        if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0) { //动画
            initAnimOverlay(media, note);
        } else { //静态
            initStaticOverlay(media, note);
        }
        dragMediaView.setCDeleBtn(true);
        dragMediaView.setControl(true);
        dragMediaView.setDelListener(new DragMediaView.OnDeleteListener() {
            @Override
            public void onDelete(DragMediaView dragMediaView) {
                onDeleteOverlay();
                removeOverlay(VideoMattingActivity.this.dragMediaView);
            }

            @Override
            public void onAdd() {
                // The add button clears the selection and adds a new overlay from the first media
                // path, placed at random.
                selectedCollage = null;
                try {
                    addOverlayMedia(new MediaObject(mediaPaths.get(0)));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }

            }
        });
        dragMediaView.setTouchListener(new DragMediaView.TouchListener() {
            // Snap distance for the centre guides: 20 dp in pixels. lastTime, lastX and lastY
            // throttle the feedback.
            private final int threshold = CoreUtils.dpToPixel(20);
            long lastTime = 0;
            int lastX = 0, lastY;

            @Override
            public void onTouchMove() {
                pausePreview();
                if (dragMediaView == null) {
                    return;
                }
                // The drag view's 0..1 rect after the move.
                RectF rectF = dragMediaView.getSrcRectF();
                if (borderLineView != null) {
                    // 是否在1/2处加虚线
                    int width = overlayLayout.getWidth();
                    // A guide line shows when the drag view's centre is within threshold of the
                    // layout's middle. E.g. width 1080 and threshold 60 px: centre x 510 is 30 px
                    // off 540, so the vertical line shows.
                    Point point = dragMediaView.getCenter();
                    int half = width / 2;
                    boolean vertical = Math.abs(point.x - half) < threshold;
                    borderLineView.setShowVertical(vertical);

                    int height = overlayLayout.getHeight();
                    half = height / 2;
                    boolean horizontal = Math.abs(point.y - half) < threshold;
                    borderLineView.setShowHorizontal(horizontal);
                    if (vertical || horizontal) {
                        // Snap feedback fires at most once a second, and only after the centre has
                        // moved more than threshold from the last feedback point.
                        if (System.currentTimeMillis() - lastTime > 1000
                                && (Math.abs(lastX - point.x) > threshold
                                || Math.abs(lastY - point.y) > threshold)) {
                            lastTime = System.currentTimeMillis();
                            lastX = point.x;
                            lastY = point.y;
                            TimeUtils.performSnapFeedback(VideoMattingActivity.this);
                        }
                    }
                }

                // Animated media get their frames moved by applyAnimRotation using the raw angle;
                // static media store the negated angle and the rect directly.
                int angle = dragMediaView.getRotateAngle();
                rotationAngle = -angle;
                if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0) {
                    applyAnimRotation(angle, rectF);
                } else {
                    media.setShowAngle((int) rotationAngle);
                    media.setShowRectF(rectF);
                }
                // The media is refreshed before the preview so the new position is drawn.
                media.refresh();
                previewView.refresh();
            }

            @Override
            public void onTouchUp() {
                // Lifting the finger always hides both guide lines.
                if (borderLineView != null) {
                    borderLineView.setShowVertical(false);
                    borderLineView.setShowHorizontal(false);
                }
            }
        });
        // Any mirror tap on the drag view runs flipOverlay.
        dragMediaView.setMirrorListener((dragMediaView, type) -> onMirrorChanged(dragMediaView, type));
        // The drag view's id is taken from the scene's hash code.
        int id = scene.hashCode();
        dragMediaView.setId(id);
        overlayLayout.addView(dragMediaView);
    }

    //按拖拽结果更新每一帧的动画位置
    public final void applyAnimRotation(int angle, RectF rectF) {
        // Frames are read from mainMedia's VideoOb tag, and the reference frame is the one
        // initAnimOverlay chose.
        VideoOb videoOb = (VideoOb) mainMedia.getTag();
        MediaAnimParam param = videoOb.getAnimParam();
        List<MediaAnimParam.IFrame> iFrames = param.getList();
        int length = iFrames.size();
        MediaAnimParam.IFrame frame = param.getList().get(frameIndex);
        // Works on a copy so the stored frame is only read.
        AnimationObject animationObject = frame.getAnimationObject().copy();
        Point lt = new Point((int) (animationObject.getLt().x * previewWidth),
                (int) (animationObject.getLt().y * previewHeight));
        Point rt = new Point((int) (animationObject.getRt().x * previewWidth),
                (int) (animationObject.getRt().y * previewHeight));
        Point rb = new Point((int) (animationObject.getRb().x * previewWidth),
                (int) (animationObject.getRb().y * previewHeight));
        Point lb = new Point((int) (animationObject.getLb().x * previewWidth),
                (int) (animationObject.getLb().y * previewHeight));
        // Rotating the corners back by the frame's own angle around their centre gives the
        // unrotated rect r that the drag began from.
        float degrees = frame.getAngle();
        PointF center = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-degrees, center.x, center.y);

        float[] retLt = new float[2];
        float[] retRb = new float[2];
        matrix.mapPoints(retLt, new float[]{lt.x, lt.y});
        matrix.mapPoints(retRb, new float[]{rb.x, rb.y});
        Rect r = new Rect((int) retLt[0], (int) retLt[1], (int) retRb[0], (int) retRb[1]);
        // Offsets between the drag and the reference frame. The angle delta and scale come from
        // the drag; e.g. a 0.5-wide rect at 1080 px is 540 px, and with baseOverlayWidth 300 the
        // scale is 1.8.
        float angleOffset = angle - degrees;
        float scale = rectF.width() * previewWidth / baseOverlayWidth;
        // Pixel shift from r's centre to the dragged rect's centre.
        int xOffset = (int) (rectF.centerX() * previewWidth - r.centerX());
        int yOffset = (int) (rectF.centerY() * previewHeight - r.centerY());
        List<AnimationObject> animationObjectList = new ArrayList<>();
        // The same offset, rotation and scale go to every frame, so the whole animation moves with
        // the drag. Each returned angle becomes that frame's target angle.
        for (int i = 0; i < length; i++) {
            MediaAnimParam.IFrame iFrame = param.getList().get(i);
            AnimationObject object = iFrame.getAnimationObject().copy();
            float r1 = AnimGeometry.applyTransform(i, object, xOffset, yOffset, previewWidth, previewHeight,
                    angleOffset, iFrame.getAngle(), scale);
            iFrame.setDstAngle(r1);
            animationObjectList.add(object);
        }
        // The rebuilt frame list replaces the main media's animation.
        mainMedia.setAnimationList_2(animationObjectList);
    }

    public final void applyCollageMedia(CollageInfo collage) {
        // Only runs after addOverlayMedia has queued media.
        if (pendingMedia == null) {
            return;
        }
        // Builds the drag view, then records the collages and refreshes the selected one.
        initOverlay(collage.getMediaObject());
        EditDataManager.getInstance().updateCollages(collages, false);
        CollageUtils.refreshCollage(selectedCollage);
    }

    public final void onMirrorChanged(DragMediaView dragMediaView, FlipType flipType) {
        flipOverlay();
    }

    //更新当前播放时间
    public final void setPlaybackProgress(int progress) {
        // Progress is in milliseconds; the stored position is whole seconds, e.g. 65432 becomes
        // 65.
        playbackPosition = (int) (progress * 1f / 1000);
        curTimeText.setText(PlaybackTimeFormatter.format(progress, true, true));
    }

    //页面展示时的初始化方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_matting);
        // initViews may finish the activity when no media was passed; init must not run then.
        initViews();
        if (isFinishing()) {
            return;
        }
        // Order matters: init needs the views, and the loader and volume views come last.
        init();
        //  抠绿素材
        initBgMaterialLoader();
        initVolumeViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // While exporting, the player is left as is.
        if (!exporting) {
            // Position 0 seeks to the start without playing. A positive position seeks, plays
            // once, then becomes -1 so later resumes skip this.
            if (playbackPosition == 0) {
                previewView.seekTo(0f);
            }
            if (playbackPosition > 0 && previewView != null) {
                previewView.seekTo(playbackPosition);
                playbackPosition = -1;
                startPreview();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and cleaned up before the video is released. Both fields are
        // nulled so later calls, such as rebuildVideo, find nothing.
        if (previewView != null) {
            previewView.stop();
            previewView.cleanUp();
            previewView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    /**
     * Hides the volume panel and shows the main panel again.
     */
    public final void showOperationPanel() {
        $(R.id.audioVolumeParent).setVisibility(View.GONE);
        $(R.id.operationPanel).setVisibility(View.VISIBLE);
    }
    /**
     * Writes back the snapshot factors. The background and music are only touched when they exist.
     */
    public final void applyMixFactors() {
        scene.getAllMedia().get(0).setMixFactor(videoMixFactor);
        if (scene.getBackground() != null) {
            scene.getBackground().setMixFactor(bgMixFactor);
        }
        if (music != null) {
            music.setMixFactor(musicMixFactor);
        }
    }


    /**
     * Shows the volume panel and snapshots the current factors into the fields and sliders so
     * cancel can restore them.
     */
    public final void showVolumePanel() {
        $(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
        $(R.id.operationPanel).setVisibility(View.GONE);

        /****************视频与背景模块*************************/
        videoMixFactor = scene.getAllMedia().get(0).getMixFactor();
        this.videoVolumeBar.setProgress(videoMixFactor);
        this.videoVolumeText.setText(Integer.toString(videoMixFactor));
        // The background row only shows for a video background, since images and colours have no
        // sound.
        if (bgMedia != null) {
            if (bgMedia.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                bgMixFactor = bgMedia.getMixFactor();
                bgVolumeBar.setProgress(bgMixFactor);
                bgVolumeText.setText(Integer.toString(bgMixFactor));
                bgFactorLayout.setVisibility(View.VISIBLE);
            } else {
                bgFactorLayout.setVisibility(View.GONE);
            }
        } else {
            bgFactorLayout.setVisibility(View.GONE);
        }
        /******************音频模块***********************/
        if (music == null) {
            // The music row is hidden when no music is set.
            audioFactorLayout.setVisibility(View.GONE);
        } else {
            //设置音乐
            musicMixFactor = music.getMixFactor();
            audioFactorLayout.setVisibility(View.VISIBLE);
            audioVolumeBar.setProgress(musicMixFactor);
            audioVolumeText.setText(Integer.toString(musicMixFactor));
        }
    }


    /**
     * Binds the volume panel. Each slider writes its mix factor live while dragged, and releasing
     * it resumes playback.
     */
    public final void initVolumeViews() {
        soundButton = (ImageView) $(R.id.btnSound);
        bottomTitleText = (TextView) $(R.id.tvBottomTitle);
        cancelButton = (ImageView) $(R.id.ivCancel);
        sureButton = (ImageView) $(R.id.ivSure);
        audioFactorLayout = (LinearLayout) $(R.id.llAudioFactor);
        bgFactorLayout = (LinearLayout) $(R.id.llBgFactor);
        videoVolumeBar = (SeekBar) $(R.id.sbarVideo);
        audioVolumeBar = (SeekBar) this.$(R.id.sbAudio);
        bgVolumeBar = (SeekBar) this.$(R.id.sbBg);
        videoVolumeText = (TextView) $(R.id.tvVideo);
        audioVolumeText = (TextView) $(R.id.tvAudio);
        bgVolumeText = (TextView) $(R.id.tvBg);
        // Panel title.
        bottomTitleText.setText(getString(R.string.volume));
        soundButton.setOnClickListener(view -> onSoundClick(view));
        sureButton.setOnClickListener(view -> onVolumeOkClick(view));
        cancelButton.setOnClickListener(view -> onVolumeCancelClick(view));
        videoVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Writes the main clip's factor as the slider moves; cancel can undo it from
                    // videoMixFactor.
                    VideoMattingActivity.this.scene.getAllMedia().get(0).setMixFactor(progress);
                    videoVolumeText.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startPreview();
            }
        });
        //调节音频音量
        audioVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Music may be null, in which case the value is not applied.
                    if (VideoMattingActivity.this.music != null) {
                        VideoMattingActivity.this.music.setMixFactor(progress);
                        audioVolumeText.setText(Integer.toString(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startPreview();
            }
        });
        bgVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    bgVolumeText.setText(Integer.toString(progress));

                    // Writes to the scene's background media; its row is only visible when that
                    // background is a video.
                    VideoMattingActivity.this.scene.getBackground().setMixFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startPreview();
            }
        });
    }

    //主视频旋转角度接近90或270度时返回true
    public final boolean isOverlayQuarterTurned() {
        // True when the angle mod 360 is within 45° of 90 or of 270. E.g. 135 gives |45| and is
        // true; 300 gives 30 after subtracting 270 and is true; 0 is false.
        int angle = mainMedia.getShowAngle() % 360;
        if (Math.abs(angle - 90) > 45) {
            angle -= 270;
            if (Math.abs(angle) > 45) {
                return false;
            }
        }
        return true;
    }

    public final void initAnimOverlay(MediaObject media, int[] note) {
        // Finds the last frame whose time is at or before the current time. The loop stops at the
        // first later frame, then steps back one.
        float curTime = MiscUtils.ms2s(playbackPosition);
        VideoOb videoOb = (VideoOb) media.getTag();
        MediaAnimParam param = videoOb.getAnimParam();
        List< MediaAnimParam.IFrame > iFrames = param.getList();
        int length = iFrames.size();
        int frameIndex = 0;
        for (; frameIndex < length; frameIndex++) {
            if (param.getList().get(frameIndex).getAnimationObject().getAtTime() <= curTime) {
                continue;
            }
            break;
        }
        // Clamped into range. E.g. times 0, 1, 2 and current 1.5 stop at 2 and give 1; a time
        // before all frames gives 0; past all gives the last.
        frameIndex = Math.max(0, Math.min(length - 1, frameIndex - 1));
        // Stored for applyAnimRotation to use as its reference frame.
        this.frameIndex = frameIndex;
        MediaAnimParam.IFrame frame = param.getList().get(frameIndex);
        float frameAngle = frame.getDstAngle();
        List<AnimationGroup> groups = media.getAnimGroupList();
        // The drag view's starting rect comes from animation group 0's object at the same index,
        // unrotated by the frame's target angle.
        AnimationObject object = groups.get(0).getAnimationObjectList().get(frameIndex);
        PointF ltPoint = new PointF(object.getLt().x * previewWidth, object.getLt().y * previewHeight);
        PointF rbPoint = new PointF(object.getRb().x * previewWidth, object.getRb().y * previewHeight);
        PointF center = new PointF((ltPoint.x + rbPoint.x) * 0.5f, (ltPoint.y + rbPoint.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-frameAngle, center.x, center.y);
        float[] retLtPoint = new float[2];
        float[] retRbPoint = new float[2];
        matrix.mapPoints(retLtPoint, new float[]{ltPoint.x, ltPoint.y});
        matrix.mapPoints(retRbPoint, new float[]{rbPoint.x, rbPoint.y});
        Rect r = new Rect((int) retLtPoint[0], (int) retLtPoint[1], (int) retRbPoint[0], (int) retRbPoint[1]);

        // baseOverlayWidth comes from the frame's own object unrotated by its original angle, the
        // same way applyAnimRotation builds r, so the scale is 1 until resized.
        AnimationObject animObj = frame.getAnimationObject();
        ltPoint = new PointF(animObj.getLt().x * previewWidth, animObj.getLt().y * previewHeight);
        rbPoint = new PointF(animObj.getRb().x * previewWidth, animObj.getRb().y * previewHeight);
        center = new PointF((ltPoint.x + rbPoint.x) * 0.5f, (ltPoint.y + rbPoint.y) * 0.5f);

        matrix.setRotate(-frame.getAngle(), center.x, center.y);
        retLtPoint = new float[2];
        retRbPoint = new float[2];
        matrix.mapPoints(retLtPoint, new float[]{ltPoint.x, ltPoint.y});
        matrix.mapPoints(retRbPoint, new float[]{rbPoint.x, rbPoint.y});
        baseOverlayWidth = new Rect((int) retLtPoint[0], (int) retLtPoint[1], (int) retRbPoint[0], (int) retRbPoint[1]).width();

        // The drag view starts at the frame's target angle with no flip.
        dragMediaView = new DragMediaView(overlayLayout.getContext(),
                frameAngle,
                note, r, FlipType.FLIP_TYPE_NONE);
    }
    public final void initStaticOverlay(MediaObject media, int[] note) {
        // A show rect that is empty or exactly 1×1 is replaced by the full frame shrunk to 0.8
        // with MiscUtils.zoomRectF, then written back to the media.
        RectF crop = AnimGeometry.getShowRect(media, previewWidth,
                previewHeight);
        if (crop.isEmpty() || (crop.width() == crop.height() && crop.width() == 1)) {
            crop = new RectF(0, 0, 1, 1);
            crop = MiscUtils.zoomRectF(crop, 0.8f, 0.8f);
            media.setShowRectF(crop);
            media.refresh();
        } else {
            // Otherwise the media's own show rect wins when it is non-empty.
            RectF showRect = media.getShowRectF();
            if (showRect != null && !showRect.isEmpty()) {
                crop = showRect;
            }
        }
        RectF rectF = crop;

        Rect rect = toPixelRect(rectF, previewWidth, previewHeight);

        // The media's angle is negated for the drag view, the inverse of rotationAngle = -angle in
        // the touch listener.
        dragMediaView = new DragMediaView(overlayLayout.getContext(),
                -media.getShowAngle(),
                note, rect, FlipType.FLIP_TYPE_NONE);
    }
}
