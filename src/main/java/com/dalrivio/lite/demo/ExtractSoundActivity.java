/*
 * Lets the user choose a time range of a media file's sound on a range seekbar tied to a preview
 * player, then exports only that range as an audio file and returns where it was written. onCreate
 * builds a Music from the intent's MediaObject, and init builds a one-scene VirtualVideo on the
 * player. When the player is prepared, initTimeline sizes the seekbar and the thumbnail strip to
 * the full duration. Seekbar callbacks move the player through the throttled seekPlayerTo, and the
 * playback listener rewinds to the range start when playback passes the range end. onExport runs
 * exportAudio, whose ExportListener callbacks use saveToAlbum, exportPath and exportValues to
 * finish or undo the output and return its path.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

import unnamed.ExportProgressDialog;
import unnamed.DialogUtils;
import unnamed.FileNameUtils;
import unnamed.ViewAnimUtils;
import unnamed.MediaInsertUtils;
import unnamed.TimeUtils;

public class ExtractSoundActivity extends BaseExportActivity {
    public ImageView playStateView;

    public VirtualVideoView player;
    public VideoThumbNailAlterView thumbnailView;
    public TrimRangeSeekbarPlus rangeSeekBar;
    public TextView interceptTimeText;
    public TextView remainDurationText;
    /**
     * Position in milliseconds last actually sent to the player by seekPlayerTo, used to skip
     * seeks that are too close together.
     */
    public long lastSeekPosition = 0L;
    /**
     * Source sound built from the intent's media path; it feeds the preview scene, the thumbnail
     * editor, the audio-track check and the export, where its duration clamps the range end.
     */
    public Music music;


    /**
     * The result extra holds exportPath, which is a content URI string when the output went to the
     * media store and a plain file path otherwise.
     */
    private void returnEditResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Shared by the play-state icon and the player view, so tapping either toggles playback.
     */
    public View.OnClickListener playToggleListener = view -> {
        if (player.isPlaying()) {
            pause();
        } else {
            start();
        }
    };

    /**
     * Playback is paused first, and the export starts only when getMediaInfo reports an audio
     * track in the source; otherwise a warning toast is shown and nothing is written.
     */
    private void onExportClicked(View view) {
        pause();
        if (hasAudioTrack(music)) {
            startExport(3);
        } else {
            onToast(R.string.velite_extract_video_warning);
        }
    }

    /**
     * These three fields are set in exportAudio and read again in the asynchronous onExportEnd
     * callback to finish or delete the output.
     */
    public boolean saveToAlbum;
    public String exportPath;
    public ContentValues exportValues;

    private void exportAudio() {
        if (player.isPlaying()) {
            pause();
        }
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        // The media-store route is taken only from Android 10 (Q) on, where the RELATIVE_PATH and
        // IS_PENDING columns exist; older releases always write a file.
        saveToAlbum = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && config.saveToAlbum;
        exportValues = null;
        if (saveToAlbum) {
            // A pending row is inserted so the entry stays hidden until the write is done, and
            // exportPath becomes the row's content URI string, which the export then writes to.
            exportValues = MediaInsertUtils.createContentValues(0, 0, 3, config.getArtist(), FileNameUtils.createFileName(), 0);
            exportValues.put(MediaStore.MediaColumns.RELATIVE_PATH, config.getRelative_path_audio());
            exportValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            exportPath = getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, exportValues).toString();
        } else {
            // Otherwise the output is a file path under the configured save directory.
            exportPath = FileNameUtils.getAudioFilePath(config.saveDir);
        }
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.setAudioEncodingParameters(2, 44100, 128000);
        VirtualAudio virtualAudio = new VirtualAudio(this);
        // A separate Music is made from the same path, so setting the export range leaves the
        // preview's music object untouched.
        Music musicObj = VirtualVideo.createMusic(music.getMusicPath());

        // Seekbar values are milliseconds and are turned into seconds; the start is kept at 0 or
        // above and the end at or below the source duration. For example, a selection of 1500 to
        // 9000 on an 8.2 second source gives a range of 1.5 to 8.2.
        musicObj.setTimeRange(Math.max(0, TimeUtils.toSeconds(rangeSeekBar.getSelectedMinValue())),
                Math.min(music.getDuration(), TimeUtils.toSeconds(rangeSeekBar.getSelectedMaxValue())));
        try {
            // If adding the music throws, the error is only logged and the export below still
            // runs.
            virtualAudio.addMusic(musicObj, true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        virtualAudio.export(this, exportPath
                , audioConfig, new ExportListener() {

                    @Override
                    public void onExportStart() {
                        // The progress dialog is kept in exportDialog so onExporting can update it
                        // and onExportEnd can close it.
                        exportDialog = DialogUtils.showExportProgress(ExtractSoundActivity.this, getString(R.string.veliteuisdk_extract_sound), false, false, dialog -> {
                        });
                        exportDialog.setCanceledOnTouchOutside(false);
                        // Cancel asks for confirmation first. On yes, the dialog is closed, the
                        // export is cancelled, and cancelMessageWhat is posted so the handler
                        // shows a canceling spinner until onExportEnd removes it.
                        exportDialog.setOnCancelClickListener(() -> DialogUtils.showAlertDialog(ExtractSoundActivity.this, "", getString(R.string.cancel_export), getString(R.string.veliteuisdk_no), (dialog, which) -> {
                        }, getString(R.string.veliteuisdk_yes), (dialog, which) -> {
                            exportDialog.cancel();
                            exportDialog.dismiss();
                            virtualAudio.cancelExport();
                            handler.obtainMessage(cancelMessageWhat).sendToTarget();
                        }));
                    }

                    @Override
                    public void onExportEnd(int resultCode, int newProAVDuration, String path) {
                        if (exportDialog != null) {
                            exportDialog.cancel();
                            exportDialog = null;
                        }
                        DialogUtils.dismissLoading();
                        // Any code at or above RESULT_SUCCESS counts as success.
                        if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                            if (saveToAlbum) {
                                // The finished output is reopened to read its real duration, which
                                // is stored in milliseconds. IS_PENDING is cleared in the same
                                // update, so the entry becomes visible.
                                Music musicObj = VirtualVideo.createMusic(exportPath);
                                exportValues.put(MediaStore.Video.VideoColumns.DURATION, TimeUtils.toMilliseconds(musicObj.getDuration()));
                                exportValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                getContentResolver().update(Uri.parse(exportPath), exportValues, null, null);
                            } else {
                                // A plain file is registered in the media store with the
                                // configured artist and its measured duration.
                                Music musicObj = VirtualVideo.createMusic(exportPath);
                                MediaInsertUtils.insertMedia(ExtractSoundActivity.this, exportPath, 0, 0, 3,
                                        BaseSdkEntry.getSdkService().getExportConfig().getArtist(), TimeUtils.toMilliseconds(musicObj.getDuration()));
                            }
                            returnEditResult(exportPath);
                        } else {
                            // Closes the canceling spinner that the handler may have shown after a
                            // user cancel.
                            if (progressDialog != null) {
                                progressDialog.cancel();
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            if (resultCode == VirtualVideo.WHAT_EXPORT_CANCEL) {
                                onToast(getString(R.string.veliteuisdk_export_canceled));
                            } else {
                                onToast(getString(R.string.export_failed));
                            }

                            // A failed or cancelled export leaves partial output, so the pending
                            // row or the file is removed.
                            if (saveToAlbum) {
                                getContentResolver().delete(Uri.parse(exportPath), null, null);
                            } else {
                                FileUtils.deleteAll(exportPath);
                            }
                        }

                    }

                    @Override
                    public boolean onExporting(int currentPosition, int total) {
                        // The dialog maximum is reset on every callback, so it follows whatever
                        // total the exporter reports.
                        if (exportDialog != null) {
                            exportDialog.setMax(total);
                            exportDialog.setProgress(currentPosition);
                        }
                        return true;
                    }
                });
    }

    public ExportProgressDialog exportDialog;


    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        pause();
        exportAudio();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "ExtractSoundActivity";
        if (!BaseSdkEntry.isInitialized()) {
            finish();
            return;
        }

        // Keeps the screen on while previewing and exporting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.veliteuisdk_activity_extract_sound);
        MediaObject mediaObject = (MediaObject) getIntent().getParcelableExtra("extra_media_list");
        if (mediaObject == null) {
            finish();
            return;
        }
        music = VirtualVideo.createMusic(mediaObject.getMediaPath());
        thumbnailView = $(R.id.split_videoview);
        rangeSeekBar = findViewById(R.id.m_extRangeSeekBar);
        interceptTimeText = findViewById(R.id.tvInterceptBehindTime);
        remainDurationText = findViewById(R.id.tvRemainDuration);
        initViews();

        init();

        rangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        rangeSeekBar.setMoveMode(true);
        rangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            // touch mode reported by onTouchStart; 0 means none
            public int dragMode;

            @Override
            public void onSeeking(long currentSelectedValue) {
                // Modes 1 and 2 also refresh the remaining-duration label while dragging, and mode
                // 3 only moves the player; any other mode is ignored.
                switch (dragMode) {
                    case 1:
                    case 2:
                        seekPlayerTo((int) currentSelectedValue);
                        long minValue = rangeSeekBar.getSelectedMinValue();
                        long maxValue = rangeSeekBar.getSelectedMaxValue();
                        setRemainDuration(minValue, maxValue);
                        break;
                    case 3:
                        seekPlayerTo((int) currentSelectedValue);
                        break;

                }
            }

            @Override
            public boolean onSeekStart(int pressMode) {
                dragMode = pressMode;
                if (pressMode != 0) {
                    if (player.isPlaying()) {
                        pause();

                        if (dragMode == 3) return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onSeekEnd(long currentDownValue, long minValue, long maxValue) {
                // Mode 2 moves the player to the new range start, and modes 1 and 3 to the value
                // where the touch ended. Modes 1 and 2 also refresh the remaining duration.
                switch (dragMode) {
                    case 1:
                        seekPlayerTo(currentDownValue);
                        refreshRemainDurationOf(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                        break;
                    case 2:
                        seekPlayerTo(minValue);
                        refreshRemainDurationOf(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        seekPlayerTo(currentDownValue);
                        break;
                }
                dragMode = 0;
            }
        });

    }


    private void initViews() {
        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.veliteuisdk_extract_sound);
        playStateView = findViewById(R.id.ivPlayerState);
        playStateView.setOnClickListener(playToggleListener);

        findViewById(R.id.btnLeft).setOnClickListener(view -> onBackClicked(view));

        ExtButton mRightBtn = findViewById(R.id.btnRight);
        mRightBtn.setText(R.string.veliteuisdk_export);
        mRightBtn.setTextColor(getResources().getColor(R.color.veliteuisdk_black));
        mRightBtn.setBackgroundDrawable(ContextCompat.getDrawable(ExtractSoundActivity.this, R.drawable.veliteuisdk_btn_export_bg));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(view -> onExportClicked(view));
    }


    /**
     * Shows the selected length as max minus min, kept at 0 or above and formatted by getTime. For
     * example, 2000 to 7500 shows 5500 ms.
     */
    private void setRemainDuration(long minValue, long maxValue) {
        long remaid = maxValue - minValue;
        remaid = Math.max(0, remaid);
        String mText = getTime((int) remaid);
        remainDurationText.setText(mText);
    }

    private void refreshRemainDurationOf(long minValue, long maxValue) {
        setRemainDuration(minValue, maxValue);
    }


    /**
     * Wraps the source in a single scene for the preview; if adding the media throws, the error is
     * logged and no scene is added.
     */
    private void addMusicScene(VirtualVideo virtual) {
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(music.getMusicPath());
            virtual.addScene(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttles seeks during drags. A seek is issued when the position is under 500 ms, or differs
     * by more than 150 ms from the last issued seek. For example, after a seek to 3000, 3100 is
     * skipped and 3200 seeks. Dragging near the start always seeks, so the player can reach 0.
     */
    private void seekPlayerTo(long position) {
        int pos = (int) position;
        if (pos < 500 || Math.abs(lastSeekPosition - pos) > 150) {
            player.seekTo(TimeUtils.toSeconds(pos));
            lastSeekPosition = pos;
        }
    }

    public VirtualVideo virtualVideo;

    private void init() {
        player = $(R.id.mPlayer);
        player.setOnClickListener(playToggleListener);
        // The playback listener is set before build is called on the player.
        player.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float timestamp) {
                // Mirrors playback onto the seekbar. Once the position reaches the selected end,
                // playback pauses and jumps back to the selected start, so the preview never plays
                // past the range.
                int position = TimeUtils.toMilliseconds(timestamp);
                rangeSeekBar.setProgress(position);
                if (position >= rangeSeekBar.getSelectedMaxValue()) {
                    pause();
                    int minValuePosition = (int) rangeSeekBar.getSelectedMinValue();
                    rangeSeekBar.setProgress(minValuePosition);
                    player.seekTo(TimeUtils.toSeconds(minValuePosition));
                }
            }

            @Override
            public void onPlayerPrepared() {
                DialogUtils.dismissLoading();
                initTimeline();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                int minValuePosition = (int) rangeSeekBar.getSelectedMinValue();
                rangeSeekBar.setProgress(minValuePosition);
                player.seekTo(TimeUtils.toSeconds(minValuePosition));
                pause();
            }
        });
        virtualVideo = new VirtualVideo();
        addMusicScene(virtualVideo);
        try {
            virtualVideo.build(player);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // -1 means no saved position, so onResume does not seek when the player was never created.
        savedPosition = -1;
        if (player != null) {
            if (player.isPlaying()) {
                pause();
            }
            savedPosition = player.getCurrentPosition();
        }
    }

    public float savedPosition = -1;

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition != -1) {
            // Restores the position read from the player in onPause.
            player.seekTo(savedPosition);
        }
    }

    public final void initTimeline() {
        // A second VirtualVideo, separate from the preview's, feeds the thumbnail strip with the
        // same media and the player's width-to-height ratio.
        VirtualVideo editor = new VirtualVideo();

        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(music.getMusicPath());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        editor.addScene(scene);
        float ratio = (0.0f + player.getVideoWidth()) / player.getVideoHeight();
        thumbnailView.setVirtualVideo(ratio, editor);
        thumbnailView.startLoadPicture();

        // The duration is converted to milliseconds, and the whole source is selected at first, so
        // both labels start at the full length.
        int duration = TimeUtils.toMilliseconds(player.getDuration());

        rangeSeekBar.setDuration(duration);
        rangeSeekBar.setSelectedRange(0, duration);
        rangeSeekBar.setProgress(0);
        interceptTimeText.setText(getTime(duration));
        remainDurationText.setText(getTime(duration));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, the current playing state is applied again, so the icon and its
        // animation match the player.
        if (hasFocus) {
            if (player.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    /**
     * Starting and pausing also switch the play-state icon; the pause icon is animated while
     * playing.
     */
    private void start() {
        player.start();
        playStateView.setImageResource(R.drawable.veliteuisdk_btn_pause);
        ViewAnimUtils.startAnim(this, playStateView);
    }

    private void pause() {
        player.pause();
        playStateView.clearAnimation();
        playStateView.setImageResource(R.drawable.veliteuisdk_btn_play);
        playStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Message code the cancel confirmation posts to the handler.
     */
    public final int cancelMessageWhat = 233;
    public Dialog progressDialog;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == cancelMessageWhat) {
                // The spinner's cancel listener clears progressDialog, so onExportEnd does not
                // close it twice. After 5000 ms the spinner becomes cancelable, so the user can
                // dismiss it if the export end is slow to arrive.
                progressDialog = DialogUtils.showLoading(ExtractSoundActivity.this, R.string.veliteuisdk_canceling, false, dialog -> progressDialog = null);
                handler.postDelayed(() -> {
                    if (progressDialog != null) {
                        progressDialog.setCancelable(true);
                    }
                }, 5000);
            }
        }
    };


    @Override
    public void onDestroy() {
        // The null checks cover the early exits in onCreate. removeCallbacksAndMessages also drops
        // a pending 5 second cancelable post.
        if (player != null) {
            player.stop();
            player.cleanUp();
            player = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (thumbnailView != null) {
            thumbnailView.recycle();
            thumbnailView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirmation; confirming pauses the player and finishes without setting
        // a result.
        DialogUtils.showAlertDialog(this, "", getString(R.string.veliteuisdk_quit_edit), getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (player != null) {
                    player.pause();
                }
                finish();
            }
        });

    }

    /**
     * Probes the file's media info into a new VideoConfig and reports whether it has an audio
     * stream.
     */
    public final boolean hasAudioTrack(Music music) {
        VideoConfig videoConfig = new VideoConfig();
        VirtualVideo.getMediaInfo(music.getMusicPath(), videoConfig, true);
        return videoConfig.hasAudio();
    }


}
