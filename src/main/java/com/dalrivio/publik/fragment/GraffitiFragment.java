/*
 * Lets the user draw graffiti on a PaintView over a video preview and place each drawing on the
 * timeline as a GraffitiInfo with a start and end time. onAttach reads the graffiti list from the
 * host's VolumeController and keeps copies in backupList. onCreateView and onViewCreated bind the
 * views and register the playback listener. Scrolling, dragging and playback then seek the host
 * and refresh the cursor and selection through refreshAtCurrent and showInfoAt. A new drawing goes
 * through enterAddMode, toggleAddGraffiti, createGraffitiObject and commitGraffiti. Leaving either
 * saves the list to the editor or restores backupList. setPaintView must be called before
 * onViewCreated, because initSubtitleControls uses paintView without a null check.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.GraffitiAdapter;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.PaintView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.EditResultCallback;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.MenuController;
import unnamed.FileNameUtils;
import unnamed.ItemClickListener;
import unnamed.MusicEditor;
import unnamed.PlayStateListener;
import unnamed.SceneHost;
import unnamed.SeekBarListener;
import unnamed.ThumbListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimelineTouchHelper;
import unnamed.TimeUtils;
import unnamed.VolumeController;
import unnamed.DialogUtils;

/**
 * @类名 GraffitiFragment
 */
public class GraffitiFragment extends BaseFragment {

    /**
     * Hint view that wordAdd hides once the timeline has been laid out.
     */
    public View wordHintView;
    /**
     * Shows the cursor time, formatted by updateTimeLabel.
     */
    public TextView addProgressView;
    /**
     * Thumbnail strip that draws one range per graffiti, keyed by id, and reports range drags
     * through ThumbListener; its setDuration moves the strip cursor.
     */
    public ThumbNailLines sublineView;
    public LinearLayout timeLayout;
    /**
     * Scrollable timeline whose progress, in milliseconds, becomes the seek time once
     * timelineScrolled is set.
     */
    public TimelineHorizontalScrollView timeline;
    /**
     * Its label doubles as state: the add_graffiti text means list mode and the complete text
     * means a drawing is open. canAddAt, showInfoAt and onAddButtonClick compare against these
     * strings.
     */
    public Button addButton;
    public View deleteButton;
    public ImageView playerStateView;
    public TextView titleView;
    /**
     * The attaching context, cast in onAttach; every seek, play and pause goes through it.
     */
    public PreviewHost host;
    /**
     * Copied from the host in onViewCreated and onPrepared; it is the divisor in timeToPixels and
     * the base for the jump to the end.
     */
    public int totalDuration;
    /**
     * Set through setCaptionListener. The create, cancel and drag paths call it without a check,
     * so it must be set before any of them runs.
     */
    public CaptionListener captionListener;

