/*
 * Screen that previews one or more media files and exports them as a GIF, returning the output
 * path to the caller as the result. The intent's path list picks one of two modes: a single video
 * gets a thumbnail strip, while images or several files become a reorderable list in which each
 * item has its own duration. In both modes the media are wrapped one per Scene in the scenes list,
 * which is added to the preview's VirtualVideo and later to the exporter's VirtualVideo. Any edit
 * to the list or to durations calls rebuildScenes, which pauses, rebuilds the preview and seeks to
 * zero. The playback duration, in milliseconds, is only refreshed in onPlayerPrepared.
 */
package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.GifExporter;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.adapter.MediaCheckedAdapter;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;

import java.util.ArrayList;

import unnamed.DialogUtils;
import unnamed.PlaybackTimeFormatter;
import unnamed.ViewAnimUtils;
import unnamed.EditorSession;
import unnamed.TimeUtils;

public class GIFActivity extends BaseExportActivity {

    /**
     * Preview composition built into previewView; it is reset and refilled from scenes on every
     * rebuild rather than replaced.
     */
    private VirtualVideo virtualVideo;
    private VirtualVideoView previewView;

    private TextView curTimeText;
    private TextView totalTimeText;
    private HighLightSeekBar editorSeekBar;
    private ImageView playerStateIcon;
    private RecyclerView mediaRecycler;
    private MediaCheckedAdapter mediaAdapter;

    private ExtSeekBar2 timeSeekBar;
    private ExtSeekBar2 sizeSeekBar;
    private CheckBox allCheckBox;

    private VideoThumbNailAlterView thumbnailView;

    private View bottomMenu;

    private PreviewFrameLayout previewLayout;

    /**
     * Preview length in milliseconds, set only in onPlayerPrepared; it stays 0 until then, so
     * seekTo clamps every position to 0 before the first prepare.
     */
    private int duration;

    private final int maxGifSeconds = 6;

    /**
     * Passed unchanged as the third argument of GifExporter.export.
     */
    private final int maxFrameCount = 12;

