/*
 * Records voice-over clips against a video's timeline and lets the user place, select, delete,
 * audition and set the volume of them, with the host activity (cast in onAttach to PreviewHost,
 * SceneHost and MusicEditor) doing the actual playback. Player progress and the timeline's scroll
 * and touch listeners feed positions into applyPosition and refreshPosition, which keep the
 * selected clip, the thumbnail track, the time text and the horizontal list in step. Clips live in
 * the working list audioList, built from new AudioInfo objects made from EditorSession's list,
 * while originalAudioList keeps a separate set for cancel and change checks; saveAudioList writes
 * a new list back to the session and refreshes the player's audio. Recording runs from
 * startRecordingIfAllowed through startRecording and ends in stopRecording, which checks the
 * file's length and lets finishRecording append a numbered clip. onAttach has to run before
 * onCreate, because initPlayerCallback registers with the player set there.
 */
package com.dalrivio.publik.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.AudioRecorder;
import com.dalrivio.publik.R;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FileNameUtils;
import unnamed.FeatureUtils;
import unnamed.ThumbListener;
import unnamed.DialogUtils;
import unnamed.SeekBarListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.SceneHost;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.PlayStateListener;
import unnamed.VolumeController;
import unnamed.ItemClickListener;
import unnamed.MusicEditor;
import unnamed.TimeUtils;