    public ImageView fastStartButton;
    public ImageView fastEndButton;
    public TextView totalDurationView;
    /**
     * Attached in onCreateView and detached in onDestroyView; reports times picked in the list to
     * onPositionSelected.
     */
    public TimelineTouchHelper scrollHelper;
    public RecyclerView recyclerView;
    /**
     * Feeds recyclerView; addAll takes the list and the position to check, with -1 for none.
     */
    public GraffitiAdapter adapter;
    /**
     * Transparency percent; through setAlphaPercent, 10 gives a paint alpha of 0.9.
     */
    public final int defaultAlpha = 10;
    /**
     * True while a strip range is being dragged; showInfoAt leaves the selection alone while it is
     * set.
     */
    public boolean seeking = false;
    /**
     * True after createGraffitiObject has built an object that is not yet in graffitiList;
     * commitGraffiti and cancelCreate clear it.
     */
    public boolean hasPendingGraffiti;
    public View stickerAddLayout;
    /**
     * Panel with the color, alpha and stroke controls. Its visibility is the drawing-mode flag
     * read by isColorLayoutVisible.
     */
    public View subtitleColorLayout;
    public ColorDragScrollView colorPicker;
    public SeekBar alphaSeekBar;
    public SeekBar strokeSeekBar;
    public TextView alphaPercentView;
    /**
     * Made visible after each commit; the timeline's touch-down handler commits a pending drawing
     * only while it is INVISIBLE.
     */
    public RelativeLayout tmpBarLayout;
    /**
     * Receives 1 from onConfirmDiscard after the changes have been undone.
     */
    public EditResultCallback finishListener;
    /**
     * Adapter position seen at the last cursor update; updateCursorPosition scrolls the list only
     * when the position changes. It starts at 0.
     */
    public int lastIndex;
    public PaintView paintView;
    /**
     * Id of the highlighted graffiti, or -1 when none is highlighted.
     */
    public int selectedId = -1;
    /**
     * The activity as a SceneHost; it supplies the scene list shown in the strip.
     */
    public SceneHost activityListener;
    /**
     * editInfo keeps the cursor at least this many milliseconds inside a clicked graffiti's range.
     */
    public final int edgeMarginMs = 30;
    // 已有的图片数据集合
    public ArrayList<GraffitiInfo> graffitiList = new ArrayList<>();
    /**
     * Playback position taken in onViewCreated and used for the first scroll and cursor placement.
     */
    public int initialPosition;
    /**
     * The graffiti being created, dragged or edited; null when there is none.
     */
    public GraffitiInfo currentInfo;
    /**
     * Set by requestExit. onBackPressed then exits straight away when TimeUtils.isSame reports
     * that the list matches backupList.
     */
    public boolean pendingExit;
    /** The user scrolled the timeline since the view was made. */
    public boolean timelineScrolled;
    /** From newInstance: the confirm button is hidden; the small form shows its own play button. */
    public boolean hideMenu;
    /**
     * Read from the "Small_function" argument; turns on the strip's play mode and shows the play
     * button.
     */
    public boolean showPlayer;
    /** The host's menu, locked while a drawing is made; none in the editing screen. */
    public MenuController menuController;
    /**
     * Source of the graffiti list in onAttach, and the place it is written back on save or cancel.
     */
    public VolumeController editor;
    /**
     * Copies made with GraffitiInfo.copy in onAttach. It stays null when the list was empty, so
     * cancelling then passes null to setGraffitiList.
     */
    public ArrayList<GraffitiInfo> backupList = null;
    /**
     * Keeps the player and cursor in step with timeline scrolling. In each condition below &&
     * binds tighter than ||. Programmatic scrolls therefore always pass, while user scrolls pass
     * only when the strip is idle and nothing is playing.
     */
    public SeekBarListener dragListener = new SeekBarListener() {

        @Override
        public void onScrollBegin(View source, int scrollPeriod, int totalPeriod, boolean fromUser) {
            if (!fromUser
                    ||
                    (sublineView.isIdle())
                            && !host.isPlaying()) {
                int progress = 0 ;
                // Until the user has scrolled, the timeline progress is not used and the player
                // position is taken instead.
                if(timelineScrolled){
                    progress = timeline.getProgress();
                }else {
                    progress = host.getCurrentPosition();
                }
                // Clamped to the range from 0 to the duration; with a duration of 20000, a
                // progress of -40 becomes 0 and 21000 becomes 20000.
                int startTime = Math.max(0,
                        Math.min(host.getDuration(), progress));
                host.seekTo(startTime);
                refreshAtCurrent(startTime);
                seekToTime(startTime);
            }

        }

        @Override
        public void onScrollProgress(View source, int scrollPeriod, int totalPeriod, boolean fromUser) {
            int progress = 0 ;
            if(timelineScrolled){
                progress = timeline.getProgress();
            }else {
                progress = host.getCurrentPosition();
            }
            int time = Math.max(0,
                    Math.min(host.getDuration(), progress));
            if(!fromUser  || (sublineView.isIdle())
                    && !host.isPlaying()){
                host.seekTo(time);
                refreshAtCurrent(time);
            }
            seekToTime(time);
            if (!timelineScrolled){
                timelineScrolled = true;
            }
        }

        @Override
        public void onScrollEnd(View source, int scrollPeriod, int totalPeriod, boolean fromUser) {
            if(!fromUser || (sublineView.isIdle())
                    && !host.isPlaying()){
                // A finished scroll pauses playback and seeks to the unclamped progress, unlike
                // the two methods above.
                pausePlayback();
                int progress = 0 ;
                if(timelineScrolled){
                    progress = timeline.getProgress();
                }else {
                    progress = host.getCurrentPosition();
                }
                host.seekTo(progress);
                updateCursorPosition(progress, false);
                refreshAtCurrent(progress);
            }
        }
    };

    /**
     * Receives the lite objects of graffiti for the preview. onCaptionAdded is called for new
     * graffiti and again with updated timing after a range drag.
     */
    public interface CaptionListener {

        void onCaptionAdded(CaptionLiteObject caption);

        void onCaptionRemoved(CaptionLiteObject caption);
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    public PreviewHost.PlaybackListener playerListener = new PreviewHost.PlaybackListener() {

        @Override
        public void onPrepared() {
            totalDuration = host.getDuration();

        }

        @Override
        public void onCompletion() {
            // A drawing still pending when playback ends is committed with its end at the total
            // duration.
            if (hasPendingGraffiti) {
                commitGraffiti(totalDuration);
                tmpBarLayout.setVisibility(View.VISIBLE);
            }
            showPlayIcon();
        }


        @Override
        public void onProgress(int progress, int max) {
            // Each playback tick moves the selection, scroll position and cursor to the played
            // time.
            refreshPosition(progress);
        }

    };

