/*
 * Runs a music-album editor. The picked image and video paths become one-medium scenes. These are
 * placed into the edit layers of an AE template, which is repeated as often as needed. Music, a
 * filter and captions are added, and the result is built into a VirtualVideo shown in the preview
 * view. Most edits (reorder, delete, replace, crop, add media, pick music or a template) change
 * the scenes list and then call refreshMusic(false), which resets the preview and rebuilds the
 * whole video. The rebuild recomputes fragmentInfos, aeSegments, segments and mediaObjects, and
 * these feed the thumbnail strip's adapter. Player callbacks move the seek bar, fan the time out
 * to registered PreviewHost callbacks and highlight the strip item under the playhead, while
 * bottom tabs switch between album, music, AE template, subtitle and filter modes.
 */
package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.AEFragmentUtils;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.GifExporter;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.fragment.MusicAEFragment;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.cache.ThumbnailCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import unnamed.AESegment;
import unnamed.AlbumEditor;
import unnamed.StickerConfigReader;
import unnamed.DialogUtils;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.EventBus;
import unnamed.FileNameUtils;
import unnamed.FilterHost;
import unnamed.ListenerHub;
import unnamed.PlayerHost;
import unnamed.PreviewCache;
import unnamed.SortMediaInfo;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TtfLoader;
import unnamed.TtfManager;
import unnamed.ViewAnimUtils;