public class AudioFragment
        extends BaseFragment {
    /**
     * Id of the clip being recorded, taken from TimeUtils.nextId in startRecording; the player
     * callback and cancelRecordingState use it to grow or remove that clip's placeholder on the
     * thumbnail track. Being static, it is shared by every instance.
     */
    public static int sRecordId = -1;
    public PreviewHost player;
    public ImageView playStateIcon;
    public ThumbNailLines thumbNails;
    public TimelineHorizontalScrollView timeline;
    public TextView tvAudioTip;
    public ExtButton btnAddItem;
    public LinearLayout llTime;
    public SceneHost activity;
    public TextView tvAddProgress;
    public RecyclerView recyclerView;
    public AudioMOAdapter adapter;
    public TextView tvTotalDuration;
    public ImageView btnFastStart;
    public ImageView btnFastEnd;


    public PreviewHost.PlaybackCallback playerCallback;

    /**
     * Recycler index last scrolled to by seekToTime, so the list only scrolls when the index under
     * the playhead changes.
     */
    public int lastScrollIndex;
    /**
     * Set by savePosition; updatePlayIcon shows the pause icon whenever it is nonzero.
     */
    public int lastPosition;

    public boolean muted;

    public final int mediaType = 2;

    public AudioRecorder recorder = null;
    public File recordFile = null;

    public int totalDuration = 0;
    public boolean recording = false; //是否在录制

    /**
     * Player position in ms when recording began; startRecording sets it to 0 when recording
     * starts within 100 ms of the end.
     */
    public int recordStart = 0;
    public AudioInfo recordingAudio = null;

    /**
     * Holds the id of the selected clip (from audio.getId()), not a list position, with -1 for
     * none; deleteSelected turns it into a position with TimeUtils.findIndex.
     */
    public int selectedIndex = -1;
    public ArrayList<AudioInfo> audioList = new ArrayList<>();//已添加的音频列表
    public ArrayList<AudioInfo> originalAudioList = new ArrayList<>();//原始音频列表


    public PreviewListener selectionListener;

    public ExtButton btnDelVolume;
    public ExtButton btnAudition;
    public ExtButton btnDelItem;
    public ExtButton btnSoundEffect;

    public int initialPosition = 0;


    /**
     * Stays false until syncSubtitlesRunnable has filled the track, and until then scrollListener
     * ignores scroll begin and end.
     */
    public boolean scrolling = false;
    /** The user scrolled the timeline since the view was made. */
    public boolean userScrolled = false;
    /** From newInstance: the panel's bottom bar is hidden; the small (single-function) form. */
    public boolean goneBottomMenu;
    public boolean smallFunction;

    /**
     * Id last highlighted on the thumbnail track; selectAudioAt compares against it so the track,
     * toolbar and adapter are only updated when the clip changes.
     */
    public int selectedId = -1;

    /**
     * Clears both selection fields and puts the toolbar in record mode: add button reads add_audio
     * and the clip actions are disabled.
     */
    private void resetSelection() {
        selectedId = -1;
        selectedIndex = -1;
        updateToolbarState(true);
    }

    /**
     * Syncs the selected clip, scrolls the timeline to the matching pixel and updates the time
     * text, track cursor and list for pos. The player itself is not seeked here, so callers that
     * need it seek separately.
     */
    private void applyPosition(int pos) {
        syncSelection(pos);
        scrollTimelineTo(timeToPixel(pos));
        seekToTime(pos, false);
    }

    /**
     * Passes the list index of the current selection as the preferred candidate, so
     * TimeUtils.findItemAt can favour the clip already selected.
     */
    private void syncSelection(int position) {
        selectAudioAt(position, indexOfAudio(selectedId));
    }

    /**
     * Does nothing while a track drag or a recording is in progress, so the selection cannot jump
     * mid-gesture. selectedIndex is refreshed on every hit, but the track, toolbar and adapter are
     * only touched when the found id differs from selectedId; with no clip under pos everything is
     * cleared.
     */
    private void selectAudioAt(int pos, int preferredIndex) {
        if (dragging || recording) return;

        btnAddItem.setEnabled(!shouldDisableAdd(pos));
        AudioInfo audio = (AudioInfo) TimeUtils.findItemAt(audioList, pos, preferredIndex);
        if (audio != null) {
            selectedIndex = audio.getId();
            if (audio.getId() != selectedId) {
                thumbNails.selectSubInfo(audio.getId());
                selectedId = audio.getId();
                updateToolbarState(false);
                adapter.setChecked(audio);
            }
        } else {
            thumbNails.clearSelection();
            resetSelection();
            selectedId = -1;
        }
    }

    /**
     * Maps ms to track pixels linearly; with a thumb width of 3000 px and totalDuration 60000, pos
     * 15000 gives 15000 * 3000 / 60000 = 750. The product is computed as a long before dividing,
     * and totalDuration must be nonzero.
     */
    public final int timeToPixel(long pos) {
        return (int) (pos * thumbNails.getThumbWidth() / totalDuration);
    }

    private void scrollTimelineTo(int posX) {
        timeline.scrollToPosition(posX, false);
    }


    /**
     * On API 23 and later, a missing RECORD_AUDIO permission is requested with request code 2 and
     * false is returned; onRequestPermissionsResult calls back in here once it is granted.
     * Otherwise the playhead is checked with isPositionValid, which shows its own toast, before
     * recording starts.
     */
    public final boolean startRecordingIfAllowed() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permRecord = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            List<String> neededPermissions = new ArrayList<>();
            if (permRecord != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!neededPermissions.isEmpty()) {
                requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 2);
                return false;
            }
        }
        if (!isPositionValid(player.getCurrentPosition(), true)) {
            return false;
        }
        startRecording();
        return true;
    }

    /**
     * Works on the clip just before the playhead and does nothing when there is none. Playback is
     * paused and the volume fragment replaces audioLayout inside audioVolumeParent. Both of its
     * callbacks hide it again, recording whether the user confirmed in volumeConfirmed, which
     * onPlayTimeChanged reads.
     */
    private void showVolumeEditor() {
        AudioInfo info = findCurrentAudio();
        if (info != null) {
            pausePlayback();
            volumeFragment = AudioVolumeFragment.newInstance();
            volumeFragment.setCallback(
                    new AudioVolumeFragment.Callback() {
                        @Override
                        public void onBack() {
                            volumeConfirmed = false;
                            hideVolumeEditor();
                        }

                        @Override
                        public void onSure() {
                            volumeConfirmed = true;
                            hideVolumeEditor();
                        }
                    });
            volumeFragment.setAudioInfo(info);
            findView(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
            showFragment(R.id.audioVolumeParent, volumeFragment);
            findView(R.id.audioLayout).setVisibility(View.GONE);
        }
    }

    /**
     * During recording only the time text changes, leaving the selection and track alone while the
     * new clip grows.
     */
    public final void refreshPosition() {
        int pos = getCurrentPosition();
        showTimeText(pos);
        if (!recording) {
            syncSelection(pos);
            seekToTime(pos, false);
        }
    }

    /**
     * Once the user has scrolled, the timeline's progress is the source of truth; before that the
     * player's position is.
     */
    private int getCurrentPosition() {
        return userScrolled ? timeline.getProgress() : player.getCurrentPosition();
    }

    /**
     * Undoes showVolumeEditor. Setting volumeFragment to null lets onBackPressed fall through to
     * the base class again.
     */
    public final void hideVolumeEditor() {
        findView(R.id.audioLayout).setVisibility(View.VISIBLE);
        removeFragment(volumeFragment);
        findView(R.id.audioVolumeParent).setVisibility(View.GONE);
        volumeFragment = null;
    }

    /**
     * Timeline touch is locked and the music stream muted for the whole recording;
     * stopRecordingAndSave restores both. If preparing or starting the recorder throws, a toast is
     * shown, both are restored and no recording state is set, since recording only turns true
     * after recorder.start succeeds.
     */
    private void startRecording() {
        timeline.setCanTouch(false);
        player.seekTo(timeline.getProgress());
        setMuted(true);
        selectedIndex = -1;

        try {
            prepareRecorder();
            if (null != recorder) {
                recorder.start();
                recording = true;
                System.currentTimeMillis();
            }
        } catch (Exception e) {
            showToast(R.string.error_record_audio_retry);
            setMuted(false);
            timeline.setCanTouch(true);
            return;
        }
        // Read after the recorder has started. Playback is resumed if paused, so progress
        // callbacks drive the growing placeholder.
        recordStart = player.getCurrentPosition();
        if (!player.isPlaying()) {
            resumePlayback();
        }

        // A start within 100 ms of the end is taken as 0; for example, duration 30000 and
        // recordStart 29950 give a difference of 50, so recording is placed at 0.
        if (Math.abs(recordStart - totalDuration) < 100) {
            recordStart = 0;
        }

        // The placeholder spans recordStart to recordStart+10 and is widened by onProgress. The
        // complete label switches the add button's click handler to its stop branch.
        sRecordId = TimeUtils.nextId();
        recordingAudio = new AudioInfo(sRecordId,recordFile.getAbsolutePath());
        recordingAudio.setStartRecordTime(recordStart);
        thumbNails.addSubInfo(recordStart,recordStart+10, "",sRecordId);
        btnAddItem.setText(R.string.complete);
    }

    /**
     * Each recording goes to a newly created path, so earlier recordings are not overwritten.
     */
    private void prepareRecorder() {
        recordFile = new File(FileNameUtils.createPath("recording", "mp3"));
        recorder = new AudioRecorder(recordFile);
    }

    /**
     * 构建music list
     */
    public List<Music> buildMusicList() {
        // The working list is used when resumed is true, otherwise the session's list. The
        // returned value is the musicList field itself, refilled in place by updateMusicList.
        if (resumed) {
            updateMusicList(audioList);
        } else {
            updateMusicList(EditorSession.getInstance().getAudioInfos());
        }
        return musicList;
    }

    public String formatTime(int i) {
        return PlaybackTimeFormatter.formatTime(i, true, true);
    }

    /**
     * The flags are stored under the keys that onCreate reads back.
     */
    public static AudioFragment newInstance(boolean gone, boolean smallFunction) {
        Bundle b = new Bundle();
        b.putBoolean("param_gone_bottom_menu", gone);
        b.putBoolean("Small_function", smallFunction);
        AudioFragment f = new AudioFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Counts as changed when the sizes differ or any pair at the same index fails
     * AudioInfo.equals. The comparison is positional, so the same clips in another order also
     * count as a change.
     */
    public boolean isAudioListChanged(){
        boolean isChanged = false;
        int count = audioList.size();
        int count2 = originalAudioList.size();
        if(count != count2){
            isChanged = true;
        }else{
            for(int i=0;i<count;i++){
                AudioInfo info = audioList.get(i);
                AudioInfo info2 = originalAudioList.get(i);
                if(!info.equals(info2)){
                    isChanged = true;
                    break;
                }
            }
        }
        return isChanged;
    }

    /**
     * Called by the sound-effect button; setSelectionListener must be called first, or the click
     * has no listener to call.
     */
    public interface PreviewListener {
        void onPreview();
    }

    /**
     * Called by confirmCancel only when the user picks the confirm button.
     */
    public interface ConfirmListener {
        void onSure();
    }

    /**
     * Built in onCreate and unregistered in onDestroy. totalDuration is also captured here so
     * timeToPixel can be used before the view exists.
     */
    public final void initPlayerCallback() {
        playerCallback = new PreviewHost.PlaybackCallback() {

            @Override
            public void onPrepared() {
            }

            // A recording still running when playback ends is closed at totalDuration, after its
            // placeholder is stretched to the end.
            @Override
            public void onCompletion() {
                if (recording) {
                    if(thumbNails != null)
                        thumbNails.updateSubInfoRange(sRecordId, recordStart, totalDuration);
                    stopRecording(totalDuration);

                }
                playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
            }

            // Recording stops once progress enters the tail section; with duration 20000 and a
            // tail of 2000, the first progress above 18000 stops it. After that recording is
            // false, so the placeholder stops growing. The negative clamp only affects the time
            // text, while seekToTime clamps separately inside applyPosition.
            @Override
            public void onProgress(int ts, int duration) {
                if (ts > (duration - EditorSession.getInstance().getTailDuration()) && recording) {
                    stopRecording(ts);
                }
                applyPosition(ts);
                if (recording && thumbNails != null) {
                    thumbNails.updateSubInfoRange(sRecordId, recordStart, ts);
                }
                if (ts < 0) {
                    ts = 0;
                }

                tvAddProgress.setText(formatTime(ts));

            }
        };
        player.registerPlaybackListener(playerCallback);
        totalDuration = player.getDuration();

    }

    /**
     * The session gets a new list holding the same AudioInfo objects, so adding to or removing
     * from audioList later does not change the session's list.
     */
    public final void saveAudioList() {
        ArrayList<AudioInfo> audioCopy = new ArrayList<>();
        audioCopy.addAll(audioList);
        EditorSession.getInstance().setAudioInfos(audioCopy);
        player.refreshAudio(true);
    }

    /**
     * selectedIndex is an id here, looked up with TimeUtils.findIndex. The remaining clips whose
     * text starts with 配音 are renumbered in list order; deleting the second of 配音1, 配音2, 配音3
     * leaves 配音1, 配音2. The play state is read before refreshAudio so playback can be resumed
     * afterwards, then the playhead is restored, re-synced and the list saved.
     */
    public final void deleteSelected() {
        if (selectedIndex == -1) {
            return;
        }
        int index = TimeUtils.findIndex(audioList, selectedIndex);
        if (index != -1) {
            audioList.remove(index);
        }
        // renumber the remaining dubbing items
        int dubbingCount = 0;
        for (int i = 0; i < audioList.size(); i++) {
            AudioInfo info = audioList.get(i);
            if (info.getText().startsWith("配音")) {
                dubbingCount++;
                info.setText("配音" + dubbingCount);
            }
        }
        adapter.setData(audioList);
        thumbNails.removeSubInfo(selectedIndex);
        selectedIndex = -1;
        int currentPosition = player.getCurrentPosition();
        // When no clip remains under the playhead, the toolbar goes back to record mode.
        if ((AudioInfo) TimeUtils.findItemAt(audioList, currentPosition, -1) == null) {
            updateButtons();
            resetSelection();
        }
        boolean playing = player.isPlaying();
        if (audioList.size() == 0) {
            player.refreshAudio(false);
        } else {
            player.refreshAudio(true);
        }
        if (playing) {
            resumePlayback();
        }
        player.seekTo(currentPosition);
        applyPosition(currentPosition);
        saveAudioList();
    }

    /**
     * Like saveAudioList but leaves the player's audio alone.
     */
    public void commitAudioList() {
        ArrayList<AudioInfo> audioCopy = new ArrayList<>();
        audioCopy.addAll(audioList);
        EditorSession.getInstance().setAudioInfos(audioCopy);
    }

    /**
     * Must run before setupTimeline, which uses thumbNails and timeline created here.
     */
    public final void initViews() {
        adapter = new AudioMOAdapter();

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tapping a list item selects the clip at the current playhead, preferring the tapped
        // position.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                selectAudioAt(player.getCurrentPosition(),position);
            }
        });
        if (goneBottomMenu) {
            findView(R.id.rlBottomMenu).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        tvAudioTip = (TextView) findView(R.id.tv_audio_tip);
        findView(R.id.btn_edit_item).setVisibility(View.GONE);
        btnDelVolume = (ExtButton) findView(R.id.btn_del_volume);
        btnDelVolume.setVisibility(View.VISIBLE);
        btnAudition = (ExtButton) findView(R.id.btn_del_audition);
        btnSoundEffect = (ExtButton) findView(R.id.preview_sound_effect);
        btnAudition.setVisibility(View.VISIBLE);
        btnDelItem = (ExtButton) findView(R.id.btn_del_item);
        // The selection is synced to the playhead first, so deletion always targets the clip under
        // it. Once the list is empty, the mix factor is reset to 50 and pushed to the editor.
        btnDelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncSelection(player.getCurrentPosition());
                if (selectedIndex != -1) {
                    btnDelVolume.setEnabled(false);
                    btnAudition.setEnabled(false);
                    btnDelItem.setEnabled(false);
                    btnSoundEffect.setEnabled(false);
                    deleteSelected();
                }
                if (audioList.size() == 0) {
                    mixController.setFactor(50);
                    player.getEditor().setOriginalMixFactor(mixController.getFactor());
                }
            }
        });

        llTime = (LinearLayout) findView(R.id.llTime);
        tvAddProgress = (TextView) findView(R.id.tvAddProgress);
        tvTotalDuration = (TextView) findView(R.id.tv_total_duration);
        btnFastStart = (ImageView) findView(R.id.btn_fast_start);
        btnFastEnd = (ImageView) findView(R.id.btn_fast_end);
        tvAddProgress.setText(formatTime(initialPosition));
        ((TextView) findView(R.id.tvBottomTitle)).setText(title);
        ImageView btnRight = (ImageView) findView(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm();
            }
        });
        btnRight.setImageResource(R.drawable.vepub_btn_bottom_sure_2);
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.onBack();
            }
        });

        btnAddItem = (ExtButton) findView(R.id.btn_add_item);
        Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.vepub_edit_rb_audio);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        btnAddItem.setCompoundDrawables(null, topDrawable, null, null);
        // Delayed 200 ms so the tip and button have been measured. x centres the tip on the screen
        // and y places it 5 dp above the add button, relative to rootView; on a 1080 px wide
        // screen with a 300 px tip, x = 540 - 150 = 390, and at density 3 the gap is 15 px.
        if (FeatureUtils.isAudioTipEnabled()) {
            btnAddItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] masterLocation = new int[2];
                    int[] rootLoc = new int[2];
                    btnAddItem.getLocationOnScreen(masterLocation);

                    rootView.getLocationOnScreen(rootLoc);
                    DisplayMetrics metrics = CoreUtils.getMetrics();
                    int x = (metrics.widthPixels / 2
                            - (tvAudioTip.getMeasuredWidth() / 2));
                    int y = (int) (masterLocation[1] - rootLoc[1]
                            - tvAudioTip.getMeasuredHeight()
                            - metrics.density * 5.0F);

                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(tvAudioTip.getLayoutParams());
                    lp.setMargins(x, y, x + lp.width, y + lp.height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lp);
                    tvAudioTip.setLayoutParams(layoutParams);
                }
            }, 200);
        } else {
            tvAudioTip.setVisibility(View.INVISIBLE);
        }
        // The button's label selects the action: add_audio starts a recording, del deletes the
        // clip under the playhead, and any other label (complete while recording) stops the
        // recording.
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = btnAddItem.getText().toString();


                if (text.equals(getString(R.string.add_audio))) {
                    btnDelVolume.setEnabled(false);
                    btnAudition.setEnabled(false);
                    btnDelItem.setEnabled(false);
                    btnSoundEffect.setEnabled(false);
                    startRecordingIfAllowed();
                } else if (text.equals(getString(R.string.del))) {
                    syncSelection(player.getCurrentPosition());
                    if (selectedIndex != -1) {
                        btnDelVolume.setEnabled(false);
                        btnAudition.setEnabled(false);
                        btnDelItem.setEnabled(false);
                        btnSoundEffect.setEnabled(false);
                        deleteSelected();
                    }
                } else {

                    if (selectedIndex == -1 && recording) {
                        stopRecording(player.getCurrentPosition());
                    }

                }
            }
        });
        playStateIcon = (ImageView) findView(R.id.ivPlayerState);
        // Pausing during a recording also ends it, so pausing never leaves a recording running.
        playStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    if (selectedIndex == -1 && recording) {
                        stopRecording(player.getCurrentPosition());
                    }
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });
        btnDelVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeEditor();
            }
        });
        // Saves the working list to the session and refreshes audio, so the preview uses the
        // current edits. Playback then starts at the clip under the playhead; pendingAudio lets
        // onPlayTimeChanged stop at that clip's end.
        btnAudition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AudioInfo> audioCopy = new ArrayList<>();
                audioCopy.addAll(audioList);
                EditorSession.getInstance().setAudioInfos(audioCopy);
                player.refreshAudio(true);
                AudioInfo info = findCurrentAudio();
                if(info != null){
                    pendingAudio = info;
                    player.seekTo(info.getStartRecordTime());
                }
                resumePlayback();

            }
        });
        btnSoundEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionListener.onPreview();
            }
        });
        timeline = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        timeline.setScrollable(true);
        timeline.addScrollListener(scrollListener);

        thumbNails = (ThumbNailLines) findView(R.id.subline_view);
        thumbNails.setScrollView(timeline);
        thumbNails.setMoveItem(true);
        thumbNails.setEnableAnim(false);
        thumbNails.setNeedOverall(true);
        thumbNails.setIsAudio(true);
        thumbNails.setMask(true);
        thumbNails.setSceneList(activity.getSceneList());
        if (smallFunction) {
            thumbNails.setSmallMode();
            playStateIcon.setVisibility(View.VISIBLE);
        }
        // These fields carry one drag's state from onMove to onTouchUp; targetAudio is the same
        // object held in audioList, so changes to it apply to the list.
        thumbNails.setSubtitleThumbNailListener(new ThumbListener() {
            private int targetId;
            private int targetStart;
            private int targetEnd;

            private boolean seekPending = false;
            private int previousStart;
            private boolean audioAdjusted = false;

            private AudioInfo targetAudio;

            // Called repeatedly while a track item is dragged. For pressed thumb 1 or 2 the player
            // follows the timeline at once; otherwise the seek is deferred to onTouchUp through
            // seekPending, and thumb 0 also seeks now. On the first move of a drag (audioAdjusted
            // false) the clip's range is set to 0..duration; onTouchUp then applies the dragged
            // range.
            @Override
            public void onMove(int id, int start, int end) {
                previousStart = targetStart;
                seekPending = false;
                int startRecordTime = player.getEditor().getCorrectTimeStamp(start);

                int pts = timeline.getProgress();
                int pressedThumb = thumbNails.getPressedThumb();
                llTime.setVisibility(View.GONE);
                if (pressedThumb == 1 || pressedThumb == 2) {
                    dragging = true;
                    player.seekTo(pts);
                    showTimeText(pts);

                } else {
                    dragging = true;
                    if (pressedThumb == 0) {
                        player.seekTo(pts);
                        showTimeText(pts);
                    }

                    seekPending = true;
                }

                targetId = id;
                targetStart = startRecordTime;
                targetEnd = end;

                int index = TimeUtils.findIndex(audioList, id);
                targetAudio = null;
                if (index >= 0) {
                    targetAudio = audioList.get(index);
                    if (targetAudio != null && id == targetAudio.getId() && !audioAdjusted) {
                        targetAudio.setStartRecordTime(0);
                        targetAudio.setEndRecordTime(player.getDuration());
                        targetAudio.syncMusicLine();
                        audioList.set(index, targetAudio);
                        audioAdjusted = true;
                    }
                }
                // The arrows compare the corrected start with the previous move's start; equal
                // starts leave them unchanged.
                if (seekPending) {
                    if (startRecordTime > previousStart) {
                        viewById(R.id.arrow_left).setVisibility(View.GONE);
                        viewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                        // right
                    } else if (startRecordTime < previousStart) {
                        viewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                        viewById(R.id.arrow_right).setVisibility(View.GONE);
                        // left
                    }
                }
            }

            private View viewById(int id) {
                return findView(id);
            }

            // Pausing first means no progress callbacks move the playhead during the drag; a
            // running recording is ended.
            @Override
            public void onTouchDown() {
                pausePlayback();
                if (selectedIndex == -1 && recording) {
                    stopRecording(player.getCurrentPosition());
                }
            }

            // The final dragged range is written to the clip and the player audio refreshed before
            // the list is re-sorted. The dragged clip's position is found before sorting and is
            // used as the preferred candidate when reselecting; when the id is no longer in the
            // list the selection is cleared.
            @Override
            public void onTouchUp() {
                llTime.setVisibility(View.VISIBLE);

                if (seekPending) {
                    player.seekTo(timeline.getProgress());
                    viewById(R.id.arrow_left).setVisibility(View.GONE);
                    viewById(R.id.arrow_right).setVisibility(View.GONE);
                }
                dragging = false;
                int currentId = player.getCurrentPosition();
                int index = TimeUtils.findIndex(audioList, targetId);
                timelineTouchListener.onActionUp();
                if (targetAudio != null) {
                    targetAudio.setStartRecordTime(targetStart);
                    targetAudio.setEndRecordTime(targetEnd);
                    targetAudio.syncMusicLine();
                }

                player.refreshAudio(true);
                applyPosition(player.getCurrentPosition());
                Collections.sort(audioList);
                targetId = 0;
                audioAdjusted = false;
                if (index >= 0)
                    selectAudioAt(currentId, index);
                else
                    resetSelection();

            }
        });
        tvTotalDuration.setText(PlaybackTimeFormatter.formatTime(player.getDuration(), true, true));
        // Pauses, then moves the timeline, track and list to 0 through applyPosition.
        btnFastStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                    playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
                }
                applyPosition(0);
            }
        });
        // Same as the start button but jumps to totalDuration.
        btnFastEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                    playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
                }
                applyPosition(totalDuration);
            }
        });
    }

    /**
     * True between a track drag's first onMove and its onTouchUp; selectAudioAt does nothing
     * meanwhile.
     */
    public boolean dragging = false;

    public boolean resumed = false;

    /**
     * The track is set up with half the screen width and totalDuration, then the clips and button
     * states are loaded.
     */
    public final void setupTimeline() {
        timeline.setViewTouchListener(timelineTouchListener);
        initThumbNail(CoreUtils.getMetrics().widthPixels / 2, thumbNails, totalDuration, timeline);
        initTrackState();
    }

    private void initTrackState() {
        thumbNails.setCantouch(true);
        loadAudioList();
        updateButtons();
    }

    /**
     * Makes new AudioInfo objects from each session entry, separately for each list, so the
     * working list and the snapshot never share an instance.
     */
    public final void loadAudioList() {
        originalAudioList.clear();
        audioList.clear();
        ArrayList<AudioInfo> sessionAudios = EditorSession.getInstance().getAudioInfos();
        int size = sessionAudios.size();
        for (int i = 0; i < size; i++) {
            AudioInfo info = sessionAudios.get(i);
            audioList.add(new AudioInfo(info));
            originalAudioList.add(new AudioInfo(info));
        }
    }

    /**
     * Only the empty case changes the add button's label; with clips present the label is left as
     * it is.
     */
    public final void updateButtons() {
        if (audioList.size() == 0) {
            btnAudition.setEnabled(false);
            btnDelVolume.setEnabled(false);
            btnDelItem.setEnabled(false);
            btnSoundEffect.setEnabled(false);
            btnAddItem.setText(R.string.add_audio);
        } else {
            btnAudition.setEnabled(true);
            btnSoundEffect.setEnabled(true);
            btnDelVolume.setEnabled(true);
            btnDelItem.setEnabled(true);
        }
    }

    /**
     * Adding is only disabled in record mode (label add_audio) at a position isPositionValid
     * rejects; no toast is shown here.
     */
    public final boolean shouldDisableAdd(int pos) {
        return getString(R.string.add_audio).equals(btnAddItem.getText().toString())
                && !isPositionValid(pos,false);
    }

    /**
     * A recording may not start inside the head section or past head + end, where end = duration
     * − 10 − tail − head.
     * It also may not start in the last min(end/20, 500) ms before head + end. For example, with
     * duration 20000, head 0 and tail 0, end is 19990 and the last limit is 19490, so positions
     * 19491..19990 show add_video_between_failed. Negative positions are checked as 0.
     */
    public final boolean isPositionValid(int pos, boolean notify) {
        pos = Math.max(0, pos);
        int head = EditorSession.getInstance().getHeadDuration();
        if (pos < head) {
            if (notify)
                showToast(R.string.add_video_head_failed);
            return false;
        }
        int tail = EditorSession.getInstance().getTailDuration();
        int end = player.getDuration() - 10 - tail - head;
        if (pos > head + end) {
            if (notify)
                showToast(R.string.add_video_end_failed);
            return false;
        }
        if (pos > head + end - Math.min(end / 20, 500)) {
            if (notify)
                showToast(R.string.add_video_between_failed);
            return false;
        }
        return true;
    }

    /**
     * Also used by the track's onTouchUp. Down pauses and seeks to the timeline; move and up seek
     * again and refresh, so the player follows the finger.
     */
    public PlayStateListener timelineTouchListener = new PlayStateListener() {
        private boolean wasPlaying = false;
        @Override
        public void onActionDown() {
            wasPlaying = player.isPlaying();
            pausePlayback();
            player.seekTo(timeline.getProgress());
        }

        @Override
        public void onActionMove() {
            final int timeLProgress = timeline.getProgress();
            player.seekTo(timeLProgress);
            refreshPosition();
        }

        @Override
        public void onActionUp() {
            int playPosition = timeline.getProgress();
            player.seekTo(playPosition);

            refreshPosition();
            if (wasPlaying) {
                wasPlaying = false;
            }
            timeline.resetTouch();
        }
    };

    public void savePosition() {
        lastPosition = player.getCurrentPosition();
    }

    /**
     * The session is given originalAudioList itself rather than a new list, then the track and
     * working list are emptied. The playhead is kept across refreshAudio.
     */
    public void resetAudio() {
        resumed = false;
        EditorSession.getInstance().setAudioInfos(originalAudioList);
        if (thumbNails != null) {
            thumbNails.clearAll();
        }
        audioList.clear();
        int lastPosition = player.getCurrentPosition();
        player.refreshAudio(true);
        player.seekTo(lastPosition);
        selectedIndex = -1;
    }

    /**
     * musicList is rebuilt from the snapshot rather than the edits.
     */
    public void cancelEdits() {
        resumed = false;
        updateMusicList(originalAudioList);
        player.pause();
    }
    /**
     * Only the confirm button runs the listener; the cancel button has no handler.
     */
    public void confirmCancel(final ConfirmListener listener) {
        DialogUtils
                .showAlertDialog(getContext(), getString(R.string.dialog_tips),
                        getString(R.string.cancel_all_changed), getString(R.string.cancel),
                        null, getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (null != listener) {
                                    listener.onSure();
                                }
                            }
                        });
    }

    public void resetPlayIcon() {
        if (null != playStateIcon) {
            playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
        }
    }

    /**
     * The host context must implement PreviewHost, SceneHost and MusicEditor; otherwise these
     * casts throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        player = (PreviewHost) context;
        activity=(SceneHost)getActivity();
        mixController = ((MusicEditor)context).getVolumeController();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Missing arguments leave both flags false. initPlayerCallback needs the player set in
     * onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.audio);
        goneBottomMenu = getArguments() != null && getArguments().getBoolean("param_gone_bottom_menu");
        smallFunction = getArguments() != null && getArguments().getBoolean("Small_function");
        initPlayerCallback();
    }

    /**
     * The scroll flags and selection are reset for each new view. Position and duration are read
     * before initViews because the timeline and track use them; the first media's mix factor is
     * kept for restoring after an audition. syncSubtitlesRunnable is posted so it runs after
     * layout and only then sets scrolling.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userScrolled = false;
        scrolling = false;
        selectedId = -1;

        rootView = inflater.inflate(R.layout.vepub_fragment_video_edit_audio, container, false);
        initialPosition = player.getCurrentPosition();
        totalDuration = player.getDuration();
        savedMixFactor = ((MediaObject) activity.getScene().getAllMedia().get(0)).getMixFactor();
        initViews();
        setupTimeline();

        adapter.setData(audioList);
        btnAddItem.setText(R.string.add_audio);
        timeline.setPreScrollX(timeToPixel(initialPosition));
        seekToTime(initialPosition, false);

        timeline.post(syncSubtitlesRunnable);
        return rootView;
    }

    /**
     * Drops the player callback so the player no longer calls into this fragment, and releases the
     * track.
     */
    @Override
    public void onDestroy() {
        if (null != player && null != playerCallback) {
            player.unregisterPlaybackListener(playerCallback);
            playerCallback = null;
        }
        if (null != thumbNails) {
            thumbNails.release(false);
        }
        super.onDestroy();
    }

    /**
     * Detaches the timeline listeners added in setupTimeline and initViews.
     */
    @Override
    public void onDestroyView() {
        timeline.removeScrollListener(scrollListener);
        timeline.setViewTouchListener(null);
        timeline.setLongListener(null);
        super.onDestroyView();
        resumed = false;
    }

    /**
     * Toggles only when bClick is true; otherwise nothing happens.
     */
    public void togglePlayback(boolean bClick) {
        if (bClick) {
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    public final void pausePlayback() {
        player.pause();
        resetPlayIcon();
    }

    /**
     * Within 50 ms of the end, playback restarts from 0; duration 10000 and position 9960 leave
     * 40, so the player seeks to 0 first.
     */
    public final void resumePlayback() {
        if (player.getDuration() - player.getCurrentPosition() < 50) {
            player.seekTo(0);
        }
        player.start();
        playStateIcon.setImageResource(R.drawable.vepub_edit_music_pause);
    }

    public final void showTimeText(int ts) {
        if (ts < 0) {
            ts = 0;
        }
        tvAddProgress.setText(formatTime(ts));
    }

    public void updatePlayIcon() {
        if (lastPosition != 0) {
            playStateIcon.setImageResource(R.drawable.vepub_edit_music_pause);
        } else {
            playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
        }
    }

    /**
     * With updateScroll true, the new index is recorded but the list is not scrolled.
     */
    public void seekToTime(int disPts, boolean updateScroll) {
        if (disPts < 0) {
            disPts = 0;
        }
        showTimeText(disPts);
        thumbNails.setDuration(disPts);
        int nIndex = adapter.getIndex(disPts);
        if (nIndex != lastScrollIndex) {
            if (!updateScroll)
                BaseFragment.scrollToPosition(nIndex, recyclerView);
            lastScrollIndex = nIndex;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resetPlayIcon();

    }

    /**
     * Request code 2 matches startRecordingIfAllowed. Only a single granted result calls it again,
     * which re-checks the playhead before recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if(grantResults == null || grantResults.length != 1 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED){
                showToast(R.string.permission_audio_error_p_allow);
            }else{
                startRecordingIfAllowed();
            }
        }
    }
    /**
     * The first stop permanently disables the tip through FeatureUtils. The button goes back to
     * add_audio before saving.
     */
    public final void stopRecording(int ts) {
        FeatureUtils.disableAudioTip();
        tvAudioTip.setVisibility(View.INVISIBLE);
        btnAddItem.setText(R.string.add_audio);
        pausePlayback();
        stopRecordingAndSave(ts);
    }

    /**
     * Unmutes and takes the recording's placeholder off the track.
     */
    public final void cancelRecordingState() {
        setMuted(false);
        thumbNails.removeSubInfo(sRecordId);
    }

    /**
     * Exceptions from recorder.stop are ignored, so the length check still runs. A file missing or
     * with a media length of at most 0.1 is deleted along with its placeholder; otherwise the clip
     * is finished. The recording flags are only cleared when a recorder exists, while unmuting
     * always runs.
     */
    public final void stopRecordingAndSave(int ts) {

        timeline.setCanTouch(true);
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }

            if (null != recordFile) {
                float duration = 0.0F;
                if (recordFile.exists()) {
                    duration = VirtualVideo.getMediaInfo(recordFile.getAbsolutePath(), null);
                }

                if (duration <= 0.1F) {
                    this.showToast(R.string.record_audio_too_short_retry);
                    cancelRecordingState();
                    recordFile.delete();
                } else {

                    finishRecording(recordingAudio, ts);

                }

            }
            recorder = null;
            recording = false;
        }

        setMuted(false);
    }

    /**
     * The end is clamped to totalDuration. The name counts existing clips starting with 配音, plus
     * one; with two such clips the new one is 配音3. The new clip is appended, given to the adapter,
     * and the list sorted; it is saved, the player moved to its end, and its id made the
     * selection.
     */
    public final void finishRecording(AudioInfo audio,int ts) {
        if (audio != null) {
            int id = audio.getId();
            ts = Math.min(totalDuration, ts);
            audio.setEndRecordTime(ts);
            int stickerInId = 1;

            int count = audioList.size();
            for(int i=0;i<count;i++){
                AudioInfo audio2 = audioList.get(i);
                String name = audio2.getText();
                if(name.startsWith("配音"))
                    stickerInId++;
            }
            String strIndex = "配音" + stickerInId;
            audio.setText(strIndex);
            audioList.add(audio);
            adapter.setData(audioList);
            Collections.sort(audioList);

            thumbNails.updateSubInfoRange(id, audio.getStartRecordTime(), audio.getEndRecordTime());


            saveAudioList();
            player.seekTo(ts);
            selectedId = id;
            selectedIndex = -1;
            updateButtons();
        }
    }

    /**
     * Looks 10 ms before the playhead, clamped at 0, so a clip ending exactly at the playhead is
     * still found; a playhead at 5 checks 0.
     */
    public final AudioInfo findCurrentAudio() {
        int sbSeekTime = player.getCurrentPosition();
        int pos = Math.max(0, sbSeekTime - 10);
        return (AudioInfo) TimeUtils.findItemAt(audioList, pos, -1);
    }

    public final int indexOfAudio(int id) {
        return TimeUtils.findIndex(audioList, id);
    }

    /**
     * While recording, the first confirm only stops the recording; a later one confirms to the
     * host.
     */
    public void onConfirm() {
        //停止录制音频
        if(selectedIndex == -1 && recording){
            stopRecording(player.getCurrentPosition());
            return;
        }

        player.onSure();
    }

    /**
     * Null entries are skipped. When musicList is null, nothing happens.
     */
    public final void updateMusicList(ArrayList<AudioInfo> mList) {
        if (musicList != null) {
            musicList.clear();
            int size = mList.size();
            for (int k = 0; k < size; k++) {
                AudioInfo music = mList.get(k);
                if (music != null) {
                    musicList.add(music.getAudio());
                }
            }
        }
    }

    public ArrayList<Music> musicList = new ArrayList<>();

    public AudioManager audioManager;


    public void setSelectionListener(PreviewListener previewListener) {
        this.selectionListener = previewListener;
    }

    /**
     * True puts the panel in record mode with actions disabled; false shows the remove tip and
     * enables the clip actions without changing the add button's label.
     */
    public final void updateToolbarState(boolean showRecord) {
        if (showRecord) {
            tvAudioTip.setText(R.string.audio_tip);
            btnAddItem.setText(R.string.add_audio);
            btnAudition.setEnabled(false);
            btnDelVolume.setEnabled(false);
            btnDelItem.setEnabled(false);
            btnSoundEffect.setEnabled(false);
        } else {
            tvAudioTip.setText(R.string.audio_remove_tip);
            btnAudition.setEnabled(true);
            btnDelVolume.setEnabled(true);
            btnDelItem.setEnabled(true);
            btnSoundEffect.setEnabled(true);
        }
    }

    /**
     * Begin and end events are ignored until scrolling is true. The first progress event sets
     * userScrolled, after which getCurrentPosition reads the timeline instead of the player.
     */
    public SeekBarListener scrollListener = new SeekBarListener() {

        // The player is seeked only for scrolls not caused by the seek bar, or when the track is
        // idle and playback is paused.
        @Override
        public void onScrollBegin(View view, int left, int top, boolean isSeekBarChanges) {
            if (!scrolling)
                return;
            if (!isSeekBarChanges || thumbNails.isIdle() && !player.isPlaying()) {
                player.seekTo(getCurrentPosition());
            }
            refreshPosition();
        }

        // The first progress event sets userScrolled even before scrolling is true.
        @Override
        public void onScrollProgress(View view, int left, int top, boolean isSeekbarChange) {
            if (scrolling) {
                if (!isSeekbarChange || thumbNails.getPressedThumb() == 0 && !player.isPlaying()) {
                    player.seekTo(getCurrentPosition());
                }
                refreshPosition();
            }
            if(!userScrolled)
                userScrolled = true;
        }

        @Override
        public void onScrollEnd(View view, int left, int top, boolean isSeekBarChanges) {
            if (!scrolling)
                return;
            refreshPosition();
        }
    };
    public int savedMixFactor = 100;

    public AudioInfo pendingAudio = null;
    public boolean volumeConfirmed = false;

    /**
     * Ends an audition: once time passes the auditioned clip's end and the volume was not
     * confirmed, playback pauses and the saved mix factor is restored.
     */
    public void onPlayTimeChanged(int time) {

        if (pendingAudio != null && !volumeConfirmed) {
            if (time > pendingAudio.getEndRecordTime()) {
                player.pause();
                playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
                player.getEditor().setOriginalMixFactor(savedMixFactor);
                pendingAudio = null;
                volumeConfirmed = false;
            }
        }
    }

    public AudioVolumeFragment volumeFragment;
    public VolumeController mixController;

    /**
     * AudioManager is only called when the state actually changes, so repeated calls with the same
     * value do nothing.
     */
    public synchronized void setMuted(boolean muted) {
        if (this.muted != muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
            this.muted = muted;
        }
    }

    /**
     * Rebuilds the track items from the working list, then enables scroll handling.
     */
    public Runnable syncSubtitlesRunnable = new Runnable() {

        @Override
        public void run() {
            ArrayList<SubInfo> subInfos = new ArrayList<>();
            int size = audioList.size();
            for (int i = 0; i < size; i++) {
                AudioInfo info = audioList.get(i);
                SubInfo subInfo = new SubInfo(info.getStartRecordTime(),
                        info.getEndRecordTime(), info.getId());
                subInfos.add(subInfo);
            }
            thumbNails.setSubInfoList(subInfos);
            scrolling = true;
        }
    };

    /**
     * While the volume editor is shown, back goes to it and -1 is returned instead of the base
     * result.
     */
    @Override
    public int onBackPressed() {
        if (volumeFragment != null && volumeFragment.isAdded()) {
            volumeFragment.onBackPressed();
            return -1;
        } else
            return super.onBackPressed();
    }

}
