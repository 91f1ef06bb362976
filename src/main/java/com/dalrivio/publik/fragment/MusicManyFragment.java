/*
 * Manages several background music tracks laid over a video timeline, driving a host player that
 * the activity supplies through PreviewHost and SceneHost. Scrolling or touching the timeline
 * seeks the player, and player progress scrolls the timeline back, so the playhead time selects
 * the sound under it in the list and on the thumbnail lines. New tracks come from an online or
 * local picker launched with request code 1002 and are added in onActivityResult. Tracks are
 * edited by dragging thumbnail handles, deleted, or given a volume through a child fragment, with
 * each change saved to EditorSession. onAttach must run before onCreateView because initViews and
 * initPlayback read the host, and syncRunnable, posted from onViewCreated, records the baseline
 * that leaving compares against.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SoundAdapter;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CloudAuthorizationInfo;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;

import unnamed.ThumbListener;
import unnamed.DialogUtils;
import unnamed.SeekBarListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.SceneHost;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.PlayStateListener;
import unnamed.ItemClickListener;
import unnamed.TimeUtils;

/**
 * 背景音管理
 */
public class MusicManyFragment extends RBaseFragment implements View.OnClickListener {

    /**
     * 调音量按钮
     */
    public ExtButton btnDelVolume;
    /**
     * 添加背景音按钮
     */
    public Button btnAddItem;
    /**
     * 添加本地背景音按钮
     */
    public Button btnAddLocalMusic;
    /**
     * 删除背景音按钮
     */
    public View btnDelItem;
    /**
     * 时间
     */
    public LinearLayout timeLayout;
    /**
     * Shows the playhead time; totalDurationText shows the player's full duration, both formatted
     * by PlaybackTimeFormatter.
     */
    public TextView addProgressText;
    public TextView totalDurationText;
    public ImageView playerStateView;
    public ImageView fastStartView;
    public ImageView fastEndView;

    /**
     * 调整音量
     */
    public AudioVolumeFragment volumeFragment;
    /**
     * Passed to the adapter on every setSounds call so it can show the count of added sounds.
     */
    public TextView addedCountText;
    /**
     * Host activity cast in onAttach; nulled in onDestroy, so callbacks that arrive later must not
     * reach it.
     */
    public PreviewHost player;
    public SceneHost editorHost;
    public RecyclerView recyclerView;
    public SoundAdapter soundAdapter;
    public ThumbNailLines thumbNailLines;
    /**
     * Its getProgress value is used directly as a player time in milliseconds throughout this
     * class.
     */
    public TimelineHorizontalScrollView timelineScrollView;

    /**
     * 是否拖动背景音
     */
    public boolean isDragging = false;
    /**
     * 背景音编辑模式
     */
    // 0：默认，1：添加背景音，2：编辑背景音
    public int editMode = 0;
    /**
     * Shown after an add attempt or picker result and hidden by resetEditor; onActivityResult
     * restores the scroll position only when it was hidden.
     */
    public View addLayout;
    /**
     * 列表
     */
    public ArrayList<SoundInfo> soundList = new ArrayList<>();
    /**
     * Baseline snapshot filled by syncRunnable; isUnchanged compares against it and
     * resetEditor(false) writes it back to the session to discard edits.
     */
    public ArrayList<SoundInfo> originalSoundList = new ArrayList<>();
    /**
     * Set in initPlayback and cleared by later playback and scroll events; startAddMusic reads it
     * to fall back to savedPosition when the player still reports 0.
     */
    public boolean scrubbing = false;
    /**
     * True until onViewCreated, so user scroll progress does not seek the player before the sound
     * list is loaded.
     */
    public boolean playbackLocked = true;
    /**
     * Placeholder until initPlayback reads the player duration; it is the divisor in timeToPixel,
     * so it must not be 0.
     */
    public int totalDuration = 1000;
    //default value of SoundInfo mixFactor
    public int defaultMixFactor = 50;
    public CloudAuthorizationInfo cloudAuthInfo = null;
    public boolean cloudMode;
    public boolean allowAdd = true;
    /**
     * Becomes true once syncRunnable has run; onPlayStop leaves scrubbing alone while it is true.
     */
    public boolean pendingSync = false;
    /**
     * The sound under edit: a copy made by startEditingSound or a new sound built in
     * onActivityResult; applySoundChanges writes it back into soundList by id.
     */
    public SoundInfo selectedSound;

    public Context context;

    /**
     * Forwarded to the online picker; setMusicInfo turns null or empty values into "".
     */
    public String musicTag, musicTitle;
    public int pendingPosition;
    /**
     * Player position captured in initPlayback and resetEditor, used to restore the timeline
     * scroll and as the fallback add position.
     */
    public int savedPosition = 0;
    /**
     * Set by markChangePending; only read when the picker returns without a result.
     */
    public boolean hasPendingChange = false;
    /**
     * Set when a list item is tapped so updateSelection keeps that pick instead of reselecting by
     * time; cleared by timeline touch, scroll end, thumb release and delete.
     */
    public boolean suppressUpdate = false;
    /**
     * Id of the sound highlighted on the timeline; -1 means none.
     */
    public int selectedSoundId = -1;