public class MusicAlbumActivity extends LiteBaseActivity implements AlbumEditor, PlayerHost, FilterHost {
    /**
     * Holds at most 100 waiting jobs for executor. The queue is static, so it is shared by every
     * instance of this activity.
     */
    public static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(100);
    /**
     * One worker thread, so the scene-building jobs from onActivityResult run one at a time, in
     * the order they were submitted. A job offered while the worker is busy and 100 jobs are
     * already waiting goes to the handler below, which does nothing with it, so that job never
     * runs.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 2L, TimeUnit.SECONDS, workQueue, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        }
    });
    public VirtualVideoView previewView;
    public View timeView;
    public VoisePlayingIcon playingIcon;
    public PreviewFrameLayout previewFrame;
    public View previewParent;
    public RelativeLayout editorMenuLayout;
    /**
     * Paths from the launching intent's extra_media_list. onCreate finishes the activity when this
     * is null or empty, so init can always iterate it.
     */
    public List<String> mediaPaths;
    /**
     * The album order that every rebuild reads, through collectAllMedia and
     * updateTemplateMediaObjects. Every scene built in this class holds exactly one medium, so
     * scene i and medium i line up.
     */
    public List<Scene> scenes = new ArrayList<>();
    public AESortMediaAdapter sortAdapter;
    /**
     * Strip timing info, indexed in step with scenes. buildSegmentList fills it when there is a
     * template, and resetSegmentsAndMedia fills it when there is none. Start and position values
     * are in seconds, which is why each use converts them with TimeUtils.toMillis.
     */
    public List<SortMediaInfo> segments = new ArrayList<>();
    public RecyclerView albumRecycler;
    public LinearLayoutManager layoutManager;
    /**
     * AE fragments laid end to end on the timeline. Entry 0 is the loaded fragment itself, and
     * each later entry is a copy that takes the next group of media.
     */
    public List<AEFragmentInfo> fragmentInfos = new ArrayList<>();
    public List<MediaObject> mediaObjects;
    public VirtualVideo virtualVideo;
    public TextView defaultTab;
    public TextView networkTab;
    public TextView localTab;
    public TextView videoTab;
    /**
     * Second video, built lazily from scene copies and without music for getTempVideo.
     * releaseVideo frees it, and the next getTempVideo rebuilds it.
     */
    public VirtualVideo tempVideo;
    public TextView selectedSourceTab;
    public TextView musicNameView;
    public TextView musicTypeView;
    public String musicSourceLabel;
    public TextView[] tabViews;
    public TextView totalTimeView;
    public TextView playTimeView;
    public SeekBar seekBar;
    public ImageView playerStateIcon;
    public FrameLayout wordsContainer;
    public ImageView playButton;
    public ImageView addButton;
    public Music selectedMusic;
    /**
     * Length of the built preview in ms, set in onPlayerPrepared. seekTo clamps to this value, so
     * before the first prepare every seek lands on 0.
     */
    public int durationMs = 0;
    public boolean hasPreviewSize = false;
    /**
     * Strip item selected last, or -1 for none. A second tap on it opens crop or replace, and the
     * replace and crop results write into scenes at this index.
     */
    public int selectedIndex = -1;
    /**
     * Copied from the current AE fragment's size when the playhead reaches a segment.
     * hasPreviewSize is true only when both values are positive, and it decides whether the strip
     * items are editable.
     */
    public int previewWidth = 1;
    public int previewHeight = 1;
    public ExportConfiguration exportConfig = null;
    public UIConfiguration uiConfig = null;
    /**
     * Request code for adding media; the picked media are appended as new scenes.
     */
    public final int mediaRequestCode = 20;
    /**
     * Request code for replacing the selected scene with one picked medium.
     */
    public final int replaceRequestCode = 30;
    /**
     * Toggles playback from the preview or the state icon. It does nothing while playIconVisible
     * is false, which is the case in subtitle mode.
     */
    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playIconVisible) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        }
    };
    /**
     * Width/height of the last prepared preview. buildPreviewWithSize compares a wanted size
     * against it to decide whether a re-layout is needed.
     */
    public float previewAspectRatio = 1;
    public RelativeLayout previewRootLayout;
    public final float defaultAspectRatio = 1;
    public AETemplateInfo templateInfo;
    /**
     * Id of the active bottom tab. modeClickListener closes the old mode's views before opening
     * the new one, and onBack, onSure and onBackPressed branch on this value.
     */
    public int currentMode;
    /**
     * Seconds cut in front of the first edit layer that has no medium, so the fragment ends just
     * before that layer begins.
     */
    public final float trimGap = 0.002F;
    /**
     * Template parsed in onCreate from the zip bundled in the assets. It stays null if the zip
     * could not be copied or parsed, and init then builds without a template.
     */
    public AETemplateInfo defaultTemplate = null;
    public boolean playIconVisible = true;
    public AEFragmentInfo currentAEInfo;
    public int editLayerCount;
    public MusicAEFragment aeFragment;
    public SubtitleFragment subtitleFragment;
    public List<AESegment> aeSegments = new ArrayList<>();
    /**
     * Set after a replace or a crop. When the next fragment load completes, the preview seeks to
     * the selected item's start and this flag is cleared.
     */
    public boolean needsRebuild;
    public FilterFragmentLookupBase filterFragment;
    public VisualFilterConfig appliedFilter;
    /**
     * Filter state comes in two stages. applyFilter updates pendingFilterIndex and filterTag while
     * the filter fragment is open, and onSure copies the index into filterIndex and sets both
     * appliedFilter and pendingFilter. onFilter passes the pending index and tag back to the
     * fragment to restore its selection.
     */
    public int pendingFilterIndex = -1;
    public int filterIndex = -1;
    public VisualFilterConfig pendingFilter;
    public String filterTag = "";

    /**
     * Copies the session's captions into the video. Both the preview build and export call it, so
     * text survives every full rebuild. A null caption list adds nothing.
     */
    private void addCaptions(VirtualVideo video) {
        List captions = EditorSession.getInstance().getCaptions();
        if (captions != null) {
            int count = captions.size();
            for (int i = 0; i < count; i++) {
                video.addCaption((CaptionObject) captions.get(i));
            }
        }
    }

    /**
     * Frees the thumbnail cache and the temp video. scheduleHide posts it with a delay after
     * leaving subtitle or filter mode, and it is cancelled when subtitle mode opens or the
     * activity is destroyed.
     */
    public Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            releaseVideo();
        }
    };
    /**
     * Used only to delay and cancel releaseTask.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    /**
     * RecyclerView rejects adapter notifications while it computes a layout, so in that case the
     * refresh is posted to run after the current pass.
     */
    private void notifyAlbumChanged() {
        if (albumRecycler.isComputingLayout()) {
            albumRecycler.post(new Runnable() {
                @Override
                public void run() {
                    sortAdapter.notifyDataSetChanged();
                }
            });
        } else {
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills a video with music, scenes or template fragments, the titling setting and the
     * committed filter. isCopy marks the temp-video path: that path adds no music and adds copies
     * of the scenes rather than the scenes themselves.
     */
    private void applyVideoContent(VirtualVideo video, boolean isCopy) {
        boolean hasTemplate = templateInfo != null && templateInfo.getAEFragmentInfo() != null;
        if (!isCopy) {
            Music music = null;
            // Music choice: a user-picked selectedMusic wins over the template's own music.
            // Example: template music T and picked M gives M, template T and nothing picked gives
            // T, and no template and nothing picked adds no music.
            if (hasTemplate) {
                music = templateInfo.getMusic();
                if (selectedMusic != null) music = null;
            }
            if (music == null) music = selectedMusic;
            if (music != null) {
                // Repeat is enabled on a copy() of the chosen music before it is added. If
                // addMusic throws InvalidArgumentException, the video is built without music.
                Music musicCopy = music.copy();
                try {
                    musicCopy.setEnableRepeat(true);
                    video.addMusic(musicCopy);
                } catch (InvalidArgumentException e) {
                }
            }
        }

        // With a loaded template, scenes reach the video only as media in the fragments' edit
        // layers and are not added as scenes. The preview frame rate follows the template.
        if (hasTemplate) {
            applyTemplateSegments(video);
            previewView.setPreviewFrameRate(templateInfo.getFrameRate());
        } else {
            for (Scene scene : scenes) {
                if (isCopy) {
                    video.addScene(scene.copy());
                } else {
                    video.addScene(scene);
                }
            }
        }
        // Needs uiConfig, which init loads before any build path runs.
        video.setEnableTitlingAndSpEffectOuter(uiConfig.enableTitlingAndSpecialEffectOuter);
        // refreshMusic resets the video, so the committed filter is applied again on each rebuild.
        // A rejected config is only printed.
        if (appliedFilter != null) {
            try {
                video.changeFilter(appliedFilter);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preview listeners keyed by hashCode. A callback registered twice takes the same slot, and
     * unregistering removes by the same key.
     */
    public SparseArray<PreviewHost.Callback> callbacks = new SparseArray<>();

    /**
     * Tapping the active tab does nothing. Otherwise the old mode's views are hidden first:
     * leaving word mode restores the title bar, player menu and time and removes the subtitle
     * fragment, and leaving filter mode restores the menu height to dp_211 and rebuilds the
     * preview. Only then does currentMode change and the new mode open.
     */
    public View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (currentMode == id) {
                return;
            }
            System.currentTimeMillis();

            if (currentMode == R.id.rb_album) {
                setViewVisibility(R.id.ll_album, false);
            } else if (currentMode == R.id.rb_word) {
                setViewVisibility(R.id.titlebar_layout, true);
                setViewVisibility(R.id.fl_fragment_container, false);
                setViewVisibility(R.id.rlPlayerBottomMenu, true);
                timeView.setVisibility(View.VISIBLE);
                setViewVisibility(R.id.llEditorGroups, true);
                removeFragment(subtitleFragment);
            } else if (currentMode == R.id.rb_music) {
                setViewVisibility(R.id.ll_music, false);
            } else if (currentMode == R.id.rb_lottie) {
                setViewVisibility(R.id.fl_ae, false);
            } else if (currentMode == R.id.rb_filter) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editorMenuLayout.getLayoutParams();
                lp.height = (int) getResources().getDimension(R.dimen.dp_211);
                editorMenuLayout.setLayoutParams(lp);
                setViewVisibility(R.id.fllter_fragment_container, false);
                previewView.build();
            }
            currentMode = id;
            if (id == R.id.rb_lottie) {
                openAEFragment();
            } else if (id == R.id.rb_word) {
                openSubtitleFragment();
            } else if (id == R.id.rb_album) {
                showAlbumLayout();
            } else if (id == R.id.rb_music) {
                showMusicLayout();
            } else if (id == R.id.rb_filter) {
                onFilter();
            }
        }
    };

    /**
     * Export pauses playback and builds a separate VirtualVideo through the same applyVideoContent
     * path, with music (not the copy path). It then adds captions and, when a trailer path is
     * configured, the trailer. The preview's current aspect ratio goes to the exporter.
     */
    private void exportVideo() {
        if (previewView.isPlaying()) {
            pause();
        }
        new GifExporter(this, new GifExporter.ExportListener2() {
            @Override
            public void onBuildVideo(VirtualVideo video) {
                applyVideoContent(video, false);
                addCaptions(video);
                if (exportConfig.trailerPath != null) {
                    video.setTrailer(new Trailer(exportConfig.trailerPath,
                            exportConfig.trailerDuration,
                            exportConfig.trailerFadeDuration));
                }
            }
        }).export(previewView.getPreviewAspectRatio(), exportCallback);
    }

    /**
     * Must run before init, because it finds the preview, strip and controls that init and the
     * player callbacks use. It also creates the main virtualVideo.
     */
    private void initViews() {
        editorMenuLayout = (RelativeLayout) $(R.id.rlEditorMenuAndSubLayout);
        defaultTab = ((TextView) $(R.id.tv_default));
        networkTab = ((TextView) $(R.id.tv_network));
        localTab = ((TextView) $(R.id.tv_local));
        videoTab = ((TextView) $(R.id.tv_video));
        addButton = ((ImageView) $(R.id.btn_add));

        // highlightSourceTab walks this array to color the chosen source tab white and the other
        // tabs grey.
        tabViews = new TextView[]{defaultTab, networkTab, localTab, videoTab};

        playingIcon = (VoisePlayingIcon) findViewById(R.id.voise_playint_icon);
        previewParent = $(R.id.rlPreviewParentLayout);
        previewFrame = (PreviewFrameLayout) $(R.id.rlPreviewLayout);
        previewFrame.setAspectRatio(defaultAspectRatio);
        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_music_album);
        View rbWord = $(R.id.rb_word);
        rbWord.setOnClickListener(modeClickListener);
        $(R.id.rb_music).setOnClickListener(modeClickListener);
        $(R.id.rb_album).setOnClickListener(modeClickListener);
        $(R.id.rb_lottie).setOnClickListener(modeClickListener);
        $(R.id.rb_filter).setOnClickListener(modeClickListener);

        rbWord.measure(0, 0);
        setTitleText(R.string.veliteuisdk_music_album);

        playTimeView = ((TextView) $(R.id.tvPlayTime));
        totalTimeView = ((TextView) $(R.id.tvTotalTime));
        // The play-time label is set to the measured width of the total-time label plus 5dp, so it
        // keeps a fixed width as the time changes.
        totalTimeView.measure(0, 0);
        int width = totalTimeView.getMeasuredWidth();
        playTimeView.setWidth(width + CoreUtils.dpToPixel(5));
        wordsContainer = ((FrameLayout) $(R.id.linear_words));
        playerStateIcon = ((ImageView) $(R.id.ivPlayerState));
        playerStateIcon.setVisibility(View.GONE);
        playButton = ((ImageView) $(R.id.btnPlay));
        playerStateIcon.setOnClickListener(playPauseListener);
        playButton.setOnClickListener(playButtonListener);
        seekBar = ((SeekBar) $(R.id.seekBarTime));
        addButton.setOnClickListener(addMediaListener);
        // While the thumb is dragged, playback pauses, and it resumes on release only if it was
        // playing at touch-down. Each user move seeks right away.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekToProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wasPlaying = isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekToProgress(seekBar.getProgress());
                if (wasPlaying) {
                    start();
                }
            }

            // seekTo clamps the value and moves the bar. Calling onGetCurrentPosition directly
            // then refreshes the labels, callbacks and strip highlight without waiting for a
            // player tick.
            private void seekToProgress(int progress) {
                seekTo(progress);
                playerListener.onGetCurrentPosition(TimeUtils.toSeconds(getCurrentPosition()));
            }
        });
        virtualVideo = new VirtualVideo();
        previewView = ((VirtualVideoView) $(R.id.epvPreview));
        previewView.setOnPlaybackListener(playerListener);
        previewView.setOnClickListener(playPauseListener);
        previewView.setPreviewAspectRatio(defaultAspectRatio);
        albumRecycler = (RecyclerView) $(R.id.rv_album);

        // Four music sources: default restores template music at once, while network, local music
        // and local voice open a picker.
        $(R.id.music_default).setOnClickListener(v -> onDefaultMusicClick(v));
        $(R.id.music_network).setOnClickListener(v -> onNetworkMusicClick(v));
        $(R.id.music_local).setOnClickListener(v -> onLocalMusicClick(v));
        $(R.id.music_video).setOnClickListener(v -> onLocalVoiceClick(v));
        musicNameView = ((TextView) $(R.id.tv_music_name));
        musicTypeView = ((TextView) $(R.id.music_type));
    }

    /**
     * Builds tempVideo only once, from scene copies and without music. Later calls keep the same
     * object until releaseVideo clears it.
     */
    private void ensureTempVideo() {
        if (tempVideo == null) {
            tempVideo = new VirtualVideo();
            applyVideoContent(tempVideo, true);
        }
    }

    /**
     * Clearing selectedMusic makes applyVideoContent fall back to the template's music. The video
     * is then rebuilt fully and played from 0, and the default tab is highlighted.
     */
    private void onDefaultMusicClick(View v) {
        selectedMusic = null;
        musicNameView.setText(R.string.veliteuisdk_default_music);
        musicTypeView.setText("");
        pause();
        refreshMusic(false);
        seekTo(0);
        start();
        highlightSourceTab(defaultTab);
        onToast(R.string.veliteuisdk_defaulted_music);
    }

    /**
     * The network, local-music and local-voice pickers all return under request code 1000. Each
     * click records the label and tab that onActivityResult shows when a track comes back, so the
     * last clicked source is the one displayed.
     */
    private void onNetworkMusicClick(View v) {
        UIConfiguration uiConfiguration = BaseSdkEntry.getSdkService().getUIConfig();
        MoreMusicActivity.startOnline(this, true, uiConfiguration.newCloudMusicTypeUrl,
                uiConfiguration.newCloudMusicUrl, uiConfiguration.mCloudAuthorizationInfo, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_add_network_music);
        selectedSourceTab = networkTab;
    }

    private void onLocalMusicClick(View v) {
        // The static localMusicType is set before launch: 0 here and 1 in onLocalVoiceClick.
        MoreMusicActivity.localMusicType = 0;
        MoreMusicActivity.startLocal(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_music);
        selectedSourceTab = localTab;
    }

    private void onLocalVoiceClick(View v) {
        MoreMusicActivity.localMusicType = 1;
        MoreMusicActivity.startLocal(this, true, 1000);
        musicSourceLabel = getString(R.string.veliteuisdk_local_voice_music);
        selectedSourceTab = videoTab;
    }

    /**
     * The picked items return under mediaRequestCode and are appended as new scenes.
     */
    public final void onAddMediaClick(View v) {
        SelectMediaActivity.start(this, true,
                2, 0,
                mediaRequestCode);
    }

    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public boolean onPlayerError(int what, int error) {
            hideLoading();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerPrepared() {
            // Adding 0f forces float division. Example: 1280x720 gives 1.777…, where integer
            // division would give 1.
            previewAspectRatio = previewView.getVideoWidth() / (previewView.getVideoHeight() + 0f);
            previewFrame.setAspectRatio(previewAspectRatio);
            // Duration is stored in ms, and in the session, before the label, the seek-bar maximum
            // and the callbacks use it.
            durationMs = TimeUtils.toMillis(previewView.getDuration());
            EditorSession.getInstance().setTotalDuration(durationMs);
            hideLoading();
            totalTimeView.setText(formatTime(durationMs));
            seekBar.setMax(durationMs);

            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                callbacks.valueAt(i).onPrepared();
            }
            fixWatermarkRect(0);
            // The overlay container's size goes to StickerConfigReader after a 200 ms delay, later
            // than the aspect ratio set just above.
            previewFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportSize();
                }
            }, 200);
            int millis = TimeUtils.toMillis(previewView.getCurrentPosition());
            dispatchTimeChanged(millis);
            // After a rebuild, AE mode plays from the start and filter mode only rewinds. Other
            // modes keep the current position.
            if (currentMode == R.id.rb_lottie) {
                seekTo(0);
                start();
            } else if (currentMode == R.id.rb_filter) {
                seekTo(0);
            }
        }

        private void reportSize() {
            StickerConfigReader.setPreviewSize(wordsContainer.getWidth(), wordsContainer.getHeight());
        }

        @Override
        public void onGetCurrentPosition(float timelineSeconds) {
            int playMillis = TimeUtils.toMillis(timelineSeconds);
            updateProgressView(playMillis);
            dispatchTimeChanged(playMillis);
            // Under 50 ms, for example right after a rewind, the strip is refreshed.
            if (playMillis < 50) {
                notifyAlbumChanged();
            }
            // Picks the first segment whose position lies within 15 ms of the playhead. Example: a
            // playhead at 4000 ms matches a segment at 3.99 s (3990) but not one at 3.98 s (3980).
            // The match is highlighted and made editable only when the fragment size is positive.
            for (int i = 0; i < segments.size(); i++) {
                float time = TimeUtils.toMillis(segments.get(i).getPosition());
                if (time < playMillis + 15 && time > playMillis - 15) {
                    if (currentAEInfo != null) {
                        previewWidth = currentAEInfo.getWidth();
                        previewHeight = currentAEInfo.getHeight();
                    }
                    if (previewWidth > 0 && previewHeight > 0) {
                        hasPreviewSize = true;
                    } else {
                        hasPreviewSize = false;
                    }
                    sortAdapter.dispatchPositionChange(i, true, hasPreviewSize);
                    sortAdapter.setEditable(hasPreviewSize);
                    break;
                }
            }
        }

        @Override
        public void onPlayerCompletion() {
            pause();
            seekTo(0);
            notifyAlbumChanged();
            RecyclerUtil.scrollToPosition(0, layoutManager, MusicAlbumActivity.this);
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.valueAt(i).onCompleted();
            }
        }
    };

    private String formatTime(int time) {
        return PlaybackTimeFormatter.format(time, true, true);
    }

    /**
     * Sends the position and durationMs, both in ms, to every registered callback.
     */
    private void dispatchTimeChanged(int progress) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.valueAt(i).onTimeChanged(progress, durationMs);
        }
    }

    private void updateProgressView(int progress) {
        seekBar.setProgress(progress);
        playTimeView.setText(formatTime(progress));
    }

    /**
     * Reads the SDK configuration, registers with ListenerHub and TtfManager (undone in
     * onDestroy), and turns each path into a one-medium scene. A path that MediaObject rejects is
     * skipped, so scenes can end up shorter than mediaPaths.
     */
    private void init() {
        exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        ListenerHub.getInstance().register(this);
        TtfManager.getInstance().register(this);
        scenes.clear();
        for (String path : mediaPaths) {
            try {
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(new MediaObject(path));
                scenes.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        List<Scene> data = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            data.add(scenes.get(i));
        }
        // The strip always gets one extra null item after the last scene. onMoveFinished drops it
        // again, and onDeleteClicked treats position == scenes.size() as that item.
        data.add(null);

        sortAdapter = new AESortMediaAdapter();
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(layoutManager);

        sortAdapter.setScenes(data);
        sortAdapter.setDragEnabled(true);
        sortAdapter.setOnItemClickListener(new AESortMediaAdapter.OnItemActionListener() {
            @Override
            public void onPositionChanged(int position, boolean fromScroll, boolean content) {
                Scene scene = scenes.get(position);
                if (layoutManager != null) {
                    boolean isListView = layoutManager instanceof WrapContentLinearLayoutManager;
                }
                if (!fromScroll) {
                    seekTo(TimeUtils.toMillis(segments.get(position).getStart()));
                }

                if (selectedIndex == position && !fromScroll) {
                    if (content) {
                        // Crop input is the scene's first medium. The output goes to the external
                        // cache as the file name plus "chosen.jpg", for example "photo.png" gives
                        // "photo.pngchosen.jpg", with a 1:1 aspect, and the result returns under
                        // 2028.
                        String imagePath = scene.getAllMedia().get(0).getMediaPath();
                        File file = new File(imagePath.trim());
                        String fileName = file.getName();
                        File tempFile = new File(getExternalCacheDir(), fileName + "chosen" + ".jpg");
                        if (currentAEInfo != null) {
                            previewWidth = currentAEInfo.getWidth();
                            previewHeight = currentAEInfo.getHeight();
                        }
                        ClipImageActivity.createParams()
                                .setAspectX(1).setAspectY(1)
                                .setInputPath(imagePath)
                                .setOutputPath(tempFile.getPath())
                                .start(MusicAlbumActivity.this, 2028);
                    } else {
                        SelectMediaActivity.start(MusicAlbumActivity.this, false, 2, 1, replaceRequestCode);
                    }
                } else {
                    selectedIndex = position;
                }
            }

            @Override
            public void onMoveFinished() {
                // Copies the adapter's reordered list back into scenes and drops its last entry,
                // the trailing null item. The video is then rebuilt and seekTo(1) lands 1 ms in.
                pause();
                scenes.clear();
                scenes.addAll(sortAdapter.getScenes());
                scenes.remove(scenes.size() - 1);
                updateTemplateMediaObjects();
                refreshMusic(false);
                notifyAlbumChanged();
                seekTo(1);
            }

            @Override
            public void onRefreshRequested() {
                pause();
            }

            @Override
            public void onDeleteClicked(int position) {
                // A delete needs at least two scenes and an index in range. Example: with one
                // scene, deleting 0 shows the refusal dialog, and with three scenes, position 3
                // (the trailing item) is ignored silently. In both cases the adapter is refreshed.
                if (scenes.size() <= 1 || position < 0 || position >= scenes.size()) {
                    if (position != scenes.size()) {
                        showRefuseDeleteDialog();
                    }
                    sortAdapter.notifyDataSetChanged();
                    return;
                }
                pause();
                showDeleteConfirm(position);
            }

            @Override
            public void onEditClicked(int position) {

            }

        });
        albumRecycler.setAdapter(sortAdapter);
        RecycItemTouchHelperCallback callback = new RecycItemTouchHelperCallback(sortAdapter, false, false);
        callback.setDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(albumRecycler);

        currentMode = R.id.rb_lottie;
        openAEFragment();
        if (defaultTemplate != null) {
            applyTemplate(defaultTemplate);
        } else {
            refreshMusic(false);
        }
    }

    /**
     * Asks for confirmation; on confirm the scene is deleted, and cancel does nothing.
     */
    private void showDeleteConfirm(int position) {
        DialogUtils.showConfirmDialog(this, getString(R.string.veliteuisdk_sure_delete_img),
                getString(R.string.veliteuisdk_sure_delete_img_text1)
                        + getString(R.string.veliteuisdk_sure_delete_img_text2), "",
                getString(R.string.veliteuisdk_del),
                (dialog, which) -> onDeleteConfirmed(position, dialog, which),
                getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> onCancelDelete(dialog, which),
                false, null, 19).show();
    }

    /**
     * Removes the scene from both lists. A selection at or after the deleted item moves back one,
     * and the adapter follows: selected 2 and delete 1 gives 1, delete 2 gives 1, and selected 0
     * and delete 0 gives -1.
     */
    public final void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        scenes.remove(position);
        sortAdapter.removeScene(position);
        if (selectedIndex >= position) {
            sortAdapter.currentPosition = --selectedIndex;
        }
        updateTemplateMediaObjects();
        refreshMusic(false);
        notifyAlbumChanged();
        seekTo(1);
        dialog.dismiss();
    }

    public static void onCancelDelete(DialogInterface dialog, int which) {
    }

    private void showRefuseDeleteDialog() {
        DialogUtils.showConfirmDialog(this, null, " ",
                getString(R.string.veliteuisdk_refuse_delete_img_text),
                null, null, getString(R.string.veliteuisdk_album_dialog_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog1, int which) {
                    }
                },
                false, null, 17).show();
    }

    @Override
    public Scene getCurrentScene() {
        return null;
    }

    @Override
    public boolean isMusicEnabled() {
        return false;
    }

    @Override
    public void applyTemplate(AETemplateInfo templateInfo1) {
        // Sets the new template, fills its media from the scenes and rebuilds fully, then starts
        // playback.
        templateInfo = templateInfo1;
        updateTemplateMediaObjects();
        refreshMusic(false);
        start();
    }

    @Override
    public void removeMvMusic(boolean remove) {
        VirtualVideo video = getVirtualVideo();
        if (video != null) {
            video.removeMVMusic(remove);
        }
    }

    @Override
    public VirtualVideo getVirtualVideo() {
        if (virtualVideo != null) {
            return virtualVideo;
        }
        return null;
    }

    @Override
    public List<Scene> getSceneList() {
        return scenes;
    }

    @Override
    public FrameLayout getOverlayContainer() {
        return wordsContainer;
    }

    /**
     * Changes the filter on the main video only. The index and folder are kept so that reopening
     * the filter fragment restores its selection; nothing is committed until onSure.
     */
    @Override
    public void applyFilter(VisualFilterConfig config, int index, String folder) {
        filterTag = folder;
        pendingFilterIndex = index;
        try {
            virtualVideo.changeFilter(config);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(int resId) {
        DialogUtils.showLoading(this, getString(R.string.veliteuisdk_isloading));
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return exportConfig;
    }

    @Override
    public void registerCallback(PreviewHost.Callback callback) {
        // Keyed by hashCode, so unregisterCallback must receive an object with the same hash.
        callbacks.append(callback.hashCode(), callback);
    }

    @Override
    public void unregisterCallback(PreviewHost.Callback callback) {
        callbacks.remove(callback.hashCode());
    }

    @Override
    public void resetFilterIndex() {
        filterIndex = -1;
    }

    /**
     * Position in ms, or 0 once onDestroy has cleared the view.
     */
    @Override
    public int getCurrentPosition() {
        if (previewView != null) {
            return TimeUtils.toMillis(previewView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (previewView == null) {
            // Returns 1 when the view is gone.
            return 1;
        }
        return TimeUtils.toMillis(previewView.getDuration());
    }

    @Override
    public void startExport() {
        exportVideo();
    }

    @Override
    public void refreshMusic(boolean isBuild) {
        // true: pause and push only the current music into the already built preview. false: full
        // rebuild, which resets the view and main video and reloads the template or plain scenes;
        // this path returns early if the view is gone.
        if (isBuild) {
            if (previewView.isPlaying()) {
                pause();
            }
            virtualVideo.updateMusic(previewView);
        } else {
            if (previewView == null) return;
            previewView.reset();
            virtualVideo.reset();
            loadTemplateIntoVideo(virtualVideo, false);
        }
    }

    /**
     * Clears the template's media and refills it with every scene's media in scene order. Without
     * a template, nothing happens.
     */
    public final void updateTemplateMediaObjects() {
        if (templateInfo != null) {
            templateInfo.clear();
            List<MediaObject> mediaObjects = new ArrayList<>();
            for (Scene scene : scenes) {
                for (MediaObject mediaObject : scene.getAllMedia()) {
                    mediaObjects.add(mediaObject);
                }
            }
            templateInfo.setMediaObjects(mediaObjects);
        }
    }

    public final void updatePreviewAspectRatio() {
        // With a template, the longer side gets getPreviewMaxWH and the other side follows the
        // fragment's ratio. Example: a max of 1280 and a 720x1280 fragment (0.5625) give height
        // 1280 and width 720. Without a template, the ratio is set to 0 and the video's own
        // preview size is fetched asynchronously.
        boolean hasTemplate = templateInfo != null && templateInfo.getAEFragmentInfo() != null;
        if (hasTemplate) {
            float ratio = (float) templateInfo.getAEFragmentInfo().getWidth() / (float) templateInfo.getAEFragmentInfo().getHeight();
            previewView.setPreviewAspectRatio(ratio);
        } else {
            previewView.setPreviewAspectRatio(0);
        }
        if (hasTemplate) {
            AEFragmentInfo fragmentInfo2 = templateInfo.getAEFragmentInfo();
            float l = fragmentInfo2.getWidth() / (fragmentInfo2.getHeight() + 0f);
            VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
            if (l >= 1) {
                size.width = previewView.getPreviewMaxWH();
                size.height = (int) (size.width / l);
            } else {
                size.height = previewView.getPreviewMaxWH();
                size.width = (int) (size.height * l);
            }
            previewView.setPreviewAspectRatio(l);
            buildPreviewWithSize(virtualVideo, size);
        } else {
            try {
                virtualVideo.asyncGetPreviewSize(previewView,
                        size -> onPreviewSizeReady(size));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                // If the size query throws, the build goes ahead without a size.
                buildPreviewWithSize(virtualVideo, null);
            }
        }
    }

    public final void onPreviewSizeReady(VirtualVideo.Size size) {
        // A null size leaves the ratio unchanged, and the build still runs.
        if (size != null) {
            previewView.setPreviewAspectRatio((float) size.width / (float) size.height);
        }
        buildPreviewWithSize(virtualVideo, size);
    }

    public final void buildPreviewWithSize(VirtualVideo video, VirtualVideo.Size videoSize) {
        // Builds at once when no size is known or previewAspectRatio is not positive; the negated
        // test also catches NaN, as from a 0/0 division. Otherwise, a gap of more than 0.01
        // between the ratios re-lays the preview into the rect fitted to its parent and builds in
        // the callback. Example: 1.0 against 1.777 re-lays out, while 1.777 against 1.78 builds at
        // once.
        if (videoSize == null || !(previewAspectRatio > 0)) {
            buildAndShow(video);
        } else {
            int videoWidth = videoSize.width;
            int videoHeight = videoSize.height;
            float videoAspectRatio = videoWidth / (videoHeight + 0.0f);
            Rect target = MiscUtils.buildSize(videoAspectRatio,
                    new Rect(0, 0, previewParent.getWidth(), previewParent.getHeight()));
            if (Math.abs(videoAspectRatio - previewAspectRatio) > 0.01f) {
                TimeUtils.layoutPreview(previewAspectRatio, videoWidth, videoHeight, null,
                        () -> buildPreviewVideo(video),
                        target.width(), target.height(), virtualVideo, previewView);
            } else {
                buildAndShow(video);
            }
        }
    }

    public final void buildPreviewVideo(VirtualVideo video) {
        buildAndShow(video);
    }

    /**
     * Adds captions, then builds into the preview view. An InvalidStateException from build is
     * only printed.
     */
    public final void buildAndShow(VirtualVideo video) {
        addCaptions(virtualVideo);
        try {
            video.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissLoading();
        handler.removeCallbacks(releaseTask);

        if (previewView != null) {
            previewView.stop();
            previewView.cleanUp();
            previewView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        releaseVideo();

        PreviewCache.getInstance().release();
        EditorSession.getInstance().release();
        TtfLoader.release();
        ListenerHub.getInstance().unregister();
        TtfManager.getInstance().unregister();
        EventBus.instance().clear();
        MusicAEAdapter.setApplyListener(null);
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }

        if (filterFragment != null) {
            filterFragment.release();
            filterFragment = null;
        }
        subtitleFragment = null;
        aeFragment = null;
        wordsContainer = null;
        selectedMusic = null;
        templateInfo = null;
        currentAEInfo = null;
        exportConfig = null;
        uiConfig = null;
        super.onDestroy();
    }

    private void releaseVideo() {
        ThumbnailCache.getInstance().release();
        if (tempVideo != null) {
            tempVideo.release();
            tempVideo = null;
        }
    }

    /**
     * The fragment is created once and reused across tab switches, and it is given the default
     * template each time it opens.
     */
    public final void openAEFragment() {
        setViewVisibility(R.id.fl_ae, true);
        if (aeFragment == null) aeFragment = new MusicAEFragment(uiConfig.mResTypeUrl, uiConfig.filterUrl);
        aeFragment.setInitialTemplate(defaultTemplate);
        changeFragment(R.id.fl_ae, aeFragment);
    }

    private void showAlbumLayout() {
        setViewVisibility(R.id.ll_album, true);
    }

    private void showMusicLayout() {
        setViewVisibility(R.id.ll_music, true);
    }

    /**
     * Hides the player controls, disables the play toggles and pauses. A new SubtitleFragment is
     * created each time, anchored to the editor menu for the keyboard. Any pending release is
     * cancelled, and the temp video and thumbnails are freed at once.
     */
    private void openSubtitleFragment() {
        handler.removeCallbacks(releaseTask);
        releaseVideo();
        setViewVisibility(R.id.titlebar_layout, false);
        setViewVisibility(R.id.rlPlayerBottomMenu, false);
        setViewVisibility(R.id.llEditorGroups, false);
        timeView.setVisibility(View.GONE);
        setViewVisibility(R.id.fl_fragment_container, true);
        playIconVisible = false;
        pause();
        playerStateIcon.setVisibility(View.GONE);
        subtitleFragment = SubtitleFragment.newInstance(uiConfig.subUrl, uiConfig.fontUrl,
                false, true, 1000, null);
        subtitleFragment.setShowPlay(true);
        subtitleFragment.setKeyboardAnchor(editorMenuLayout);
        subtitleFragment.setAddOnEnter();
        subtitleFragment.setUseVirtualVideo(true);
        changeFragment(R.id.fl_fragment_container, subtitleFragment);
    }

    /**
     * Same toggle as playPauseListener, for the bottom play button.
     */
    public View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playIconVisible) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        }
    };

    @Override
    public void pause() {
        // The icons switch to play only while playIconVisible is true, so subtitle mode leaves
        // them alone. The playing indicator always stops.
        previewView.pause();
        playerStateIcon.clearAnimation();
        if (playIconVisible) {
            playerStateIcon.setImageResource(R.drawable.veliteuisdk_btn_play);
            playButton.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        }
        playingIcon.stopAnim();
    }

    @Override
    public boolean isPlaying() {
        return previewView.isPlaying();
    }

    @Override
    public VirtualVideoView getVideoView() {
        return previewView;
    }

    @Override
    public VirtualVideo getTempVideo() {
        ensureTempVideo();
        return tempVideo;
    }

    @Override
    public void seekTo(int timeMs) {
        // Clamps to 0..durationMs and converts to seconds for the view. Example: -5 gives 0, and
        // 99999 on a 60000 ms video gives 60000.
        int targetMs = Math.min(durationMs, Math.max(0, timeMs));
        previewView.seekTo(TimeUtils.toSeconds(targetMs));
        updateProgressView(targetMs);
    }

    @Override
    public void start() {
        // Icons switch to pause, with an animation, only while playIconVisible is true.
        previewView.start();
        if (playIconVisible) {
            playerStateIcon.setImageResource(R.drawable.veliteuisdk_btn_pause);
            ViewAnimUtils.startAnim(this, playerStateIcon);
            playButton.setImageResource(R.drawable.veliteuisdk_tool_edit_music_pause);
        }
        playingIcon.startAnim();
    }

    public void stopPlayback() {
        // Unlike pause, this always resets both icons.
        previewView.stop();
        playerStateIcon.setImageResource(R.drawable.veliteuisdk_btn_play);
        playButton.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        playingIcon.stopAnim();
    }

    @Override
    public int getCurrentTimeMs() {
        // Current time in ms, or 0 once the view is gone.
        return previewView != null ? MiscUtils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    private void onFilter() {
        // Opening filter mode restores appliedFilter from the last committed config. The fragment
        // is created once; when it already exists, it gets back its previous selection. The
        // activity registers on the EventBus each time the mode opens.
        setViewVisibility(R.id.fllter_fragment_container, true);
        pause();
        appliedFilter = pendingFilter;
        pendingFilterIndex = filterIndex;
        if (filterFragment == null) {
            filterFragment = FilterFragmentLookup.newInstance(uiConfig.filterUrl, true);
            filterFragment.setResourceUrls(uiConfig.mResTypeUrl, uiConfig.filterUrl);
            filterFragment.setParentLayout(editorMenuLayout);
        } else {
            filterFragment.setSortSelection(pendingFilterIndex, filterTag);
        }
        filterFragment.setPreviewView(previewView);

        changeFragment(R.id.fllter_fragment_container, filterFragment);
        EventBus.instance().register(this);
    }

    @Override
    public void onBack() {
        // From subtitle or filter mode, Back returns to AE mode instead of exiting. In filter
        // mode, the last committed config, or VisualFilterConfig(0) when none exists, is put back
        // on the video and replaces any uncommitted preview. The release is then scheduled. From
        // any other mode, Back exits.
        playIconVisible = true;
        if (currentMode == R.id.rb_word || currentMode == R.id.rb_filter) {
            if (currentMode == R.id.rb_filter) {
                appliedFilter = pendingFilter;
                if (appliedFilter == null) {
                    appliedFilter = new VisualFilterConfig(0);
                }
                try {
                    virtualVideo.changeFilter(appliedFilter);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            pause();
            ((Checkable) $(R.id.rb_lottie)).setChecked(true);
            modeClickListener.onClick($(R.id.rb_lottie));
            scheduleHide();
            return;
        }
        onExit();
    }

    @Override
    public void onSure() {
        // Confirm acts by mode. Subtitle mode returns to AE mode through a full rebuild. Filter
        // mode commits the fragment's current config and index while staying in the mode. Any
        // other mode exports.
        if (currentMode == R.id.rb_word) {
            playIconVisible = true;
            resetToLottieMode();
            scheduleHide();
        } else if (currentMode == R.id.rb_filter) {
            if (filterFragment != null) {
                appliedFilter = pendingFilter = filterFragment.getCurrentConfig();
                filterIndex = pendingFilterIndex;
            }
            pause();
        } else {
            exportVideo();
        }
    }

    @Override
    public void onClose() {
        // If the subtitle menu is showing, it closes first and the activity stays open.
        if (subtitleFragment != null && subtitleFragment.isVisible()) {
            subtitleFragment.onHideMenu();
            return;
        }
        if (previewView.isPlaying()) {
            pause();
        }
        onExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The SDK must be initialised. The bundled template zip is copied, only if
        // missing, to a cache file named by the MD5 of its asset path, and is then parsed. Media
        // paths must be present, and views are set up before init builds the first preview.
        super.onCreate(savedInstanceState);
        TAG = "MusicAlbumActivity";
        if (!AlvaZa.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_music_album);
        File file = new File(FileNameUtils.getCacheDir(), MD5.getMD5("music_ae/file.zip") + ".zip");
        String targetPath = file.getAbsolutePath();
        if (!FileUtils.isExist(targetPath)) {
            CoreUtils.assetRes2File(getAssets(), "music_ae/file.zip", targetPath);
        }
        // A failed copy or parse leaves defaultTemplate null, and the album is then built without
        // a template.
        if (FileUtils.isExist(targetPath)) {
            try {
                defaultTemplate = AETemplateUtils.parseAE(targetPath);
                defaultTemplate.setUrl("");
                defaultTemplate.setCoverUrl("file:///android_asset/music_ae/icon.png");
                defaultTemplate.setName(getString(R.string.veliteuisdk_default_music_ae));
                defaultTemplate.setGroupId("");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaPaths = getIntent().getStringArrayListExtra("extra_media_list");
        // Without media there is nothing to build, so the activity closes.
        if (mediaPaths == null || mediaPaths.size() <= 0) {
            finish();
            return;
        }
        timeView = $(R.id.rlTime);
        initViews();

        init();
        previewRootLayout = (RelativeLayout) findViewById(R.id.rlPreview);
        showWatermark(previewRootLayout);

        ThumbnailCache.getInstance().init(FileNameUtils.getThumbnailDir());

        // The adapter's apply event restarts playback from 0.
        MusicAEAdapter.setApplyListener(new MusicAEAdapter.OnApplyListener() {
            @Override
            public void apply() {
                seekTo(0);
                start();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Adds the template's opening, body fragments, ending, backgrounds and blend effects to the video.
     */
    public final void applyTemplateSegments(VirtualVideo virtualVideo) {
        // Only the main video records aeSegments, which drive the strip. Other videos reuse the
        // same fragmentInfos but do not touch aeSegments.
        boolean isMainVideo = virtualVideo == this.virtualVideo;
        if (isMainVideo) {
            aeSegments.clear();
        }
        AEFragmentInfo info = templateInfo.getAEFragmentInfo().copy();

        // Timeline in seconds: opening, then the body fragments one after another, then the
        // ending. Example: an opening of 2, an ending of 3 and two bodies trimmed 2–10 (8 s each)
        // give an opening at 0–2, bodies at 2–10 and 10–18, an ending at 18–21, and 21 s in total.
        float position = 0;
        float headTrim = templateInfo.getOpening();
        if (headTrim > 0) {
            // The opening is a copy of the template's fragment, cut to 0 through the opening
            // length.
            AEFragmentInfo headFragment = info.copy();
            headFragment.setTrimStart(0);
            headFragment.setTrimEnd(headTrim);
            virtualVideo.addAEFragment(headFragment);
            position = headTrim;
        }

        float tailTrim = templateInfo.getEnding();
        int fragmentsCount = fragmentInfos.size();
        for (int i = 0; i < fragmentsCount; i++) {
            AEFragmentInfo fragmentInfo = fragmentInfos.get(i);
            // Every body skips the opening. A trim end already set by bindMediaToLayers, for a
            // fragment that ran out of media, is kept; otherwise the ending is cut off the body's
            // end.
            fragmentInfo.setTrimStart(headTrim);

            if (!(fragmentInfo.getTrimEnd() > 0)) {
                if (tailTrim > 0) {
                    fragmentInfo.setTrimEnd(fragmentInfo.getDuration() - tailTrim);
                } else {
                    fragmentInfo.setTrimEnd(fragmentInfo.getDuration());
                }
            }
            virtualVideo.addAEFragment(fragmentInfo, position);
            float fragLen = fragmentInfo.getTrimEnd() - fragmentInfo.getTrimStart();
            if (isMainVideo) {
                AESegment segment = new AESegment(position, position + fragLen, fragmentInfo);
                aeSegments.add(segment);
            }
            position += fragLen;
        }

        if (tailTrim > 0) {
            // The ending is the last part of the fragment, placed after the bodies.
            AEFragmentInfo tailFragment = info.copy();
            tailFragment.setTrimStart(info.getDuration() - tailTrim);
            tailFragment.setTrimEnd(info.getDuration());
            virtualVideo.addAEFragment(tailFragment, position);
            position += tailTrim;
        }

        EditorSession presenter = EditorSession.getInstance();
        // The total length in ms goes to EditorSession.
        int totalMs = MiscUtils.s2ms(position);
        presenter.setTotalDuration(totalMs);
        // Each background is split into up to three pieces so that its own opening and ending line
        // up with the template's while the body length varies. The middle of the source, from the
        // opening to duration minus the ending, is stretched or squeezed onto the timeline span
        // the bodies took. Example: a 30 s background with an opening of 2, an ending of 3 and a
        // total of 21 maps source 2–27 onto 2–18.
        for (BackgroundMedia bgMedia : templateInfo.getBackground()) {
            MediaObject mediaObject = bgMedia.toMediaObject();
            if (mediaObject == null) continue;
            MediaObject segment1 = mediaObject.copy();
            if (headTrim > 0) {
                segment1.setTimeRange(0, headTrim);
                segment1.setTimelineRange(0, headTrim);
                virtualVideo.addBackgroundMedia(segment1);
            }
            // The start of the ending on the timeline, which is also where the body part ends.
            float bgStart = position - tailTrim;
            if (headTrim < bgStart) {
                MediaObject segment2 = mediaObject.copy();
                segment2.setTimeRange(headTrim, mediaObject.getDuration() - tailTrim);
                segment2.setTimelineRange(headTrim, bgStart);
                virtualVideo.addBackgroundMedia(segment2);
            }

            if (tailTrim > 0) {
                MediaObject segment3 = mediaObject.copy();
                segment3.setTimeRange(mediaObject.getDuration() - tailTrim, mediaObject.getDuration());
                segment3.setTimelineRange(bgStart, position);
                virtualVideo.addBackgroundMedia(segment3);
            }
        }

        // Blend effects get the same three-way split, with the source length read from the
        // effect's media file. Software decoding is forced when the template asks for it, or on
        // the main video when the effect does not share a media path.
        List<BlendEffectObject> blendEffects = templateInfo.getBlendEffectObject();
        for (BlendEffectObject blendEffect : blendEffects) {
            BlendEffectObject headEffect = blendEffect.copy();
            if (headTrim > 0) {
                headEffect.setTimelineRange(0, headTrim);
                headEffect.setTimeRange(0, headTrim);
                virtualVideo.addMVEffect(headEffect);

                if ((!headEffect.isSameMediaPath() && virtualVideo == this.virtualVideo) || templateInfo.isSwDecode()) {
                    headEffect.setForceSWDecoder(true);
                }
            }

            float effectDuration = VirtualVideo.getMediaInfo(blendEffect.getMediaPath(), null);
            float bodyEnd = position - tailTrim;
            if (headTrim < bodyEnd) {
                BlendEffectObject bodyEffect = blendEffect.copy();
                bodyEffect.setTimeRange(headTrim, effectDuration - tailTrim);
                bodyEffect.setTimelineRange(headTrim, bodyEnd);
                virtualVideo.addMVEffect(bodyEffect);

                if ((!bodyEffect.isSameMediaPath() && virtualVideo == this.virtualVideo) || templateInfo.isSwDecode()) {
                    bodyEffect.setForceSWDecoder(true);
                }
            }

            if (tailTrim > 0) {
                BlendEffectObject tailEffect = blendEffect.copy();
                tailEffect.setTimeRange(effectDuration - tailTrim, effectDuration);
                tailEffect.setTimelineRange(bodyEnd, position);
                virtualVideo.addMVEffect(tailEffect);

                if ((!tailEffect.isSameMediaPath() && virtualVideo == this.virtualVideo) || templateInfo.isSwDecode()) {
                    tailEffect.setForceSWDecoder(true);
                }
            }
        }
    }

    /**
     * With a template, fragment loading decides the content. Without one, the plain scenes are
     * added; for a non-copy video, the aspect ratio is then set, the video built and the strip
     * switched to one segment per scene.
     */
    public final void loadTemplateIntoVideo(VirtualVideo video, boolean isPreview) {
        if (templateInfo != null) {
            loadAEFragmentInfo(templateInfo, video, isPreview);
        } else {
            applyVideoContent(video, isPreview);
            if (!isPreview) {
                updatePreviewAspectRatio();
                resetSegmentsAndMedia();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In subtitle mode, Back goes to the subtitle fragment first.
        if (currentMode == R.id.rb_word) {
            subtitleFragment.onBackPressed();
        } else {
            onBack();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, the icons are synced with the view's real playing state.
        if (hasFocus) {
            if (isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onProgress(float progress) {

    }

    public final void loadAEFragmentInfo(AETemplateInfo result, VirtualVideo video, boolean isCopy) {
        // The fragment is parsed from the template's data path on first use and stored on the
        // template, so later rebuilds reuse it. After the load, a pending replace or crop seeks to
        // the selected item's start.
        if (result.getAEFragmentInfo() == null) {
            try {
                AEFragmentUtils.load(result.getDataPath(), new AEFragmentUtils.AEFragmentListener() {
                    @Override
                    public void onLoadComplete(AEFragmentInfo info) {
                        if (info != null) {
                            templateInfo.setAEFragmentInfo(false, info);
                        }
                        applyAEFragment(info, video, isCopy);
                        if (needsRebuild) {
                            seekTo(TimeUtils.toMillis(segments.get(selectedIndex).getStart()));
                            needsRebuild = false;
                        }
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String msg) {
                        // A failed load hides the loading dialog and shows the preview-error
                        // toast.
                        hideLoading();
                        onToast(R.string.veliteuisdk_preview_error);
                    }
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            applyAEFragment(result.getAEFragmentInfo(), video, isCopy);
        }
    }

    /**
     * Repeats the template fragment until every media object has an edit layer.
     */
    public final void applyAEFragment(AEFragmentInfo fragmentInfo, VirtualVideo virtualVideo, boolean isCopy) {
        // fragmentInfos is rebuilt from scratch as the loaded fragment plus ceil(media / layers) −
        // 1 copies. Example: 7 media and 3 edit layers give ceil(2.33) = 3 fragments, the loaded
        // one and 2 copies. The third holds one medium and is cut short by bindMediaToLayers.
        fragmentInfos.clear();
        currentAEInfo = fragmentInfo;
        fragmentInfos.add(fragmentInfo);
        mediaObjects = collectAllMedia();
        editLayerCount = countEditLayers(0, mediaObjects, currentAEInfo);
        templateInfo.setEditLayerNum(editLayerCount);
        int fragmentCount = (int) Math.ceil(mediaObjects.size() / (editLayerCount + 0.0f)) - 1;
        for (int i = 0; i < fragmentCount; i++) {
            AEFragmentInfo copy = currentAEInfo.copy();
            countEditLayers(editLayerCount * (i + 1), mediaObjects, copy);
            fragmentInfos.add(copy);
        }
        // prepareVideo binds the media, adds the content and builds. The strip then gets the new
        // fragments and segments, and when an item is selected the preview seeks to its segment
        // start.
        prepareVideo(virtualVideo, isCopy);
        sortAdapter.setFragments(fragmentInfos);
        sortAdapter.setMediaInfos(segments);
        refreshMediaList();
        if (selectedIndex < 0) {
            sortAdapter.resetCurrentPosition();
        } else {
            seekTo(TimeUtils.toMillis(segments.get(selectedIndex).getStart()));
        }
    }

    public final void resetToLottieMode() {
        // Stops playback, rebuilds fully, then checks the AE tab and opens it through the same
        // listener a tap uses.
        stopPlayback();
        refreshMusic(false);
        ((Checkable) $(R.id.rb_lottie)).setChecked(true);
        modeClickListener.onClick($(R.id.rb_lottie));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Music picker result: the trim start and end are converted with TimeUtils.toSeconds into
        // the Music time range. The track becomes selectedMusic, the video is rebuilt, and the
        // source recorded at click time is shown and highlighted.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                AudioMusicInfo musicInfo = data.getParcelableExtra("musicinfo.....");
                Music music = VirtualVideo.createMusic(musicInfo.getPath());
                float start = TimeUtils.toSeconds(musicInfo.getTrimStart());
                float end = TimeUtils.toSeconds(musicInfo.getTrimEnd());
                music.setTimeRange(start, end);
                musicNameView.setText(musicInfo.getName());
                musicTypeView.setText(musicSourceLabel);
                selectedMusic = music;
                refreshMusic(false);
                seekTo(0);
                highlightSourceTab(selectedSourceTab);
            }
        } else if (requestCode == mediaRequestCode) {
            // Added media are wrapped into scenes on the single-thread executor. onEnd appends
            // them, refills the template, rebuilds and seeks 1 ms in.
            if (resultCode == RESULT_OK) {
                final List<MediaObject> mediaList = pickedMedia(data);
                executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                    private final List<Scene> picked = new ArrayList<>();

                    @Override
                    public void onBackground() {
                        int count = mediaList.size();
                        for (int i = 0; i < count; i++) {
                            final MediaObject mediaObject = mediaList.get(i);
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(mediaObject);
                            picked.add(scene);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        scenes.addAll(picked);
                        updateTemplateMediaObjects();
                        refreshMusic(false);
                        seekTo(1);
                    }
                });
            }
        } else if (requestCode == replaceRequestCode) {
            // Replace swaps the scene at selectedIndex for one built from the first picked medium.
            // needsRebuild makes the next fragment load seek back to that item.
            if (resultCode == RESULT_OK) {
                final List<MediaObject> mediaList = pickedMedia(data);
                final MediaObject mediaObject = mediaList.get(0);
                executor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        scenes.set(selectedIndex, scene);
                    }

                    @Override
                    public void onEnd() {
                        updateTemplateMediaObjects();
                        refreshMusic(false);
                        needsRebuild = true;
                    }
                });

            }
        } else if (requestCode == 2028 && resultCode == RESULT_OK) {
            // The cropped image replaces the selected scene in place, the same way as a replace.
            ClipImageActivity.ClipParams params = ClipImageActivity.ClipParams.fromIntent(data);
            String imagePath = params.getOutputPath();
            if (imagePath != null) {
                try {
                    MediaObject mediaObject = new MediaObject(imagePath);
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);

                    scenes.set(selectedIndex, scene);
                    updateTemplateMediaObjects();
                    refreshMusic(false);
                    needsRebuild = true;
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /** The album picker's picked paths (SelectMediaActivity.ALBUM_RESULT) as media; a path that is no medium is left out. */
    private static List<MediaObject> pickedMedia(Intent data) {
        List<MediaObject> list = new ArrayList<>();
        for (String path : data.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT)) {
            try {
                list.add(new MediaObject(path));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Bound to the add button in initViews.
     */
    public View.OnClickListener addMediaListener = (view) -> {
        onAddMediaClick(view);
    };

    /**
     * Builds one time segment per media object from the edit layers of the placed AE fragments.
     */
    public final void buildSegmentList() {
        // Walks the placed fragments in order and takes each edit layer until the media run out.
        // This matches bindMediaToLayers, so segment i describes the i-th medium.
        segments.clear();
        int segmentCount = aeSegments.size();
        int mediaCount = mediaObjects.size();
        int mediaIndex = 0;
        for (int i = 0; i < segmentCount; i++) {
            AESegment segment = aeSegments.get(i);
            float segmentTimelineDuration = segment.getLength();
            AEFragmentInfo fragmentInfo = segment.getFragmentInfo();
            List<AEFragmentInfo.LayerInfo> layers = fragmentInfo.getLayers();
            int layerCount = layers.size();
            for (int j = 0; j < layerCount; j++) {
                AEFragmentInfo.LayerInfo layerInfo = layers.get(j);
                if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    if (mediaIndex >= mediaCount) {
                        break;
                    }
                    float layerStartTime = layerInfo.getStartTime();
                    float layerEndTime = layerInfo.getEndTime();
                    // Visible length is the layer's span, capped by the fragment's trim end when
                    // one is set and by the segment's length. Example: a segment starting at 2 s
                    // with length 8, trim start 2 and a layer at 4–7 s gives start 4, visible 3,
                    // thumbnail at 4.375 and track position at 4.75.
                    float visibleDuration = Math.min(segmentTimelineDuration, layerEndTime - layerStartTime);
                    if (fragmentInfo.getTrimEnd() > 0) {
                        float fragmentTrimEnd = fragmentInfo.getTrimEnd();
                        visibleDuration = Math.min(segmentTimelineDuration, Math.min(layerEndTime, fragmentTrimEnd) - layerStartTime);
                    }
                    // The layer start is moved onto the timeline by taking away the fragment's
                    // trim start and adding the segment's start.
                    float segmentTimelineStart = segment.getStart() + (layerInfo.getStartTime() - fragmentInfo.getTrimStart());
                    float thumbPosition = segmentTimelineStart + visibleDuration / 8;
                    float trackPosition = segmentTimelineStart + visibleDuration / 4;
                    // Durations under 1 s are stored as 1.
                    float clampedVisibleDuration = visibleDuration < 1 ? 1 : visibleDuration;
                    segments.add(new SortMediaInfo(clampedVisibleDuration, trackPosition, thumbPosition));
                    mediaIndex++;
                }
            }
        }
    }

    /**
     * Strip without a template: one segment per scene, placed back to back from 0.02 s. Example:
     * scenes of 3 s and 5 s start at 0.02 and 3.02.
     */
    public void resetSegmentsAndMedia() {
        fragmentInfos.clear();
        sortAdapter.setFragments(fragmentInfos);
        segments.clear();
        float startPos = 0.02F;
        for (Scene scene : scenes) {
            float duration = scene.getDuration();
            segments.add(new SortMediaInfo(scene.getDuration(), startPos, startPos));
            startPos += duration;
        }
        sortAdapter.setMediaInfos(segments);
        sortAdapter.resetCurrentPosition();
        refreshMediaList();
    }

    /**
     * Gives the adapter a new list of the scenes plus the trailing null item, the same shape as in
     * init.
     */
    public final void refreshMediaList() {
        List<Scene> list = new ArrayList<>();
        for (Scene scene : scenes) {
            list.add(scene);
        }
        list.add(null);
        sortAdapter.setScenes(list);
    }

    /**
     * Compares with equals against tabViews, so a tab outside that array leaves all four grey.
     */
    private void highlightSourceTab(TextView tab) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].equals(tab)) {
                tab.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            } else {
                tabViews[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
            }
        }
    }

    public final void prepareVideo(VirtualVideo virtualVideo, boolean isCopy) {
        // Binding must come before applyVideoContent, because the layers' media and trim ends
        // decide what applyTemplateSegments adds. Only a non-copy build updates the preview size,
        // and only the main video rebuilds the strip's segments.
        bindMediaToLayers();
        applyVideoContent(virtualVideo, isCopy);
        if (!isCopy) {
            updatePreviewAspectRatio();
        }
        if (virtualVideo == this.virtualVideo) {
            buildSegmentList();
        }
    }

    /**
     * Puts the media objects into the edit layers in order; a fragment with too few media ends before its first empty layer.
     */
    public final void bindMediaToLayers() {
        // Trim ends are reset to 0 first so that applyTemplateSegments can work them out again.
        // Only a fragment that runs out of media gets a trim end here: if its first empty layer
        // starts at 6 s, the trim end becomes 5.998.
        int fragmentCount = fragmentInfos.size();
        int mediaCount = mediaObjects.size();
        int mediaIndex = 0;
        for (int i = 0; i < fragmentCount; i++) {
            AEFragmentInfo fragment = fragmentInfos.get(i);
            fragment.setTrimEnd(0);
            List<AEFragmentInfo.LayerInfo> layers = fragment.getLayers();
            int count = layers.size();
            for (int j = 0; j < count; j++) {
                AEFragmentInfo.LayerInfo layerInfo1 = layers.get(j);
                if (layerInfo1.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                    if (mediaIndex >= mediaCount) {
                        float start = layerInfo1.getStartTime() - trimGap;
                        fragment.setTrimEnd(start);
                        break;
                    }
                    MediaObject mediaObj = mediaObjects.get(mediaIndex);
                    layerInfo1.setMediaObject(mediaObj);
                    mediaIndex++;
                }
            }
        }
    }

    /**
     * Media of all scenes in scene order, in a new list each call.
     */
    public final List<MediaObject> collectAllMedia() {
        List<MediaObject> list = new ArrayList<>();
        for (Scene scene : scenes) {
            int size = scene.getAllMedia().size();
            for (int i = 0; i < size; i++) {
                list.add(scene.getAllMedia().get(i));
            }
        }
        return list;
    }

    /**
     * Counts the fragment's EDIT layers, which is how many media one fragment can hold.
     */
    public final int countEditLayers(int startIndex, List<MediaObject> sceneList, AEFragmentInfo aeFragmentInfo) {
        int count = 0;
        List<AEFragmentInfo.LayerInfo> layers = aeFragmentInfo.getLayers();
        int size = layers.size();
        for (int j = 0; j < size; j++) {
            AEFragmentInfo.LayerInfo layerInfo = layers.get(j);
            if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                count++;
                String mediaUrl = layerInfo.getName();
                if (mediaUrl.startsWith("ReplaceableVideoOrPic")) {
                } else if (mediaUrl.startsWith("ReplaceablePic")) {
                } else {
                }
            }
        }
        return count;
    }

    /**
     * Restarts the 1.5 s timer each call, so repeated calls release only once, 1.5 s after the
     * last call.
     */
    public final void scheduleHide() {
        handler.removeCallbacks(releaseTask);
        handler.postDelayed(releaseTask, 1500);
    }
}