    /**
     * Editable media list in multi-item mode, kept in step with the adapter's data after each drag
     * or delete.
     */
    private ArrayList<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * One Scene per media item, rebuilt from mediaObjects on every change; in single-video mode it
     * holds the one scene made in onCreate.
     */
    private ArrayList<Scene> scenes = new ArrayList<>();
    private MediaObject mediaObject;
    private boolean isSingleVideo = false;
    /**
     * Index of the checked list item whose duration the time slider edits; kept within the list
     * bounds in onDataChanged.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized SDK the screen closes before inflating any layout.
        if (!BaseSdkEntry.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_gif);
        ArrayList<String> list = getIntent().getStringArrayListExtra("extra_media_list");
        if (list != null && list.size() > 0) {
            bottomMenu = $(R.id.rlPlayerBottomMenu);
            resumeOnPrepared = true;

            previewLayout = findViewById(R.id.rlPreviewLayout);

            // A lone path becomes a single-video session unless it is an image; a lone image falls
            // through to the list path below, and the scene added here is then discarded when
            // rebuildScenes clears scenes.
            if (list.size() == 1) {
                try {
                    mediaObject = new MediaObject(list.get(0));
                    isSingleVideo = mediaObject.getMediaType() != MediaType.MEDIA_IMAGE_TYPE;
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    scenes.add(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Paths that fail to load are skipped, so mediaObjects can be shorter than the
            // intent's list. Each item starts at 0.5 s with the default image animation turned
            // off.
            if (!isSingleVideo) {
                for (String path : list) {
                    try {
                        MediaObject mediaObject = new MediaObject(path);
                        mediaObject.setClearImageDefaultAnimation(true);
                        mediaObject.setIntrinsicDuration(0.5f);
                        mediaObjects.add(mediaObject);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            // initViews must run before init, because init uses the recycler and sliders that
            // initViews looks up.
            initViews();
            init();
            showWatermark(previewLayout);
        } else {
            finish();
        }
    }

    /**
     * Looks up views and wires listeners, then hides the controls of the mode not in use: the time
     * tab and list for a single video, or the thumbnail tab otherwise.
     */
    private void initViews() {
        virtualVideo = new VirtualVideo();
        previewView = (VirtualVideoView) $(R.id.epvPreview);
        previewView.setOnClickListener(playClickListener);
        previewView.setOnPlaybackListener(playerListener);

        TextView titleText = (TextView) $(R.id.tvTitle);
        titleText.setText(R.string.veliteuisdk_gif);

        ExtButton btnLeft = (ExtButton) $(R.id.btnLeft);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        btnLeft.setOnClickListener(this::onCancelClick);
        btnLeft.setPadding(25, 0, 0, 0);

        ExtButton btnRight = (ExtButton) $(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.veliteuisdk_export);
        btnRight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        btnRight.setTextColor(getResources().getColor(R.color.veliteuisdk_black));
        btnRight.setOnClickListener(this::onExportClick);

        curTimeText = (TextView) $(R.id.tvCurTime);
        totalTimeText = (TextView) $(R.id.tvTotalTime);
        editorSeekBar = (HighLightSeekBar) $(R.id.sbEditor);
        // Editor slider positions are milliseconds, since its max is set to duration; only drags
        // by the user seek, so progress set from playback callbacks does not loop back into
        // seekTo.
        editorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers whether playback was running when the drag began, so that releasing
                // the slider resumes it only in that case.
                wasPlaying = isPlaying();
                if (wasPlaying) {
                    wasPlaying = true;
                }
                pause();
                clearAnimDelayControl(bottomMenu);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying) {
                    start();
                }
            }
        });
        playerStateIcon = (ImageView) $(R.id.ivPlayerState);
        playerStateIcon.setOnClickListener(playClickListener);

        // The three tabs each show one panel (time, size, thumbnails), hide the other two and
        // highlight only their own label.
        $(R.id.btn_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.VISIBLE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });

        $(R.id.btn_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.VISIBLE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });

        $(R.id.btn_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.VISIBLE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
            }
        });

        sizeSeekBar = (ExtSeekBar2) $(R.id.sb_size);

        // timeSeekBar, allCheckBox and mediaRecycler are only looked up in the list mode, so code
        // that uses them must stay on the non-single path.
        if (isSingleVideo) {
            setViewVisibility(R.id.btn_time, false);
            setViewVisibility(R.id.rl_time, false);
            setViewVisibility(R.id.ll_video, true);
            thumbnailView = (VideoThumbNailAlterView) $(R.id.video_thumb);
        } else {
            setViewVisibility(R.id.btn_thumbnail, false);
            mediaRecycler = (RecyclerView) $(R.id.rv_data);
            timeSeekBar = (ExtSeekBar2) $(R.id.sb_time);
            timeSeekBar.setProportion(10);
            timeSeekBar.setIsAlwayPrompt(true);
            timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // With "all" checked, releasing the slider applies one time to every item.
                    // Otherwise only the selected item changes, if any is left.
                    if (allCheckBox.isChecked()) {
                        applyDuration();
                    } else if (currentIndex < mediaObjects.size()) {
                        // Maps the slider to seconds with a 0.1 s floor: progress 0 gives 0.1 s,
                        // and progress equal to max gives the full 6 s.
                        float time = Math.max(0.1f, seekBar.getProgress() / (seekBar.getMax() + 0.f) * maxGifSeconds);
                        mediaObjects.get(currentIndex).setIntrinsicDuration(time);
                        // Refreshes the edited row so that its shown duration matches the new
                        // value.
                        mediaAdapter.updateItem(currentIndex, mediaObjects.get(currentIndex));
                        rebuildScenes();
                    }
                }
            });

            allCheckBox = (CheckBox) $(R.id.btn_all);
            // Checking the box applies the current slider value to every item; unchecking leaves
            // the durations as they are.
            allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        applyDuration();
                    }
                }
            });

        }
    }

    /**
     * Gives every item the same duration from the time slider (same mapping and 0.1 s floor as a
     * single edit), refreshes the whole list and rebuilds the preview. It does nothing unless
     * "all" is checked.
     */
    private void applyDuration() {
        if (allCheckBox.isChecked()) {
            float time = Math.max(0.1f, timeSeekBar.getProgress() / (timeSeekBar.getMax() + 0.f) * maxGifSeconds);
            for (MediaObject mediaObject : mediaObjects) {
                mediaObject.setIntrinsicDuration(time);
            }
            mediaAdapter.notifyDataSetChanged();
            rebuildScenes();
        }
    }

    private boolean isPlaying() {
        return previewView.isPlaying();
    }

    private String formatTime(int time) {
        return PlaybackTimeFormatter.format(time, true, true);
    }

    /**
     * Playback callbacks: prepare sets up the timing UI, completion rewinds and pauses, and
     * position updates drive the slider and the time label.
     */
    private PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {

        @Override
        public void onPlayerPrepared() {
            applyPreparedAspect();
            // The player reports seconds; the value is converted to the milliseconds used by the
            // seek bar and the labels, and stored in EditorSession.
            duration = TimeUtils.toMilliseconds(previewView.getDuration());
            EditorSession.getInstance().setDuration(duration);
            curTimeText.setText(formatTime(0));
            totalTimeText.setText(formatTime(duration));
            editorSeekBar.setMax(duration);

            // The thumbnail strip gets its own VirtualVideo holding a copy of the first scene,
            // with the media's width/height ratio, so the preview's scene is not added to a second
            // composition.
            if (isSingleVideo) {
                VirtualVideo virtualVideo = new VirtualVideo();
                virtualVideo.addScene(scenes.get(0).copy());
                thumbnailView.setVirtualVideo(mediaObject.getWidth() / (mediaObject.getHeight() + 0.f), virtualVideo);
                thumbnailView.startLoadPicture();
            }
        }

        @Override
        public void onPlayerCompletion() {
            // Rewinds to the start and leaves playback paused, with the play icon shown.
            updateProgressUi(0);
            seekTo(0);
            pause();
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            DialogUtils.dismissLoading();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onGetCurrentPosition(float position) {
            int time = TimeUtils.toMilliseconds(position);
            updateProgressUi(time);
        }

        // Runs its body on the first prepare only: it sets the preview frame to the video's
        // width/height ratio, then adjusts the watermark 200 ms later. Later rebuilds keep that
        // frame.
        private void applyPreparedAspect() {
            if (resumeOnPrepared) {
                resumeOnPrepared = false;
                float aspect = previewView.getVideoWidth() / (previewView.getVideoHeight() + 0.0f);
                previewLayout.setAspectRatio(aspect);
                previewView.postDelayed(new Runnable() {
                    public void run() {
                        GIFActivity.this.fixWatermarkRect(0);
                    }
                }, 200L);
            }

        }
    };

    /**
     * Clamps to [0, duration] before converting to seconds; with duration 3000, −50 seeks to 0 and
     * 4000 seeks to 3000. The UI then shows the clamped value.
     */
    private void seekTo(int position) {
        position = Math.min(duration, Math.max(0, position));
        previewView.seekTo(TimeUtils.toSeconds(position));
        updateProgressUi(position);
    }

    private void updateProgressUi(int cTime) {
        editorSeekBar.setProgress(cTime);
        curTimeText.setText(formatTime(cTime));
    }

    private void start() {
        previewView.start();
        playerStateIcon.setImageResource(R.drawable.veliteuisdk_btn_pause);
        ViewAnimUtils.startAnim(this, playerStateIcon);
    }

    /**
     * Besides pausing, stops the icon animation and forces the play icon visible.
     */
    private void pause() {
        previewView.pause();
        playerStateIcon.clearAnimation();
        playerStateIcon.setImageResource(R.drawable.veliteuisdk_btn_play);
        playerStateIcon.setVisibility(View.VISIBLE);
    }

    /**
     * True until the first onPlayerPrepared, which clears it after applying the aspect ratio.
     */
    boolean resumeOnPrepared = true;

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Export entry point from the base class; pauses the preview before building the GIF.
     */
    @Override
    public void onExport() {
        pause();
        exportVideo();
    }

    private void exportVideo() {
        if (previewView.isPlaying()) {
            pause();
        }
        // The exporter asks for content through onBuildVideo, which is filled from the current
        // scenes, and gives the output path to onExported; cancelling does nothing here.
        GifExporter gifExporter = new GifExporter(this, new GifExporter.ExportListener2() {
            @Override
            public void onExported(String result) {
                returnEditResult(result);
            }

            @Override
            public void onBuildVideo(VirtualVideo gif) {
                addScenesTo(gif);
            }

            @Override
            public void onCancel() {
            }
        });
        // Passes the smaller of the size slider value and that value divided by the width/height
        // ratio. For size 400 and ratio 16/9 that is min(400, 225) = 225; for ratio 0.5 it is
        // min(400, 800) = 400.
        int size = sizeSeekBar.getProgress();
        float ratio = previewView.getVideoWidth() / (previewView.getVideoHeight() + 0.f);
        gifExporter.export(Math.min(size, (int) (size / ratio)), ratio, maxFrameCount, exportParams);
    }

    private void addScenesTo(VirtualVideo gif) {
        for (Scene scene : scenes) {
            gif.addScene(scene);
        }
    }

    /**
     * Returns the GIF path to the caller under "edit_result" with RESULT_OK, then closes.
     */
    private void returnEditResult(String path) {
        Intent data = new Intent();
        data.putExtra("edit_result", path);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void onExportClick(View v) {
        pause();
        // Pauses first so that the preview is stopped while the export flow starts.
        startExport(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, syncs the icon with the real player state: start() again if playing,
        // otherwise pause() to show the play icon.
        if (hasFocus) {
            if (previewView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        if (previewView.isPlaying()) {
            pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it shows the discard confirmation instead.
        showExitDialog();
    }

    /**
     * The cancel button's handler has an empty body, and only the confirm button finishes the
     * activity.
     */
    private void showExitDialog() {
        DialogUtils.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ignoreDialogResult(dialog, which);
                    }
                },
                getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitOnConfirm(dialog, which);
                    }
                },
                false,
                null)
                .show();
    }

    public static void ignoreDialogResult(DialogInterface dialog, int which) {
    }

    private void exitOnConfirm(DialogInterface dialog, int which) {
        finish();
        dialog.dismiss();
    }

    /**
     * A single video builds the preview straight from its one scene. Otherwise the list is set up
     * (horizontal, with delete, duration, drag and index shown, first item checked), and the
     * scenes are built from mediaObjects.
     */
    private void init() {
        if (isSingleVideo) {
            rebuildVirtualVideo();
            seekTo(0);
        } else {
            mediaAdapter = new MediaCheckedAdapter(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mediaRecycler.setLayoutManager(linearLayoutManager);
            mediaAdapter.setShowDelete(true);
            mediaAdapter.setShowDuration(true);
            mediaAdapter.setDragEnabled(true);
            mediaAdapter.setShowIndex(true);
            mediaAdapter.setData(mediaObjects);
            mediaAdapter.setCheckedIndex(currentIndex);
            mediaAdapter.setOnItemClickListener(new MediaCheckedAdapter.OnItemClickListener() {
                @Override
                public void onItemLongClick(int position) {

                }

                @Override
                public void onItemClick(int position) {
                    currentIndex = position;
                    mediaAdapter.setCheckedIndex(currentIndex);
                    // Reverse of the duration mapping: an item lasting 0.5 s with a slider max of
                    // 100 gives (0.5/6)·100 = 8.33, truncated to 8.
                    timeSeekBar.setProgress((int) ((mediaObjects.get(currentIndex).getDuration() / 6.f) * timeSeekBar.getMax()));

                }

                @Override
                public void onDataChanged() {
                    // After a drag or delete, the adapter's list and checked item are the source of
                    // truth. They are copied back before the scenes are rebuilt.
                    mediaObjects.clear();
                    mediaObjects.addAll(mediaAdapter.getData());
                    // A negative checked index becomes 0, and an index past the end (for example
                    // after deleting the last of three items, index 3) moves to the new last item,
                    // 2. An empty list leaves it at 0 and does not touch the slider.
                    currentIndex = Math.max(0, mediaAdapter.getCheckedIndex());
                    if (currentIndex >= mediaObjects.size()) {
                        currentIndex = Math.max(0, mediaObjects.size() - 1);
                        mediaAdapter.setCheckedIndex(currentIndex);
                    }
                    if (!mediaObjects.isEmpty()) {
                        timeSeekBar.setProgress((int) ((mediaObjects.get(currentIndex).getDuration() / 6.f) * timeSeekBar.getMax()));
                    }
                    rebuildScenes();
                }
            });
            mediaRecycler.setAdapter(mediaAdapter);
            // Attaches touch gestures, via RecycItemTouchHelperCallback bound to the adapter, to
            // the list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new RecycItemTouchHelperCallback(mediaAdapter, false, false));
            itemTouchHelper.attachToRecyclerView(mediaRecycler);

            rebuildScenes();
        }
    }

    /**
     * Makes one scene per media item in list order, so reordering or deleting in the adapter
     * changes the play order. Pausing first leaves the play icon in the stopped state after the
     * rebuild.
     */
    private void rebuildScenes() {
        pause();
        scenes.clear();
        for (MediaObject mediaObject : mediaObjects) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(mediaObject);
            scenes.add(scene);
        }
        rebuildVirtualVideo();
        seekTo(0);
    }

    /**
     * Clears both the player and the composition before adding scenes, so scenes from earlier
     * builds are not kept. If build throws InvalidStateException, only the stack trace is printed,
     * and duration keeps its last value until a later prepare.
     */
    private void rebuildVirtualVideo() {
        previewView.reset();
        virtualVideo.reset();
        addScenesTo(virtualVideo);
        try {
            virtualVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }
}