    public static MusicManyFragment newInstance() {
        return new MusicManyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the base class fields for the tag and the title shown in the header.
        fragmentTag = "MusicManyFragment";
        title = getString(R.string.music_many);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initPlayback, which uses the thumbnail lines and adapter that
        // initViews creates.
        rootView = inflater.inflate(R.layout.vepub_fragment_music_many_layout, container, false);
        initViews();
        initPlayback();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The volume button's listener is set in initViews; these four share onClick.
        this.btnAddItem.setOnClickListener(this);
        this.btnAddLocalMusic.setOnClickListener(this);
        this.btnDelItem.setOnClickListener(this);
        this.playerStateView.setOnClickListener(this);

        timelineScrollView.addScrollListener(this.scrollListener);
        // Touch down pauses and seeks to the touched time, a move keeps seeking, and lifting only
        // refreshes the UI after resetScroll.
        timelineScrollView.setViewTouchListener(new PlayStateListener() {
            @Override
            public void onActionDown() {
                // A new touch ends the suppression started by a list tap, so time-based selection
                // resumes.
                suppressUpdate = false;
                pausePlayback();
                int position = timelineScrollView.getProgress();
                player.seekTo(position);
                updateProgressUi(position);
                updateTimeDisplay(position);
                scrubbing = false;
            }

            @Override
            public void onActionMove() {
                int position = timelineScrollView.getProgress();
                player.seekTo(position);
                updateProgressUi(position);
                updateTimeDisplay(position);
            }

            @Override
            public void onActionUp() {
                // resetScroll runs before the progress is read so the displayed time matches the
                // settled scroll position.
                timelineScrollView.resetScroll();
                int position = timelineScrollView.getProgress();
                updateProgressUi(position);
                updateTimeDisplay(position);
            }
        });

        // Restores the scroll offset for the position captured in initPlayback before layout
        // completes.
        timelineScrollView.setPreScrollX(timeToPixel(this.savedPosition));
        updateProgressUi(this.savedPosition);
        // Loads the saved sounds from the session; the baseline is taken later by syncRunnable.
        ArrayList<SoundInfo> params = EditorSession.getInstance().getSounds();
        this.soundList.addAll(params);
        hasPendingChange = false;
        // Unlocks user scrolling now that the list is filled.
        this.playbackLocked = false;
        // Posted so the baseline and thumbnail ranges are set after the scroll view is laid out.
        timelineScrollView.post(this.syncRunnable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement both PreviewHost and SceneHost, or these casts throw
        // ClassCastException.
        this.player = (PreviewHost) context;
        this.editorHost = (SceneHost) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a branch are ignored.
        int id = v.getId();
        if (id == R.id.btn_add_item) {
            onAddClick();
        } else if (id == R.id.btn_del_volume) {
            showVolumeEditor();
        } else if (id == R.id.btn_del_item) {
            deleteSelectedSound();
        } else if (id == R.id.ivPlayerState) {
            togglePlayback();
        } else if (id == R.id.btn_add_local_music) {
            openLocalMusic();
        }
    }

    /**
     * Keeps the player in step with the timeline; seeks from user scrolling are filtered so they
     * do not fight with playback.
     */
    public SeekBarListener scrollListener = new SeekBarListener() {
        @Override
        public void onScrollProgress(View seekBar, int progress, int max, boolean fromUser) {
            int position = timelineScrollView.getProgress();
            // && binds tighter than ||, so a scroll not made by the user always seeks, while a
            // user scroll seeks only when the thumbnail lines are idle, the player is stopped and
            // playback is unlocked.
            if (!fromUser || thumbNailLines.isIdle() && !player.isPlaying() && !playbackLocked) {
                player.seekTo(position);
                updateProgressUi(position);
                updateTimeDisplay(position);
            }
        }

        @Override
        public void onScrollEnd(View seekBar, int progress, int max, boolean fromUser) {
            int position = timelineScrollView.getProgress();
            // Only scrolls not made by the user seek here; the touch listener already seeks on
            // user drags.
            if (!fromUser && player != null) {
                player.seekTo(position);
            }
            updateProgressUi(position);
            suppressUpdate = false;
        }

        @Override
        public void onScrollBegin(View seekBar, int progress, int max, boolean fromUser) {
            int position = timelineScrollView.getProgress();
            // Scrolls started by the user are handled by the touch listener's onActionDown.
            if (fromUser) {
                return;
            }
            if (player != null) {
                player.pause();
                player.seekTo(position);
            }
            scrubbing = false;
            updateProgressUi(position);
        }
    };

    /**
     * Receives player events: progress drives the timeline, and completion or progress in an edit
     * mode commits the edit.
     */
    public PreviewHost.PlaybackListener playerListener = new PreviewHost.PlaybackListener() {
        @Override
        public void onPlayStop() {
            if (!pendingSync) {
                scrubbing = false;
            }
        }

        @Override
        public void onCompletion() {
            // Moves the playhead to the end and shows the play icon; when the add button shows the
            // complete label, the edit is committed and playback rewinds to 0.
            resetSoundPreview();
            if (btnAddItem.getText().toString().equals(context.getString(R.string.complete))) {
                finishEditing();
                player.seekTo(0);
                updateForPosition(0);
            }
        }

        @Override
        public void onProgress(int currentPosition, int totalDuration) {
            updateForPosition(currentPosition);
            // While adding (mode 1), the new sound's range grows to the playhead; playing during
            // an edit of an existing sound (mode 2) commits it at once and keeps playing.
            if (editMode == 1 && selectedSound != null && selectedSound.getStart() < currentPosition) {
                thumbNailLines.updateSubInfoRange(selectedSound.getId(), selectedSound.getStart(), currentPosition);
            } else if (editMode == 2) {
                finishEditing();
                player.start();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Detaches every listener and the pending runnable so the player and scroll view stop
        // calling into this destroyed view.
        player.unregisterPlaybackListener(playerListener);
        timelineScrollView.removeScrollListener(scrollListener);
        timelineScrollView.setViewTouchListener(null);
        timelineScrollView.removeCallbacks(syncRunnable);
        super.onDestroyView();
        pendingSync = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only if the view was created; releases the thumbnail lines and drops the host
        // references.
        if (rootView != null) {
            timelineScrollView.removeCallbacks(syncRunnable);

            player.unregisterPlaybackListener(playerListener);
            if (thumbNailLines != null) {
                thumbNailLines.release(true);
                thumbNailLines = null;
            }
            rootView = null;
            this.pendingSync = false;
            this.editorHost = null;
            this.player = null;
            this.timelineScrollView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shows the play icon when the fragment pauses.
        showPlayIcon();
    }

    /**
     * Starts the online add flow at the current position, disabling delete and volume until the
     * edit finishes.
     */
    public final void startAddMusic() {
        this.btnDelItem.setEnabled(false);
        this.btnDelVolume.setEnabled(false);
        pendingPosition = this.player.getCurrentPosition();
        // A 0 position while still scrubbing is taken as the player not yet reporting, so the
        // position captured at start is used.
        if (pendingPosition == 0 && this.scrubbing) {
            pendingPosition = savedPosition;
        }
        // When the time is refused, checkAddAllowed shows the toast and the picker is not opened.
        if (this.checkAddAllowed(pendingPosition, true)) {
            this.scrubbing = false;
            editMode = 1;
            // Request 1002 routes the picked track to onActivityResult.
            MoreMusicActivity.startOnline(this.getActivity(), this.cloudMode, this.musicTitle, this.musicTag, this.cloudAuthInfo, 1002);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Commits selectedSound using the range currently drawn for it on the thumbnail lines, then
     * saves the whole list to the session.
     */
    private void applySoundChanges() {
        SoundInfo sound = this.selectedSound;
        if (sound == null) {
            return;
        }
        if (editMode == 1) {
            // A newly added sound (mode 1) always gets the default mix factor, overriding any
            // value it carried.
            sound.setMixFactor(defaultMixFactor);
        }
        int[] position = this.thumbNailLines.getSelectedRange(sound.getId());
        if (position != null) {
            // The drawn length is capped by what the source has left after trimStart. With range
            // 2000..8000 (6000), source 5000 and trimStart 1000, 6000 > 4000, so trimEnd becomes
            // 5000; with range 2000..4000, trimEnd becomes 1000 + 2000 = 3000.
            int requestedDuration = position[1] - position[0];
            int sourceDuration = TimeUtils.toValidDuration(sound.getmMusic().getIntrinsicDuration());
            if (requestedDuration > sourceDuration - sound.getTrmeStart()) {
                sound.setTrmeEnd(sourceDuration);
            } else {
                sound.setTrmeEnd(sound.getTrmeStart() + requestedDuration);
            }
            // The timeline range is taken as drawn even when trimEnd was capped.
            sound.setStart(position[0]);
            sound.setEnd(position[1]);
            // Replaces the list entry with the same id; if no entry matches, the list is saved
            // unchanged.
            for (int i = 0; i < this.soundList.size(); i++) {
                if (this.soundList.get(i).getId() == sound.getId()) {
                    this.soundList.set(i, sound);
                    break;
                }
            }
        }
        EditorSession.getInstance().saveSounds(this.soundList);
    }

    /**
     * Commits any add or edit, clears the selection, returns the add button to its add label and
     * reloads audio so playback uses the new list.
     */
    public final void finishEditing() {
        btnDelItem.setEnabled(true);
        btnDelVolume.setEnabled(true);
        if (editMode == 1 || editMode == 2) {
            applySoundChanges();
        }
        selectedSound = null;
        resetAddButtons();
        soundAdapter.setSounds(soundList, addedCountText, -1);
        editMode = 0;
        player.refreshAudio(true);
    }

    /**
     * Works on a copy so the list entry changes only when applySoundChanges replaces it.
     */
    public final void startEditingSound(SoundInfo sound) {
        if (sound == null) {
            return;
        }
        editMode = 2;
        selectedSound = new SoundInfo(sound);
        enableAddButtons();
    }

    private void centerTimeline() {
        // Passes half the screen width, the thumbnail lines, the duration and the scroll view to
        // the base class initThumbNail.
        initThumbNail(CoreUtils.getMetrics().widthPixels / 2, thumbNailLines, totalDuration, timelineScrollView);
    }

    private void resetSoundPreview() {
        // Scrolls to the full thumbnail width, which is the end of the timeline.
        scrollToThumb((int) thumbNailLines.getThumbWidth());
        updateProgressUi(totalDuration);
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Scales by thumb width over totalDuration; with width 3000 and duration 60000, 20000 ms maps
     * to 1000 px.
     */
    private int timeToPixel(long time) {
        return (int) (time * (thumbNailLines.getThumbWidth() / totalDuration));
    }

    private void scrollToThumb(int thumbPosition) {
        timelineScrollView.appScrollTo(thumbPosition, true);
    }

    /**
     * Negative times are clamped to 0 before updating the label, the thumbnail playhead and the
     * adapter's current time.
     */
    private void updateProgressUi(int time) {
        if (time < 0) {
            time = 0;
        }
        addProgressText.setText(PlaybackTimeFormatter.format(time, true, true));
        thumbNailLines.setDuration(time);

        soundAdapter.setCurrentTime(time);
        // The sound list is shown only when more than one sound covers the time.
        int size = soundAdapter.countSoundsAt(time);
        if (size > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates selection first, then scrolls and refreshes the progress for the same time.
     */
    private void updateForPosition(int time) {
        updateTimeDisplay(time);
        scrollToThumb(timeToPixel(time));
        updateProgressUi(time);
    }

    private void updateTimeDisplay(int time) {
        // Passes the list index of the selected id as the index argument of updateSelection.
        updateSelection(time, toSoundIndex(selectedSoundId));
    }

    /**
     * Selects the sound found at the time and enables delete and volume for it; with none found,
     * it clears the selection and disables them.
     */
    private void updateSelection(int time, int index) {
        if (suppressUpdate) {
            return;
        }
        // Add buttons are disabled only while in the add state and the time is refused by
        // checkAddAllowed.
        btnAddItem.setEnabled(!isAddBlocked(time));
        btnAddLocalMusic.setEnabled(!isAddBlocked(time));
        final SoundInfo sound = TimeUtils.findItemAt(soundList, time, index);
        if (sound != null) {
            soundAdapter.selectSound(sound);
            // The thumbnail selection and adapter refresh run only when the found sound differs
            // from the one already selected.
            if (sound.getId() != selectedSoundId) {
                thumbNailLines.selectSubInfo(sound.getId());
                thumbNailLines.selectSubInfo(sound.getId());
                selectedSoundId = sound.getId();
                soundAdapter.notifyDataSetChanged();
            }
            btnDelVolume.setEnabled(true);
            btnDelItem.setEnabled(true);
        } else {
            btnDelVolume.setEnabled(false);
            btnDelItem.setEnabled(false);
            thumbNailLines.clearCurrent();
            selectedSoundId = -1;
            soundAdapter.notifyDataSetChanged();
        }
    }

    private int toSoundIndex(int selectedId) {
        return TimeUtils.findIndex(soundList, selectedId);
    }

    /**
     * The add button's label is the mode flag that onAddClick, isAddBlocked, onCompletion and
     * onThumbRelease compare against, so resetting it ends the complete state.
     */
    private void resetAddButtons() {
        btnAddItem.setText(context.getString(R.string.add_item_network_music));
        btnDelItem.setEnabled(false);
        btnDelVolume.setEnabled(false);
    }

    public final void enableAddButtons() {
        btnDelItem.setEnabled(true);
        btnDelVolume.setEnabled(true);
    }

    /**
     * The button label picks the action: the add label starts the online add and the complete
     * label commits the current edit.
     */
    public final void onAddClick() {
        if (player != null && player.isPlaying()) {
            pausePlayback();
        }
        String buttonText = btnAddItem.getText().toString();
        if (buttonText.equals(context.getString(R.string.add_item_network_music))) {
            startAddMusic();
        } else if (buttonText.equals(context.getString(R.string.complete))) {
            finishEditing();
        }
    }

    /**
     * Removes the selected sound, or when none is selected, the sound under the playhead; then
     * saves, reloads audio and refreshes the UI at the same position.
     */
    private void deleteSelectedSound() {
        pausePlayback();
        int position = this.player.getCurrentPosition();
        if (this.selectedSoundId != -1) {
            for (int i = 0; i < this.soundList.size(); i++) {
                if (this.soundList.get(i).getId() == this.selectedSoundId) {
                    // Both loops break right after removal, so index shifting from remove is never
                    // hit.
                    this.soundList.remove(i);
                    this.thumbNailLines.removeSubInfo(this.selectedSoundId);
                    selectedSoundId = -1;
                    break;
                }
            }
        } else {
            SoundInfo sound = TimeUtils.findItemAt(soundList, position, -1);
            if (sound != null) {
                for (int i = 0; i < this.soundList.size(); i++) {
                    if (this.soundList.get(i).getId() == sound.getId()) {
                        this.soundList.remove(i);
                        this.thumbNailLines.removeSubInfo(sound.getId());
                        break;
                    }
                }
            }
        }
        // Any add or edit in progress is dropped rather than committed.
        editMode = 0;
        EditorSession.getInstance().saveSounds(this.soundList);
        this.player.refreshAudio(true);
        this.thumbNailLines.clearCurrent();
        this.player.seekTo(position);
        resetAddButtons();
        suppressUpdate = false;
        this.soundAdapter.setSounds(this.soundList, addedCountText, -1);
        updateTimeDisplay(position);
        updateProgressUi(position);
    }

    /**
     * Reads the position and duration from the player before building the timeline, since
     * timeToPixel divides by totalDuration.
     */
    private void initPlayback() {
        this.savedPosition = this.player.getCurrentPosition();
        this.totalDuration = this.player.getDuration();
        addLayout.setVisibility(View.VISIBLE);
        centerTimeline();
        setPlayerIcon(R.drawable.vepub_edit_music_play);
        // Registered here and removed in onDestroyView, onDestroy and resetEditor.
        this.player.registerPlaybackListener(this.playerListener);

        this.player.refreshAudio(true);
        this.player.seekTo(this.savedPosition);
        scrubbing = true;
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        this.soundAdapter.setSounds(this.soundList, addedCountText, -1);
    }

    private void pausePlayback() {
        player.pause();
        showPlayIcon();
    }

    /**
     * In the complete state this is always false, so the button stays usable to finish the edit.
     */
    private boolean isAddBlocked(int time) {
        return getString(R.string.add_item_network_music).equals(this.btnAddItem.getText().toString()) && !this.checkAddAllowed(time, false);
    }

    /**
     * Reports whether a new sound may start at time; the toast appears only when showError is set.
     * Negative time counts as 0. Three bands are refused: inside the head, past the end less the
     * tail and a 10 ms margin, and a closing window of one twentieth of the span, capped
     * at 500 ms. With duration 60000, head 0 and tail 3000: maxPosition is 56990, adjustedMax is
     * min(2849, 500) = 500, so times after 56490 are refused.
     */
    private boolean checkAddAllowed(int time, boolean showError) {
        int position = Math.max(0, time);
        int headDuration = EditorSession.getInstance().getHeadDuration();
        if (position < headDuration) {
            if (showError) {
                showToast(R.string.add_video_head_failed);
            }
            return false;
        }
        int tailDuration = EditorSession.getInstance().getTailDuration();
        int maxPosition = this.player.getDuration() - 10 - tailDuration - headDuration;
        // maxPosition already excludes the head, so the head is added back to get an absolute
        // time.
        if (position > headDuration + maxPosition) {
            if (showError) {
                showToast(R.string.add_video_end_failed);
            }
            return false;
        }
        int adjustedMax = Math.min(maxPosition / 20, 500);
        if (position > headDuration + maxPosition - adjustedMax) {
            if (showError) {
                showToast(R.string.add_video_between_failed);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the online and local pickers use request code 1002; other requests are ignored.
        if (requestCode != 1002) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            this.scrubbing = false;
            int position = player.getCurrentPosition();
            int headDuration = EditorSession.getInstance().getHeadDuration();
            int tailDuration = EditorSession.getInstance().getTailDuration();
            // Uses the same one-twentieth window capped at 500 ms as checkAddAllowed, but without
            // its 10 ms margin: duration 60000, head 0, tail 3000 gives 57000 - 500 = 56500.
            int availableDuration = totalDuration - headDuration - tailDuration;
            int allowedDuration = availableDuration - Math.min(availableDuration / 20, 500);

            // Past the window no sound is added; the UI only switches to the complete state.
            if (position > headDuration + allowedDuration) {
                enableAddButtons();
                btnAddItem.setText(R.string.complete);
                playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
            } else {
                // The picked track arrives as an AudioMusicInfo parcelable under this key.
                AudioMusicInfo music = data.getParcelableExtra("musicinfo.....");
                String musicName = music.getName();
                this.pendingPosition = position;
                selectedSound = new SoundInfo();
                selectedSound.setName(musicName);
                selectedSound.setStart(position);
                // The end is the start plus the trimmed length; position 10000 with trim
                // 2000..7000 ends at 15000.
                selectedSound.setEnd(position + music.getTrimEnd() - music.getTrimStart());
                selectedSound.setTrmeStart(music.getTrimStart());
                selectedSound.setTrmeEnd(music.getTrimEnd());
                selectedSound.setDuration(music.getDuration());
                // TimeUtils.nextId supplies the id that links the list entry to its thumbnail
                // range.
                selectedSound.setId(TimeUtils.nextId());
                selectedSound.setPath(music.getPath());
                selectedSound.setMixFactor(defaultMixFactor);
                this.thumbNailLines.addSubInfo(selectedSound.getStart(), selectedSound.getEnd(), "", selectedSound.getId());
                btnDelItem.setEnabled(true);
                btnDelVolume.setEnabled(true);
                soundList.add(selectedSound);
                soundAdapter.setSounds(this.soundList, addedCountText, -1);
                enableAddButtons();
                btnAddItem.setText(R.string.complete);
                // editMode is set to 1 so finishEditing commits at once through applySoundChanges,
                // which rereads the range from the thumbnail lines and saves the list.
                editMode = 1;
                finishEditing();
            }
        } else if (this.hasPendingChange && !isDragging && isUnchanged()) {
            resetEditor(false);
        } else {
            player.refreshAudio(true);
            // The layout is hidden only after resetEditor, so the scroll to savedPosition is
            // posted to run after the next layout.
            if (addLayout.getVisibility() == View.GONE) {
                timelineScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        timelineScrollView.appScrollTo(timeToPixel(savedPosition), false);
                    }
                });
            }
            editMode = 0;
        }
        // Made visible for every result of request 1002.
        addLayout.setVisibility(View.VISIBLE);
    }

    public final boolean isUnchanged() {
        // Compares by index, so reordered entries count as changed.
        if (soundList.size() != originalSoundList.size()) {
            return false;
        } else {
            for (int i = 0, size = soundList.size(); i < size; i++) {
                SoundInfo playerSound = soundList.get(i);
                SoundInfo originalSound = originalSoundList.get(i);
                // The baseline holds copies, so entries are compared by what an edit changes.
                boolean equal = playerSound.getId() == originalSound.getId()
                        && playerSound.getStart() == originalSound.getStart()
                        && playerSound.getEnd() == originalSound.getEnd()
                        && playerSound.getTrmeStart() == originalSound.getTrmeStart()
                        && playerSound.getTrmeEnd() == originalSound.getTrmeEnd()
                        && playerSound.getMixFactor() == originalSound.getMixFactor();
                if (!equal) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posted to the scroll view so it runs after layout. It snapshots soundList as the baseline
     * for isUnchanged and feeds the same ranges to the thumbnail lines. The baseline holds
     * copies of the SoundInfo objects, so isUnchanged also sees entries edited in place.
     */
    public Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            originalSoundList.clear();
            ArrayList<SubInfo> subInfos = new ArrayList<>();
            for (SoundInfo sound : soundList) {
                originalSoundList.add(new SoundInfo(sound));
                subInfos.add(new SubInfo(sound.getStart(), sound.getEnd(), sound.getId()));
            }
            selectedSoundId = -1;
            if (thumbNailLines != null) {
                thumbNailLines.setSubInfoList(subInfos);
                updateTimeDisplay(savedPosition);
                soundAdapter.setSounds(soundList, addedCountText, -1);
                resetAddButtons();
            }
            pendingSync = true;
        }
    };

    @Override
    public void onRightClick() {
        // In an edit mode the right action commits the edit; otherwise it leaves with
        // resetEditor(true), keeping the sounds as saved.
        if (editMode == 2 || editMode == 1) {
            if (this.player != null && this.player.isPlaying()) {
                pausePlayback();
            }
            finishEditing();
        } else {
            resetEditor(true);
        }
    }

    @Override
    public void onLeftClick() {
        // Leaves without asking when nothing differs from the baseline and no thumb drag happened;
        // otherwise asks before discarding.
        if (!this.isDragging && this.isUnchanged()) {
            resetEditor(false);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // The cancel button does nothing; confirming discards every change through
        // resetEditor(false).
        DialogUtils.createAlertDialog(this.context, this.context.getString(R.string.dialog_tips), this.context.getString(R.string.cancel_all_changed), this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {

            }
        }, this.context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetEditor(false);
                dialog.dismiss();
            }
        }, false, null).show();
    }

    /**
     * Finds and configures the views; it reads context, editorHost and player, so it relies on
     * onAttach having run.
     */
    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.tvTitle);
        this.findViewById(R.id.btn_edit_item).setVisibility(View.GONE);
        this.btnDelVolume = (ExtButton) findViewById(R.id.btn_del_volume);
        this.btnDelVolume.setOnClickListener(this);
        this.btnDelVolume.setVisibility(View.VISIBLE);
        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setImageResource(R.drawable.vepub_btn_bottom_sure_2);
        this.addedCountText = (TextView) this.findViewById(R.id.tvAdded);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.soundAdapter = new SoundAdapter();
        this.soundAdapter.setOnItemClickListener(new ItemClickListener<SoundInfo>() {
            @Override
            public void onItemClick(int position, SoundInfo data) {
                // Suppression keeps this pick from being replaced by the time-based selection that
                // the seek and scroll would trigger.
                MusicManyFragment.this.suppressUpdate = true;
                if (MusicManyFragment.this.player.isPlaying()) {
                    MusicManyFragment.this.pausePlayback();
                }
                MusicManyFragment.this.selectedSoundId = data.getId();
                MusicManyFragment.this.player.seekTo(data.getStart());
                MusicManyFragment.this.scrollToThumb(MusicManyFragment.this.timeToPixel(data.getStart()));
                MusicManyFragment.this.updateProgressUi(data.getStart());
                // Enters edit mode 2 on a copy of the tapped sound.
                MusicManyFragment.this.startEditingSound(data);

                MusicManyFragment.this.thumbNailLines.selectSubInfo(MusicManyFragment.this.selectedSoundId);
                MusicManyFragment.this.thumbNailLines.selectSubInfo(MusicManyFragment.this.selectedSoundId);
            }
        });
        this.recyclerView.setAdapter(this.soundAdapter);
        this.btnAddItem = (Button) this.findViewById(R.id.btn_add_item);
        this.btnAddItem.setText(context.getString(R.string.add_item_network_music));

        this.btnAddLocalMusic = (Button) this.findViewById(R.id.btn_add_local_music);
        this.btnAddLocalMusic.setVisibility(View.VISIBLE);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vepub_ic_music);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnAddItem.setCompoundDrawables(null, drawable, null, null);

        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.vepub_ic_local_music);
        drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnAddLocalMusic.setCompoundDrawables(null, drawable1, null, null);

        this.btnDelItem = findViewById(R.id.btn_del_item);
        this.timeLayout = (LinearLayout) this.findViewById(R.id.llTime);
        this.addProgressText = (TextView) this.findViewById(R.id.tvAddProgress);
        this.fastStartView = (ImageView) findViewById(R.id.btn_fast_start);
        this.fastEndView = (ImageView) findViewById(R.id.btn_fast_end);
        this.totalDurationText = (TextView) findViewById(R.id.tv_total_duration);
        this.addLayout = findViewById(R.id.add_layout);
        this.playerStateView = (ImageView) findViewById(R.id.ivPlayerState);
        this.timelineScrollView = (TimelineHorizontalScrollView) this.findViewById(R.id.priview_subtitle_line);
        this.timelineScrollView.setCanTouch(true);
        this.thumbNailLines = (ThumbNailLines) findViewById(R.id.subline_view);
        this.thumbNailLines.setEnableRepeat(true);
        this.thumbNailLines.setScrollView(this.timelineScrollView);
        this.thumbNailLines.setNeedOverall(true);
        this.thumbNailLines.setEnableAnim(false);
        this.thumbNailLines.setSceneList(editorHost.getScenes());
        // The fields carry the sound and the clamped range from onThumbMove to onThumbEnd within
        // one drag.
        this.thumbNailLines.setSubtitleThumbNailListener(new ThumbListener() {
            private SoundInfo sound;
            private int start;
            private int end;
            private int previousPosition;
            private boolean dragged;
            private boolean startTrimmed = false;
            private boolean endTrimmed = false;

            @Override
            public void onThumbRelease() {
                pausePlayback();
                suppressUpdate = false;
                // Releasing a thumb in the complete state commits the edit.
                if (btnAddItem.getText().toString().equals(context.getString(R.string.complete))) {
                    finishEditing();
                }
            }

            @Override
            public void onThumbEnd() {
                timeLayout.setVisibility(View.VISIBLE);
                // dragged is set only after a move, so a plain press does not seek or hide the
                // direction arrows.
                if (dragged) {
                    player.seekTo(timelineScrollView.getProgress());
                    findViewById(R.id.arrow_left).setVisibility(View.GONE);
                    findViewById(R.id.arrow_right).setVisibility(View.GONE);
                }
                if (player != null) {
                    player.pause();
                }
                if (sound != null) {
                    // The start trim keeps trimEnd and the new length: trimEnd 9000 with range
                    // 3000..8000 gives trimStart 4000. It runs before the end trim, which then
                    // uses that trimStart.
                    if (startTrimmed) {
                        sound.setTrmeStart(sound.getTrmeEnd() - end + start);
                        startTrimmed = false;
                    }
                    if (endTrimmed) {
                        // The end trim keeps trimStart: trimStart 1000 with length 5000 gives
                        // trimEnd 6000.
                        sound.setTrmeEnd(end - start + sound.getTrmeStart());
                        endTrimmed = false;
                    }
                    sound.setStart(start);
                    sound.setEnd(end);

                    sound.syncMusicLine();
                }
                int position = player.getCurrentPosition();
                player.refreshAudio(true);
                updateForPosition(position);
                updateTimeDisplay(position);
            }

            // Each drag step pauses playback, records the proposed range and clamps it so no trim
            // reaches past the source audio.
            @Override
            public void onThumbMove(int pos, int start, int end) {
                if (player == null) {
                    return;
                }
                player.pause();
                int sPos = pos;

                // pos is looked up as a sound id through TimeUtils.findIndex, as toSoundIndex
                // does, to get the list index.
                sPos = TimeUtils.findIndex(soundList, sPos);
                timeLayout.setVisibility(View.GONE);
                isDragging = true;
                // Reads the start stored by the previous step, before it is overwritten, to tell
                // the drag direction.
                previousPosition = this.start;
                dragged = false;
                sound = soundList.get(sPos);
                this.start = start;
                this.end = end;
                int progress = timelineScrollView.getProgress();
                // Thumb 2 trims the end: extension beyond the old end may not exceed the unused
                // source after trimEnd. Duration 10000, trimEnd 7000 and end 15000 cap the new end
                // at 18000.
                if (thumbNailLines.getPressedThumb() == 2) {
                    endTrimmed = true;
                    if (end - sound.getEnd() > sound.getDuration() - sound.getTrmeEnd()) {
                        this.end = sound.getDuration() - sound.getTrmeEnd() + sound.getEnd();
                        thumbNailLines.setCanFastMove(false);
                        thumbNailLines.updateSubInfoRange(sound.getId(), sound.getStart(), this.end);
                    } else {
                        thumbNailLines.setCanFastMove(true);
                    }
                    player.seekTo(progress);
                } else if (thumbNailLines.getPressedThumb() == 1) {
                    startTrimmed = true;
                    if (start - sound.getStart() + sound.getTrmeStart() < 0) {
                        this.start = sound.getStart() - sound.getTrmeStart();
                        thumbNailLines.setCanFastMove(false);
                        thumbNailLines.updateSubInfoRange(sound.getId(), this.start, sound.getEnd());
                    } else {
                        thumbNailLines.setCanFastMove(true);
                    }
                    player.seekTo(start);
                }
                dragged = true;
                // The arrows show direction by comparing this start with the previous one; an
                // equal start leaves them unchanged.
                if (start > previousPosition) {
                    findViewById(R.id.arrow_left).setVisibility(View.GONE);
                    findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                } else if (start < previousPosition) {
                    findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                    findViewById(R.id.arrow_right).setVisibility(View.GONE);
                }
            }
        });
        //显示总时长
        this.totalDurationText.setText(PlaybackTimeFormatter.format(this.player.getDuration(), true, true));
        // Jumps to 50 ms rather than 0 and pauses if playing.
        this.fastStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                }
                scrollToThumb(timeToPixel(50));
                updateProgressUi(50);
            }
        });
        // Scrolls to the end but shows a time 50 ms before the end.
        this.fastEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                }
                scrollToThumb(timeToPixel(totalDuration));
                updateProgressUi(totalDuration - 50);
            }
        });
    }

    /**
     * Leaves the editor: false writes the baseline back to the session, discarding edits, and true
     * leaves the session as saved. Both clear the lists and hand control back through
     * player.onBack.
     */
    private void resetEditor(boolean restore) {
        isDragging = false;
        if (!restore) {
            EditorSession.getInstance().saveSounds(this.originalSoundList);
        }
        this.soundList.clear();
        this.originalSoundList.clear();
        this.selectedSound = null;
        this.addLayout.setVisibility(View.GONE);
        if (thumbNailLines != null) {
            thumbNailLines.clearAll();
        }
        this.savedPosition = player.getCurrentPosition();
        // The listener is removed so later playback no longer drives this timeline.
        this.player.unregisterPlaybackListener(this.playerListener);
        this.player.refreshAudio(true);
        this.player.seekTo(this.savedPosition);
        this.thumbNailLines.clearCurrent();
        this.player.onBack();
        this.pendingSync = false;
    }

    public void showPlayIcon() {
        setPlayerIcon(R.drawable.vepub_edit_music_play);
    }

    public final void togglePlayback() {
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            // Within 300 ms of the end, playback restarts from 0 instead of ending at once.
            if (Math.abs(player.getCurrentPosition() - player.getDuration()) < 300) {
                player.seekTo(0);
            }
            player.start();
            setPlayerIcon(R.drawable.vepub_edit_music_pause);
        }
    }

    /**
     * Opens the volume editor for the sound under the playhead; with no sound there it returns
     * after only resetting the icon.
     */
    private void showVolumeEditor() {
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
        int position = this.player.getCurrentPosition();
        SoundInfo sound = TimeUtils.findItemAt(this.soundList, Math.max(0, position), -1);
        if (sound == null) {
            return;
        }
        this.player.pause();
        // Reused while open; both callbacks null it so the next open builds a new one.
        if (this.volumeFragment == null) {
            this.volumeFragment = AudioVolumeFragment.newInstance();
            this.volumeFragment.setCallback(new AudioVolumeFragment.VolumeCallback() {
                @Override
                public void onBack() {
                    restoreAudioLayout();
                    volumeFragment = null;
                }

                @Override
                public void onSure() {
                    restoreAudioLayout();
                    volumeFragment = null;
                }
            });
        }
        this.volumeFragment.setSoundInfo(sound);
        int containerId = R.id.audioVolumeParent;
        this.findViewById(containerId).setVisibility(View.VISIBLE);
        // The volume fragment takes the place of the audio layout until restoreAudioLayout swaps
        // them back.
        this.showFragment(containerId, this.volumeFragment);
        this.findViewById(R.id.audioLayout).setVisibility(View.GONE);
    }

    private void restoreAudioLayout() {
        this.findViewById(R.id.audioLayout).setVisibility(View.VISIBLE);
        this.removeFragment(this.volumeFragment);
        this.findViewById(R.id.audioVolumeParent).setVisibility(View.GONE);
    }

    public void markChangePending() {
        hasPendingChange = true;
    }

    public void setPlayerIcon(@DrawableRes int id) {
        // Null-checked because the icon may be set before initViews has run.
        if (playerStateView != null) {
            playerStateView.setImageResource(id);
        }
    }

    public void setAllowAdd(boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public void setMusicInfo(String musicName, String musicTag, boolean cloudMode, CloudAuthorizationInfo authorizationInfo) {
        // Null or empty inputs become "", so the picker never receives null for the tag or title.
        this.musicTag = TextUtils.isEmpty(musicTag) ? "" : musicTag;
        this.musicTitle = TextUtils.isEmpty(musicName) ? "" : musicName;
        this.cloudMode = cloudMode;
        this.cloudAuthInfo = authorizationInfo;
    }

    private void openLocalMusic() {
        // Uses the same request code as the online picker, so onActivityResult handles both.
        MoreMusicActivity.startLocal(getActivity(), true, 1002);
    }
}