    /**
     * Called from onViewCreated, after onCreateView has bound the views; it wires the drawing
     * controls, buttons, strip drags and timeline touches.
     */
    private void initSubtitleControls() {
        alphaSeekBar = (SeekBar) findViewById(R.id.sbSubtitleColorAlpha);
        alphaSeekBar.setOnSeekBarChangeListener(alphaListener);

        strokeSeekBar = (SeekBar) findViewById(R.id.sbStrokeWdith);
        // Stroke widths 0 to 26 map onto progress 0 to 100; the default width of 13 gives 50, as
        // onResetStyle also sets.
        strokeSeekBar.setProgress((int) (paintView.getStrokeWidth() * 100 / 26f));
        strokeSeekBar.setOnSeekBarChangeListener(strokeListener);

        alphaPercentView = (TextView) findViewById(R.id.tvColorAlphaPercent);
        alphaSeekBar.setProgress(defaultAlpha);
        // Called directly as well, so the label and paint alpha are set without relying on the
        // seek bar listener.
        setAlphaPercent(defaultAlpha);

        findViewById(R.id.ivColorDefault).setOnClickListener(this::onColorDefaultClick);
        colorPicker.setColorChangedListener(this::onColorChanged);


        playerStateView.setOnClickListener(playClickListener);

        addButton.setOnClickListener(this::onAddButtonClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        findViewById(R.id.btnLeft).setOnClickListener(this::onBackClick);
        findViewById(R.id.btnRight).setOnClickListener(this::onAddClick);

        // The fields keep the last dragged range between onMove calls so that onTouchUp can apply
        // it.
        sublineView.setSubtitleThumbNailListener(new ThumbListener() {
            private boolean moveBy;
            private int dragID;
            private int startTime;
            private int endTime;
            private int prevStartTime;

            @Override
            public void onMove(int id, int start, int end) {
                timeLayout.setVisibility(View.GONE);
                prevStartTime = startTime;
                dragID = id;
                startTime = start;
                endTime = end;
                moveBy = false;
                // Editor-corrected start, compared with the previous start to pick an arrow. With
                // a previous start of 4000 and a corrected time of 4200, the right arrow shows.
                int time = host.getEditor().getCorrectTimeStamp(start);

                if (host != null) {
                    int movePos = timeline.getProgress();
                    int pressedThumb = sublineView.getPressedThumb();
                    if (pressedThumb == 1 || pressedThumb == 2) {
                        seeking = true;
                        host.seekTo(movePos);
                        updateTimeLabel(movePos);
                    } else {
                        seeking = true;

                        if (pressedThumb == 0) {
                            host.seekTo(movePos);
                            updateTimeLabel(movePos);
                        }
                        moveBy = true;
                    }
                }
                // currentInfo follows the dragged item whenever its id is in the list.
                int dragIndex = findIndex(dragID);
                if (dragIndex >= 0) {
                    currentInfo = graffitiList.get(dragIndex);
                }
                if (moveBy) {
                    if (time > prevStartTime) {
                        findViewById(R.id.arrow_left).setVisibility(View.GONE);
                        findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (time < prevStartTime) {
                        findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTouchUp() {
                timeLayout.setVisibility(View.VISIBLE);

                if (moveBy) {
                    host.seekTo(timeline.getProgress());
                    //箭头不再显示
                    findViewById(R.id.arrow_left).setVisibility(View.GONE);
                    findViewById(R.id.arrow_right).setVisibility(View.GONE);
                }

                seeking = false;
                int seekTime = host.getCurrentPosition();
                int mFindIndex = findIndex(dragID);
                if (mFindIndex >= 0) {
                    GraffitiInfo info = graffitiList.get(mFindIndex);
                    if (info != null
                            && dragID == info.getId()) {
                        host.pause();
                        refreshPosition(seekTime);
                        currentInfo = info;
                        currentInfo.updateTimeline(startTime, endTime);
                        captionListener.onCaptionAdded(currentInfo.getLiteObject());
                        graffitiList.set(mFindIndex, currentInfo);
                    }
                }
                // The new start times can change the order, so the list is sorted again and the
                // index is looked up afresh.
                Collections.sort(graffitiList);
                // 更新高亮索引
                mFindIndex = findIndex(dragID);
                if (mFindIndex >= 0) {
                    GraffitiInfo info = graffitiList.get(mFindIndex);
                    // A range of 5000 to 8000 with a seek time of 9000 fails this test, so nothing
                    // is highlighted and resetSelection runs.
                    if (!(info.getStart() <= seekTime && seekTime <= info.getEnd())) {
                        mFindIndex = -1;
                    }
                }
                adapter.addAll(graffitiList, mFindIndex);
                // Cleared so the next drag starts without a stale id.
                dragID = 0;

                if (mFindIndex >= 0) {
                    showInfoAt(seekTime, mFindIndex);
                } else {
                    resetSelection();
                }


            }

            @Override
            public void onTouchDown() {
                pausePlayback();
            }
        });

        timeline.addScrollListener(dragListener);
        timeline.setViewTouchListener(new PlayStateListener() {
            @Override
            public void onActionDown() {
                // Touching the timeline while the bar is INVISIBLE ends the pending drawing at the
                // current, clamped position.
                if (tmpBarLayout.getVisibility() == View.INVISIBLE) {
                    final int curTime = host.getCurrentPosition();
                    int i = Math.max(0,
                            Math.min(host.getDuration(), curTime));
                    commitGraffiti(i);
                    tmpBarLayout.setVisibility(View.VISIBLE);
                    refreshAtCurrent(i);
                }
            }

            @Override
            public void onActionMove() {
                // The cursor follows the finger, but the host is not seeked here.
                int progress = timeline.getProgress();
                int i = Math.max(
                        0,
                        Math.min(host.getDuration(),
                                progress));

                seekToTime(i);
                refreshAtCurrent(i);
            }

            @Override
            public void onActionUp() {
                // Stopped first so the progress read next is where the finger left the timeline.
                timeline.stopScroll();
                int progress = timeline.getProgress();
                int i = Math.max(
                        0,
                        Math.min(host.getDuration(),
                                progress));

                seekToTime(i);

                refreshAtCurrent(i);
            }
        });
    }

    /**
     * Pausing also commits a pending drawing at the current position. Starting within 300 ms of
     * the end restarts from 0; at 19800 of 20000 the gap is 200, so the player seeks to 0.
     */
    public View.OnClickListener playClickListener = view -> {
        if (host.isPlaying()) {
            pausePlayback();
            if (currentInfo != null && hasPendingGraffiti) {
                commitGraffiti(host.getCurrentPosition());
                tmpBarLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (Math.abs(host.getCurrentPosition() - host.getDuration()) < 300) {
                host.seekTo(0);
            }
            startPlayback();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Playback may stop while the fragment is paused, so the button goes back to its play
        // icon.
        resetPlayIcon();
    }

    public SeekBar.OnSeekBarChangeListener strokeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only user changes are applied; progress 50 sets a width of 13.
            if (paintView != null && b) {
                paintView.setStrokeWidth((int) (i * 26 / 100f));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Leaves editing of an existing item: clears currentInfo and dirty, re-enables strip touch and
     * keeps the adapter's checked position.
     */
    public final void cancelEdit() {
        clearEditState();
        deleteButton.setEnabled(false);
        addButton.setText(R.string.add_graffiti);
        adapter.addAll(graffitiList, adapter.getCheckedPosition());
    }

    public SeekBar.OnSeekBarChangeListener alphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Runs for every change, whether it came from the user or from code.
            setAlphaPercent(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Moves only the cursor, time label and list; the host is not seeked.
     */
    private void seekToTime(int progress) {
        updateCursorPosition(progress, false);
    }

    /**
     * Switches to list mode: hides the drawing panel and stops drawing. The confirm button stays
     * hidden when hideMenu is set.
     */
    private void showAddControls() {
        stickerAddLayout.setVisibility(View.VISIBLE);
        subtitleColorLayout.setVisibility(View.GONE);
        paintView.setCanDraw(false);
        paintView.setVisibility(View.GONE);

        if (hideMenu) {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        }
    }

    public final boolean isColorLayoutVisible() {
        return subtitleColorLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Progress is the transparency percent, so 10 gives an alpha of 0.9 and 100 gives 0.
     */
    private void setAlphaPercent(int progress) {
        alphaPercentView.setText(progress + "%");
        float mAlpha = 1 - progress / 100f;//alpha值
        paintView.setAlpha(mAlpha);
    }

    /**
     * Decides whether a new graffiti may start at the given time, and with alert set shows a toast
     * naming the failed rule. It refuses times inside the start padding, beyond the usable end,
     * and inside a tail of min(end / 20, 500) ms before that end.
     */
    private boolean checkAddAvailable(final int time, boolean alert) {
        // Negative times count as 0, so with any positive start padding they fail the first check.
        int tick = Math.max(time, 0);
        int startPadding = EditorSession.getInstance().getStartPadding();
        if (tick < startPadding) {
            if (alert) {
                showToast(R.string.addgraffiti_video_head_failed);
            }
            return false;
        }
        int endPadding = EditorSession.getInstance().getEndPadding();
        // Length of the usable span: 10 ms short of the duration, minus both paddings. With
        // duration 20000, start padding 1000 and end padding 500, end is 18490, so the upper
        // bound for a new start time is 19490.
        int end = host.getDuration() - 10 - endPadding - startPadding;
        if (tick > startPadding + end) {
            if (alert) {
                showToast(R.string.addgraffiti_video_end_failed);
            }
            return false;
        }
        // With the figures above, end / 20 is 924, so the tail is 500 ms and any start above 18990
        // is refused with the between message.
        if (tick > startPadding + end - Math.min(end / 20, 500)) {
            if (alert) {
                showToast(R.string.addgraffiti_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * gone becomes hideMenu and smallFunction becomes showPlayer; onCreateView reads both keys.
     */
    public static GraffitiFragment newInstance(boolean gone, boolean smallFunction) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Small_function", smallFunction);
        bundle.putBoolean("param_gone_bottom_menu", gone);
        GraffitiFragment fragment = new GraffitiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement PreviewHost and MusicEditor, and the activity must implement
        // SceneHost. Otherwise these casts throw ClassCastException.
        host = (PreviewHost) context;
        activityListener = (SceneHost) getActivity();
        editor = ((MusicEditor) context).getVolumeController();
        // Edits to graffitiList go into whatever list the controller returned, which is why the
        // copies below are needed to undo them.
        graffitiList = editor.getGraffitiList();
        if (graffitiList == null) {
            graffitiList = new ArrayList<>();
        }

        // Copies are only taken for a non-empty list.
        if (graffitiList.size() > 0) {
            backupList = new ArrayList<>();

            for (GraffitiInfo info : graffitiList) {
                backupList.add(info.copy());
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // Reads the arguments, binds and sets up the views, registers the playback listener and
        // fills the list. onViewCreated must follow it, since it uses these views.
        timelineScrolled = false;
        hideMenu = getArguments() != null && getArguments().getBoolean("param_gone_bottom_menu");
        showPlayer = getArguments() != null && getArguments().getBoolean("Small_function");
        rootView = inflater.inflate(R.layout.vepub_fragment_graffiti, container, false);

        timeLayout = (LinearLayout) findViewById(R.id.llTime);
        addProgressView = (TextView) findViewById(R.id.tvAddProgress);
        fastStartButton = (ImageView) findViewById(R.id.btn_fast_start);
        fastEndButton = (ImageView) findViewById(R.id.btn_fast_end);
        totalDurationView = (TextView) findViewById(R.id.tv_total_duration);
        playerStateView = (ImageView) findViewById(R.id.ivPlayerState);

        timeline = (TimelineHorizontalScrollView) findViewById(R.id.priview_subtitle_line);
        sublineView = (ThumbNailLines) findViewById(R.id.subline_view);
        sublineView.setEnableAnim(false);
        sublineView.setCantouch(true);

        sublineView.setEnableRepeat(true);
        sublineView.setMoveItem(true);
        sublineView.setNeedOverall(true);
        sublineView.setSceneList(activityListener.getSceneList());
        if (showPlayer) {
            sublineView.enablePlayMode();
            playerStateView.setVisibility(View.VISIBLE);
        }
        selectedId = -1;

        wordHintView = findViewById(R.id.word_hint_view);

        titleView = (TextView) findViewById(R.id.tvTitle);
        tmpBarLayout = (RelativeLayout) findViewById(R.id.tmpBar);
        titleView.setText("");
        // Prepared here only if setPaintView has already been called; 13 is the default stroke,
        // matching progress 50.
        if (paintView != null) {
            paintView.setStrokeWidth(13);
            paintView.setVisibility(View.VISIBLE);
            paintView.setCanDraw(true);
        }
        stickerAddLayout = findViewById(R.id.sticker_add_layout);
        subtitleColorLayout = findViewById(R.id.subtitle_color_layout);


        host.registerPlaybackListener(playerListener);
        addButton = (Button) findViewById(R.id.btn_add_item);
        findViewById(R.id.btn_edit_item).setVisibility(View.GONE);
        findViewById(R.id.btn_copy_item).setEnabled(false);
        deleteButton = findViewById(R.id.btn_del_item);
        colorPicker = (ColorDragScrollView) findViewById(R.id.scrollColorPicker);
        addButton.setText(R.string.add_graffiti);
        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_graffiti);
        // setCompoundDrawables draws with the bounds as they are, so the icon needs bounds set
        // first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        addButton.setCompoundDrawables(null, icon, null, null);
        showAddControls();

        // No drawing is pending when the view is first made.
        hasPendingGraffiti = false;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GraffitiAdapter(getContext());
        adapter.setOnItemClickListener((ItemClickListener<GraffitiInfo>) this::onItemClick);
        recyclerView.setAdapter(adapter);
        // List picks go through onPositionSelected, which seeks the host.
        scrollHelper = new TimelineTouchHelper(recyclerView, layoutManager, adapter, this::onPositionSelected);
        scrollHelper.attach();

        refreshList();
        sublineView.setScrollView(timeline);
        totalDurationView.setText(PlaybackTimeFormatter.formatTime(host.getDuration(), true, true));
        fastStartButton.setOnClickListener(this::onFastStartClick);
        fastEndButton.setOnClickListener(this::onFastEndClick);

        findViewById(R.id.btnCancel).setOnClickListener(this::onResetStyle);
        findViewById(R.id.btnSure).setOnClickListener(this::onConfirmClick);
        return rootView;
    }

    @Override
    public int onBackPressed() {
        if (pendingExit && TimeUtils.isSame(backupList, graffitiList)) {
            discardEdit();

            editor.setGraffitiList(backupList);
            host.onBack();
            return super.onBackPressed();
        }

        if (isColorLayoutVisible()) {

            // Drops the open drawing and returns to the list at the current playback position.
            discardEdit();
            refreshList();
            selectedId = -1;

            refreshPosition(host.getCurrentPosition());
            return -1;
        } else {
            if (!TimeUtils.isSame(backupList, graffitiList)) {
                showCancelDialog();
                return -1;
            }
            editor.setGraffitiList(backupList);
            host.onBack();
            return super.onBackPressed();
        }
    }

    /**
     * 视图创建
     *
     * @param view               布局View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: totalDuration must be set before initThumbnail and timeToPixels divide by
        // it. wordAdd is posted so the strip is filled after layout, and initSubtitleControls
        // needs paintView.
        totalDuration = host.getDuration();
        initialPosition = host.getCurrentPosition();
        initThumbnail();
        timeline.setPreScrollX(timeToPixels(initialPosition));
        updateCursorPosition(initialPosition, false);
        timeline.post(this::wordAdd);
        initSubtitleControls();
        pendingExit = false;
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration made in onCreateView and initSubtitleControls, so callbacks
        // stop reaching a destroyed view.
        scrollHelper.detach();
        timeline.removeScrollListener(dragListener);
        timeline.setViewTouchListener(null);
        host.unregisterPlaybackListener(playerListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sublineView != null) {
            sublineView.release(true);
        }
    }

    /**
     * Null-checked, unlike showPlayIcon, so it can run before the views exist.
     */
    public void resetPlayIcon() {
        if (playerStateView != null) {
            playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
        }
    }

    /**
     * Converts milliseconds to strip pixels with the ratio getThumbWidth() / totalDuration, which
     * is worked out first; totalDuration must be non-zero.
     */
    private int timeToPixels(long time) {
        return (int) (time * (sublineView.getThumbWidth() / (totalDuration)));
    }

    public void syncPlayback(boolean playing) {
        // Called with true, it matches the icon to the host's real state; false does nothing.
        if (playing) {
            if (host.isPlaying()) {
                startPlayback();
            } else {
                pausePlayback();
            }
        }

    }

    /**
     * Moves the selection, the timeline scroll and the cursor to the given time.
     */
    private void refreshPosition(int targetPosition) {
        refreshAtCurrent(targetPosition);
        updateSelectedPosition(targetPosition, false);
    }


    public void setCaptionListener(CaptionListener captionListener) {
        this.captionListener = captionListener;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    private void initThumbnail() {
        // The strip gets half the display width as padding.
        int scrollPadding = CoreUtils.getMetrics().widthPixels / 2;
        initThumbNail(scrollPadding, sublineView, totalDuration, timeline);
    }

    private void showPlayIcon() {
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Callers treat a negative result as not found.
     */
    private int findIndex(int id) {
        return TimeUtils.findIndex(graffitiList, id);
    }

    public final void resetAddState() {
        addButton.setText(R.string.add_graffiti);
        deleteButton.setEnabled(false);
    }

    /**
     * Rebuilds the strip from the list, one SubInfo per graffiti with its timeline range and id,
     * and lists them with nothing checked.
     */
    public final void syncSubtitles() {
        ArrayList<SubInfo> infoArray = new ArrayList<>();
        int size = graffitiList.size();
        for (int i = 0; i < size; i++) {
            GraffitiInfo subInfo = graffitiList.get(i);
            SubInfo info = new SubInfo(subInfo.getTimelineFrom(), subInfo.getTimelineTo(),
                    subInfo.getId());
            infoArray.add(info);
        }
        sublineView.setSubInfoList(infoArray);
        adapter.addAll(graffitiList, -1);
    }

    private void startPlayback() {
        host.start();
        playerStateView.setImageResource(R.drawable.vepub_edit_music_pause);
    }

    public void pausePlayback() {
        host.pause();
        resetPlayIcon();
    }

    /**
     * Enables the add button for the time, then picks the graffiti under it, using index as a
     * hint. The highlight changes only when the id differs from selectedId. Delete is enabled
     * while something is under the cursor.
     */
    private void showInfoAt(int tick, int index) {
        if (!isAdded()) {
            return;
        }
        addButton.setEnabled(canAddAt(tick));

        // While a range is dragged or a drawing is open, the selection stays as it is.
        if (seeking || addButton.getText().toString().equals(getString(R.string.complete))) {
            return;
        }

        GraffitiInfo mNewItem = (GraffitiInfo) TimeUtils.findItemAt(graffitiList, tick,
                index);
        if (mNewItem != null) {
            if (mNewItem.getId() != selectedId) {
                adapter.setCheckedItem(mNewItem);
                sublineView.selectSubInfo(mNewItem.getId());
                sublineView.selectSubInfo(mNewItem.getId());
                selectedId = mNewItem.getId();
            }
            deleteButton.setEnabled(true);
        } else {
            resetSelection();
        }
    }

    /**
     * Clears the highlight in the strip, the adapter and selectedId, and disables delete.
     */
    private void resetSelection() {
        selectedId = -1;
        sublineView.clearCurrent();
        adapter.setChecked(-1);
        deleteButton.setEnabled(false);
    }

    /**
     * Uses the highlighted item's index as the hint for showInfoAt.
     */
    private void refreshAtCurrent(int position) {
        int info = findIndex(selectedId);
        showInfoAt(position, info);
    }

    /**
     * Negative times count as 0. The list scrolls only when the adapter position changes and the
     * change did not come from the list itself.
     */
    private void updateCursorPosition(int tick, boolean fromUser) {
        int time = tick < 0 ? 0 : tick;
        updateTimeLabel(time);
        sublineView.setDuration(time);
        int mIndex = adapter.getPositionAt(time);
        if (mIndex != lastIndex) {
            if (!fromUser) {
                scrollToPosition(mIndex, recyclerView);
            }
            lastIndex = mIndex;
        }
    }


    /**
     * While a drawing is pending, its strip range is stretched to the time; one made for 4000 to
     * 7000 shows 4000 to 5500 at a time of 5500.
     */
    private void updateSelectedPosition(int tick,
            boolean fromUser) {
        if (hasPendingGraffiti && currentInfo != null) {
            sublineView.updateSubInfoRange(currentInfo.getId(), currentInfo.getTimelineFrom(), tick);
        }
        int px = timeToPixels(tick);

        scrollToTime(px);
        updateCursorPosition(tick, fromUser);
    }

    private void scrollToTime(int px) {

        timeline.appScrollTo(px, false);

    }

    /**
     * Any label other than add_graffiti passes; otherwise checkAddAvailable decides, without a
     * toast.
     */
    private boolean canAddAt(int time) {
        return !getString(R.string.add_graffiti).equals(addButton.getText().toString().trim()) || checkAddAvailable(time, false);
    }

    private void updateTimeLabel(int time) {
        addProgressView.setText(PlaybackTimeFormatter.formatTime(time, true, true));
        // The list is shown only when more than one graffiti covers the time.
        if (adapter.getCountAt(time) > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by commitGraffiti and editInfo. While it is set, the next add or confirm first calls
     * cancelEdit.
     */
    public boolean dirty = false;

    /**
     * Drops the pending drawing, which is not in graffitiList, from the strip and the preview,
     * then unlocks the host menu. currentInfo must not be null.
     */
    public final void cancelCreate() {
        pausePlayback();
        sublineView.resetTouch();
        sublineView.removeSubInfo(currentInfo.getId());
        hasPendingGraffiti = false;
        captionListener.onCaptionRemoved(currentInfo.getLiteObject());
        currentInfo = null;
        resetAddState();
        refreshList();
        if (menuController != null) {
            menuController.setMenuEnabled(true);
        }
    }

    public void requestExit() {
        pendingExit = true;
    }

    /**
     * Drops the open drawing and returns to list mode without telling captionListener.
     */
    public final void discardEdit() {
        currentInfo = null;
        hasPendingGraffiti = false;
        paintView.clear();
        showAddControls();
        if (menuController != null) {
            menuController.setMenuEnabled(true);
        }
    }

    public final void clearEditState() {
        dirty = false;
        enableSublineTouch();
        sublineView.clearCurrent();
        currentInfo = null;

    }

    public final void enableSublineTouch() {
        sublineView.setCantouch(true);
    }

    /**
     * Removes every current graffiti object from the editor, then re-applies each backup object,
     * so objects in both lists end up present. It then restores the list, reports 1 and leaves.
     */
    public final void onConfirmDiscard(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        for (GraffitiInfo info : graffitiList) {
            host.getEditor().deleteSubtitleObject(info.getLiteObject());
        }

        if (backupList != null) {
            for (GraffitiInfo info : backupList) {
                host.getEditor().updateSubtitleObject(info.getLiteObject());
            }
        }
        editor.setGraffitiList(backupList);
        if (finishListener != null) {
            finishListener.onResult(1);
        }
        host.onBack();
    }

    /**
     * Negative button of the cancel dialog; it only lets the dialog close.
     */
    public static void doNothing(DialogInterface dialogInterface, int which) {
    }

    public final void showCancelDialog() {
        DialogUtils.createAlertDialog(getActivity(),
                mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                GraffitiFragment::doNothing,
                mContext.getString(R.string.sure),
                this::onConfirmDiscard,
                false,
                null).show();

    }

    public void setFinishListener(EditResultCallback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * The adapter is refreshed only when the strip exists.
     */
    public void refreshThumbLines() {
        if (sublineView != null) {
            sublineView.invalidate();
            adapter.addAll(graffitiList, -1);
        }
    }

    /**
     * The title shows only when the list is empty and hideMenu is not set.
     */
    public final void refreshList() {
        if (graffitiList.size() > 0) {
            titleView.setVisibility(View.GONE);
        } else {
            deleteButton.setEnabled(false);
            if (hideMenu) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
        adapter.addAll(graffitiList, -1);

        if (hideMenu) {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends currentInfo at endTime, appends it to the list, notifies the preview, unlocks the menu
     * and marks dirty. currentInfo must not be null.
     */
    public final void commitGraffiti(int endTime) {
        currentInfo.setTimelineTo( endTime);
        graffitiList.add(currentInfo);
        hasPendingGraffiti = false;
        resetAddState();
        refreshList();
        if (captionListener != null) {
            captionListener.onCaptionAdded(currentInfo.getLiteObject());
        }
        currentInfo = null;
        if (menuController != null) {
            menuController.setMenuEnabled(true);
        }
        dirty = true;
    }

    /**
     * Saves the drawing to a temporary PNG before clearing the surface, since clearing first would
     * lose the strokes. It then builds the object from that file, adds its range to the strip and
     * leaves it pending.
     */
    public final void createGraffitiObject(int endTime) {
        String path = FileNameUtils.getTempFilePath("temp_graffiti_", "png");

        paintView.save(path);
        paintView.setCanDraw(false);
        paintView.setVisibility(View.GONE);

        paintView.clear();
        currentInfo.setTimelineTo(endTime);
        currentInfo.setPath(path);
        currentInfo.createObject();
        captionListener.onCaptionAdded(currentInfo.getLiteObject());

        sublineView.addSubInfo(currentInfo.getTimelineFrom(), currentInfo
                .getTimelineTo(), "", currentInfo.getId());
        sublineView.selectSubInfo(currentInfo.getId());
        hasPendingGraffiti = true;
        deleteButton.setEnabled(true);

    }

    /**
     * Acts on the button label: add_graffiti locks the host menu and opens drawing mode, and
     * complete commits the open drawing at the current position.
     */
    public final void onAddButtonClick(View v) {
        pausePlayback();
        String to = addButton.getText().toString();
        if (to.equals(getString(R.string.add_graffiti))) {
            selectedId = -1;
            if (dirty) {
                cancelEdit();
            }
            if (menuController != null) {
                menuController.setMenuEnabled(false);
            }
            enterAddMode();
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (to.equals(getString(R.string.complete))) {
            commitGraffiti(host.getCurrentPosition());
            tmpBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens drawing mode with a cleared red surface. If the current time fails checkAddAvailable,
     * a toast is shown and list mode stays.
     */
    public final void enterAddMode() {
        findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        findViewById(R.id.tmpBar).setVisibility(View.VISIBLE);

        if (!checkAddAvailable(host.getCurrentPosition(), true)) {
            showAddControls();
            return;
        }
        dirty = false;
        adapter.setChecked(-1);
        titleView.setVisibility(View.VISIBLE);
        sublineView.clearCurrent();
        subtitleColorLayout.setVisibility(View.VISIBLE);
        stickerAddLayout.setVisibility(View.GONE);
        colorPicker.setColor(Color.RED);
        paintView.clear();
        paintView.setVisibility(View.VISIBLE);
        paintView.setCanDraw(true);
        paintView.setPaintColor(Color.RED);
    }

    public final void onAddClick(View v) {
        toggleAddGraffiti();
    }

    public final void onConfirmClick(View view) {
        toggleAddGraffiti();
    }

    /**
     * Confirm in drawing mode. An empty surface goes back to the list, while strokes become a
     * graffiti starting now, created and committed at once. In list mode the list is saved and the
     * screen is left.
     */
    public void toggleAddGraffiti() {

        pausePlayback();
        if (isColorLayoutVisible()) {
            if (paintView.isEmpty()) {
                if (dirty) {
                    cancelEdit();
                }
                showAddControls();
                addButton.setEnabled(true);
                if (menuController != null) {
                    menuController.setMenuEnabled(true);
                }
                showInfoAt(host.getCurrentPosition(), -1);
            } else {
                int startTime = host.getCurrentPosition();
                int maxTime = startTime + 3000;
                if (!checkAddAvailable(startTime, true)) {
                    return;
                }
                showAddControls();
                // New graffiti last 3000 ms, cut at the duration; a start of 5000 ends at 8000,
                // and with a duration of 20000 a start of 18000 ends at 20000.
                final int endTime = Math.min(maxTime, host.getDuration());
                GraffitiInfo info = new GraffitiInfo(startTime, endTime);
                currentInfo = info;
                createGraffitiObject(endTime);
                commitGraffiti(endTime);
                tmpBarLayout.setVisibility(View.VISIBLE);
                // Probes 10 ms past the start so the cursor falls inside the new range and selects
                // it.
                refreshAtCurrent(startTime + 10);
            }
        } else {
            if (dirty) {
                cancelEdit();
            }
            saveAndFinish();
        }
    }

    /**
     * Writes the current list to the editor and hands control back to the host.
     */
    private void saveAndFinish() {
        dirty = false;
        editor.setGraffitiList(graffitiList);
        host.onSure();
    }

    public final void onResetStyle(View view) {
        // Restores the defaults, alpha 10, stroke progress 50 and width 13, then acts like back,
        // which in drawing mode drops the drawing.
        alphaSeekBar.setProgress(10);
        setAlphaPercent(10);
        strokeSeekBar.setProgress(50);
        paintView.setStrokeWidth(13);
        onBackPressed();
    }

    public final void onColorChanged(int color, int index) {
        paintView.setPaintColor(color);
    }

    public final void onColorDefaultClick(View view) {
        paintView.reset();
    }

    public final void onFastStartClick(View v) {
        if (host.isPlaying()) {
            pausePlayback();
        }

        // Jumps to 50 ms rather than 0; only the scroll and cursor move, the host is not seeked.
        scrollToTime(timeToPixels(50));
        seekToTime(50);
    }

    public final void onFastEndClick(View v) {
        if (host.isPlaying()) {
            pausePlayback();
        }

        scrollToTime(timeToPixels(totalDuration - 50));
        seekToTime(totalDuration - 50);
    }

    /**
     * Posted from onViewCreated so the strip is filled after layout.
     */
    public final void wordAdd() {
        wordHintView.setVisibility(View.GONE);

        syncSubtitles();
        selectedId = -1;
    }

    /**
     * Deletes the graffiti checked in the adapter. Failing that, it cancels a pending drawing, or
     * else deletes the graffiti under the cursor, then tells the preview and refreshes the
     * position.
     */
    public final void onDeleteClick(View v) {
        int selectedIndex = adapter.getSelectedIndex();
        addButton.setText(R.string.add_graffiti);
        if (selectedIndex >= 0) {
            GraffitiInfo mOpenGlObject = graffitiList.remove(selectedIndex);
            if (mOpenGlObject != null) {
                sublineView.removeSubInfo(mOpenGlObject.getId());
                refreshList();
                deleteButton.setEnabled(false);
                if (captionListener != null) {
                    captionListener.onCaptionRemoved(mOpenGlObject.getLiteObject());
                }
                int currentTime = host.getCurrentPosition();
                refreshPosition(currentTime);
            }
        } else {
            if (hasPendingGraffiti) {
                cancelCreate();
            } else {
                int currentTime = host.getCurrentPosition();
                GraffitiInfo mOpenGlObject = (GraffitiInfo) TimeUtils.findItemAt(graffitiList,
                        currentTime, -1);
                if (mOpenGlObject != null) {
                    graffitiList.remove(mOpenGlObject);
                    sublineView.removeSubInfo(mOpenGlObject.getId());
                    refreshList();
                    deleteButton.setEnabled(false);
                    if (captionListener != null) {
                        captionListener.onCaptionRemoved(mOpenGlObject.getLiteObject());
                    }

                    refreshPosition(currentTime);
                }
            }
        }
    }

    /**
     * Called by scrollHelper; fromUser is true so the list is not scrolled back to the position it
     * just reported.
     */
    public final void onPositionSelected(int time) {
        if (host != null) {
            host.seekTo(time);
        }
        updateSelectedPosition(time, true);
    }

    public final void onItemClick(int position, GraffitiInfo info) {
        editInfo(info);
    }

    /**
     * Highlights the clicked graffiti for editing and moves the cursor inside its range, 30 ms
     * from each edge. For a range of 4000 to 9000, a time of 2000 goes to 4030, 9500 goes to 8970,
     * and 6000 stays. On ranges shorter than 60 ms the first branch wins.
     */
    public final void editInfo(GraffitiInfo info) {
        if (host.isPlaying()) {
            pausePlayback();
        }
        selectedId = info.getId();
        int currentTime = host.getCurrentPosition();

        int targetTime;
        if (info.getStart() + edgeMarginMs > currentTime) {
            targetTime = info.getStart() + edgeMarginMs;
        } else if (info.getEnd() - edgeMarginMs >= currentTime) {
            targetTime = currentTime;
        } else {
            targetTime = info.getEnd() - edgeMarginMs;
        }
        if (currentTime != targetTime) {
            host.seekTo(targetTime);
        }

        refreshPosition(targetTime);

        currentInfo = info;
        dirty = true;
        sublineView.selectSubInfo(info.getId());
        deleteButton.setEnabled(true);
    }

}
