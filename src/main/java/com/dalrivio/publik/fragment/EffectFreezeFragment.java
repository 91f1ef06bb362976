/*
 * Drives an effect-editing screen in which a picked effect item is previewed at the playhead and,
 * on confirmation, either inserted as a freeze segment that lengthens the video or recorded as a
 * timed range. Playback position flows from the host player into updatePosition and
 * updateTimeline, which scroll the timeline, refresh the time label and reselect the effect under
 * the playhead through applySelectionAt. Timeline scrolls and touches flow the other way into
 * player.seekTo. The lists editRanges and effectInfos mirror each other, while timelineEffects
 * feeds both the thumbnail strip and the effect list. A Handler defers loading, sorting, preview
 * stop, post-delete reset and scene refresh, and onAttach must run before onCreateView because the
 * views read the player it stores.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorHost;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.EffectItem;
import unnamed.EffectLoader;
import unnamed.EffectManager;
import unnamed.EffectRange;
import unnamed.EffectRepository;
import unnamed.ItemClickListener;
import unnamed.PlayerController;
import unnamed.PlayStateListener;
import unnamed.PreviewController;
import unnamed.SceneHost;
import unnamed.SeekBarListener;
import unnamed.ThumbListener;
import unnamed.TimelineTouchHelper;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.DialogUtils;

/**
 * 特效滤镜
 */
public class EffectFreezeFragment extends BaseFragment {
    /**
     * Supplies the scene list drawn on the thumbnail strip; assigned from the activity in onAttach
     * and read again on every scene refresh message.
     */
    public SceneHost host;

    public ThumbNailLines thumbNailLines;
    public ExtButton addItemButton, deleteItemButton, editItemButton;
    public LinearLayout menuLayout, timeLayout, addLayout;
    public RelativeLayout tmpBarLayout;
    public RecyclerView effectRecycler;
    public ParallaxRecyclerView parallaxList;
    public EffectsAdapter effectsAdapter;
    public TimelineHorizontalScrollView timeline;
    public EffectsDataAdapter dataAdapter;

    public TextView addProgressView, totalDurationView, titleView;
    /**
     * Holds the string read in onAttach; previewEffect and onSureClick act only on items whose
     * effect type differs from it.
     */
    public String timeFormatString = null;
    /**
     * When positive, a scroll that ends without the user seeks here instead of the clamped
     * progress, and it is reset to 0 so it applies only once.
     */
    public int pendingOffset = 0;
    /**
     * 空态显示
     */
    public boolean emptyCheckEnabled = true;
    /**
     * Picks EMPTY over DEFAULT mode when updateRunnable runs; set in initPlayer from whether any
     * effect exists, and cleared by checkAddable whenever a position is refused.
     */
    public boolean showEmptyHint = false;
    /**
     * The delete button passes this value to deleteEffectAt as an adapter index; -1 means nothing
     * is selected.
     */
    public int selectedIndex = -1; // 记录被选中的特效序号

    /**
     * Timeline length in milliseconds used for pixel conversion; taken from the player, raised by
     * each accepted freeze and lowered by each removed one.
     */
    public int totalDuration;

    /**
     * Non-null while a range is open; together with insertMode it makes updateTimeline stretch the
     * strip item to the playhead and confirmRange write the end back.
     */
    public EffectRange editingRange; // 记录用户编辑的区间

    public TimelineTouchHelper touchHelper;
    public String paramUrl;

    public String paramTypeUrl;

    public ImageView fastEndButton, fastStartButton, playStateView;

    /**
     * The effect item picked in the data list and waiting for confirmation; while it is null the
     * confirm button only shows a hint.
     */
    public EffectItem pendingEffect;

    /**
     * Kept parallel to effectInfos: rebuildEffectInfos turns each range into one EffectInfo in the
     * same order, so an index found in one list is valid in the other.
     */
    @Deprecated
    public ArrayList<EffectRange> editRanges = new ArrayList<>();
    /**
     * Freeze effects currently in the video, timed in seconds; they build the strip items and the
     * effect list, and their times shift when a freeze is added or removed.
     */
    public ArrayList<EffectInfo> timelineEffects = new ArrayList<>();
    /**
     * Snapshot compared by isSameList to detect unsaved changes and restored by confirmEditExit
     * when the add panel is cancelled.
     */
    public ArrayList<EffectInfo> originalEffects = new ArrayList<>();

    public Handler handler;

    /**
     * Set true on playback completion and false on prepare or progress; while true, confirmRange
     * takes the full duration as the end of an inserted range.
     */
    public boolean seeking = false;
    /**
     * Playhead in milliseconds at which a picked effect is previewed and added; previewEffect
     * captures the player position only while this is 0 and otherwise seeks back to it.
     */
    public int seekPosition;
    /**
     * hashCode of the EffectInfo currently highlighted, -1 when none; applySelectionAt compares
     * against it so the same item is not reselected on every position update.
     */
    public int selectedHash = -1;
    /**
     * True while an item on the strip is being dragged, so applySelectionAt ignores position
     * updates until the touch is released.
     */
    public boolean selectionLocked = false;
    /**
     * Last adapter page reached by updateDisplayTime; the effect list scrolls only when the page
     * for the current time differs from it.
     */
    public int lastPageIndex;

    public PreviewController previewController;

    @Deprecated
    public ArrayList<EffectInfo> effectInfos;

    /**
     * 插入编辑的状态
     */
    public boolean insertMode = false;
    /**
     * Marks a change of video length from adding or removing a freeze; the next onPrepared
     * rebuilds the timeline once and clears it.
     */
    public boolean changePending = false;
    public EditorHost editorHost;
    /**
     * Items received from the loader through the load message, later handed to the data adapter
     * after buildSortedEffects.
     */
    public ArrayList<EffectItem> dataList;
    public EffectLoader dataLoader;

    public PreviewHost player;

    /**
     * Posted from onViewCreated: rebuilds the strip, reads the player position, clears the
     * selection hash and chooses the starting mode.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSubtitles();
            seekPosition = player.getCurrentPosition();
            // Clearing the hash first makes updatePosition reselect whatever effect lies under the
            // playhead instead of treating it as already selected.
            selectedHash = -1;
            updatePosition(seekPosition);
            if (showEmptyHint) {
                setEditMode(EditMode_EMPTY);
            } else {
                setEditMode(EditMode_DEFAULT);
            }
        }
    };

    /**
     * Message codes are consecutive from this base and handled in handleMessage; every sender
     * removes pending copies of its code first, so only the latest one is delivered.
     */
    public final int msgLoadEffects = 1565;
    public final int msgSortedEffects = msgLoadEffects + 1;
    public final int msgPreviewEnd = msgSortedEffects + 1;
    public final int msgRemoveEffect = msgPreviewEnd + 1;
    public final int msgRefreshScene = msgRemoveEffect + 1;
    /**
     * Gate for onScrollSeek: seeks coming from the effect list reach the player only while this is
     * true; starting playback clears it and pausing sets it.
     */
    public boolean paused = true;

    /**
     * Modes for setEditMode: DEFAULT shows the add action, RANDOM an existing selection with
     * delete enabled, EMPTY the add panel, INSERT the menu with the top bar invisible.
     */
    private static final int EditMode_DEFAULT = 0;
    private static final int EditMode_RANDOM = 1;
    private static final int EditMode_EMPTY = 2;
    private static final int EditMode_INSERT = 3;

    /**
     * deleteEffectAt calls this without checking it, so it must be set before any delete;
     * addFreezeEffect checks it and treats a missing callback as a refusal.
     */
    public EffectCallback effectCallback;

    /**
     * Packs the options into the argument bundle; onAttach reads the two URL keys back, trimming
     * the type URL and turning an empty one into null.
     */
    public static EffectFreezeFragment newInstance(String paramTypeUrl, String paramUrl, boolean goneBottomMenu, boolean smallFunction) {
        Bundle args = new Bundle();
        args.putString("param_type_url", paramTypeUrl);
        args.putString("param_url", paramUrl);
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        args.putBoolean("Small_function", smallFunction);
        EffectFreezeFragment fragment = new EffectFreezeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        // The context must implement EditorHost and the activity SceneHost, or the casts throw.
        // player is set only when the activity implements PreviewHost.
        editorHost = (EditorHost) context;
        host = (SceneHost) getActivity();
        if (getActivity() instanceof PreviewHost) {
            player = (PreviewHost) getActivity();
        }

        // getArguments must not be null here, so the fragment has to be created through
        // newInstance or given the same arguments.
        Bundle args = getArguments();
        paramTypeUrl = args.getString("param_type_url");
        paramTypeUrl = TextUtils.isEmpty(paramTypeUrl) ? null : paramTypeUrl.trim();
        paramUrl = args.getString("param_url");
        timeFormatString = getString(R.string.effcet_time);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Resetting userSeeking makes the timeline listener read the player position rather than
        // the scroll progress until the first scroll ends.
        userSeeking = false;
        selectedHash = 0;
        pendingEffect = null;
        rootView = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        fragmentTag = "EffectFreezeFragment";
        // initView has to come before initPlayer, which uses the views, strip and timeline that
        // initView binds and wires.
        initView();
        initPlayer();
        hideEmptyHint();
        if (smallFunction) {
            playStateView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled first; removing the runnable before posting keeps a single pending
        // run.
        refreshEffects();
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops player callbacks from reaching views that are being torn down;
        // the final removeCallbacksAndMessages(null) then drops every pending message.
        player.unregisterPlaybackListener(seekListener);
        super.onDestroyView();
        handler.removeCallbacks(updateRunnable);
        if (touchHelper != null) {
            touchHelper.detach();
        }
        timeline.removeScrollListener(timelineListener);
        timeline.setViewTouchListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The strip is released once and the field nulled, so a repeated call finds null and does
        // nothing.
        ThumbNailLines lines = thumbNailLines;
        if (lines != null) {
            lines.release(true);
            thumbNailLines = null;
        }
    }

    /**
     * Sizes the strip for the current duration, padding it on both sides by half the screen width
     * less one selection handle; with a 1080 px screen and 30 px handles each margin is 540 - 30 =
     * 510 px.
     */
    private void setupTimeline() {
        int halfScreenWidth = CoreUtils.getMetrics().widthPixels / 2;
        timeline.setHalfParentWidth(halfScreenWidth);
        // A player duration of 0 keeps the earlier totalDuration instead of sizing the strip to
        // nothing.
        totalDuration = player.getDuration() == 0 ? totalDuration : player.getDuration();
        int[] size = thumbNailLines.computeSize(totalDuration, halfScreenWidth);
        // computeSize returns width then height; the scrollable line excludes both handles, so a
        // 2000 px strip with 30 px handles gives a 1940 px line.
        timeline.setLineWidth(size[0] - thumbNailLines.getSelectedBmpWidth() * 2);
        timeline.setDuration(totalDuration);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size[0], size[1]);
        int ps = halfScreenWidth - thumbNailLines.getSelectedBmpWidth();
        layoutParams.setMargins(ps, 0, ps, 0);
        thumbNailLines.setLayoutParams(layoutParams);
        thumbNailLines.setSceneList(host.getSceneList());
        // The strip reports back to the activity only when the activity implements
        // PlayerController.
        if (getActivity() instanceof PlayerController) {
            thumbNailLines.setCallBack((PlayerController) getActivity());
        }
        if (smallFunction) {
            thumbNailLines.loadSceneThumbs();
        }
    }

    private void initView() {
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        tmpBarLayout = (RelativeLayout) findViewById(R.id.tmpBar);
        effectRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The same string resource titles both the title bar and the effect panel.
        int titleRes = R.string.dingge;
        titleView.setText(titleRes);
        ((TextView) findViewById(R.id.tvEffectTitle)).setText(titleRes);
        addProgressView = (TextView) findViewById(R.id.tvAddProgress);
        timeLayout = (LinearLayout) findViewById(R.id.llTime);
        totalDurationView = (TextView) findViewById(R.id.tv_total_duration);
        fastStartButton = (ImageView) findViewById(R.id.btn_fast_start);
        fastEndButton = (ImageView) findViewById(R.id.btn_fast_end);
        timeline = (TimelineHorizontalScrollView) findViewById(R.id.priview_subtitle_line);
        thumbNailLines = (ThumbNailLines) findViewById(R.id.subline_view);
        thumbNailLines.setMoveItem(false);
        playStateView = (ImageView) findViewById(R.id.ivPlayerState);
        editItemButton = (ExtButton) findViewById(R.id.btn_edit_item);
        addItemButton = (ExtButton) findViewById(R.id.btn_add_item);
        deleteItemButton = (ExtButton) findViewById(R.id.btn_del_item);
        // The sort row is hidden on this screen in every case.
        findViewById(R.id.rv_sort).setVisibility(View.GONE);
        parallaxList = (ParallaxRecyclerView) findViewById(R.id.rv_data);
        timeline.addScrollListener(timelineListener);
        timeline.setViewTouchListener(touchListener);
        thumbNailLines.setScrollView(timeline);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setNeedOverall(true);
        // Tracks one drag on the strip: onItemMove records the item id and new bounds while the
        // player follows the scroll, and onTouchUp writes those bounds into the matching range,
        // pushes rebuilt effects to the editor and refreshes the selection.
        thumbNailLines.setSubtitleThumbNailListener(new ThumbListener() {
            // start and end are the dragged item's bounds in milliseconds, lastStart the previous
            // start used to choose the direction arrow, and itemId the dragged item's id.
            public int start;
            public int end;
            public int lastStart;
            public int itemId;
            public boolean dragging;
            public boolean touching = false;

            @Override
            public void onTouchDown() {
                pausePlayback();
            }

            @Override
            public void onTouchUp() {
                timeLayout.setVisibility(View.VISIBLE);
                selectionLocked = false;
                // Only a move flagged as dragging seeks the player to the final scroll position
                // and hides the direction arrows.
                if (dragging) {
                    player.seekTo(timeline.getProgress());
                    findViewById(R.id.arrow_left).setVisibility(View.GONE);
                    findViewById(R.id.arrow_right).setVisibility(View.GONE);
                }
                selectionLocked = false;
                // itemId was reset to 0 at the previous release, so a touch without any move looks
                // up id 0.
                int index = indexOfNId(itemId);
                int currentPosition = player.getCurrentPosition();
                // The matching range takes the new bounds in seconds and effectInfos is rebuilt
                // and sent to the editor; with the range moved to 2.0–4.0 s and the playhead at
                // 5000 ms, 5.0 > 4.0 so index becomes -1 and the selection is cleared.
                if (index >= 0) {
                    EffectRange range = editRanges.get(index);
                    if (range != null) {
                        range.setStart(TimeUtils.toSeconds(start));
                        range.setEnd(TimeUtils.toSeconds(end));
                        editRanges.set(index, range);
                        rebuildEffectInfos(false);
                        editorHost.updateEffects(effectInfos);
                        float position = MiscUtils.ms2s(currentPosition);
                        if (range.getStart() > position || position > range.getEnd()) {
                            index = -1;
                        }
                    }
                }
                updateEffectList(index);
                itemId = 0;
                touching = false;
                // Selection is applied at the position read before the range was updated.
                if (index >= 0) {
                    applySelectionAt(currentPosition, index);
                } else {
                    resetSelection();
                }
            }

            @Override
            public void onItemMove(int id, int newStart, int newEnd) {
                timeLayout.setVisibility(View.GONE);
                lastStart = start;
                start = newStart;
                end = newEnd;
                dragging = false;
                itemId = id;
                if (player != null) {
                    selectionLocked = true;
                    // dragging is set only when getPressedThumb returns neither 1 nor 2; only such
                    // moves seek on release and show the arrows.
                    if (thumbNailLines.getPressedThumb() != 2
                            && thumbNailLines.getPressedThumb() != 1) {
                        dragging = true;
                    }
                    // The player follows the timeline progress on every move, and the time label
                    // and list are updated to match.
                    int progress = timeline.getProgress();
                    player.seekTo(progress);
                    syncDisplayedTime(progress);
                }
                if (dragging) {
                    // A later start than before shows the right arrow, an earlier one the left; an
                    // unchanged start leaves both arrows as they were.
                    int last = lastStart;
                    if (newStart > last) {
                        findViewById(R.id.arrow_left).setVisibility(View.GONE);
                        findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (newStart < last) {
                        findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }
        });
        playStateView.setOnClickListener(this::onPreviewClick);
        editItemButton.setOnClickListener(this::onCancelClick);
        addItemButton.setOnClickListener(this::onAddItemClick);
        deleteItemButton.setOnClickListener(this::onDeleteClick);
        // With hideTitleBar the back button, next button and title are hidden, yet their click
        // listeners are still attached below.
        if (hideTitleBar) {
            findViewById(R.id.btnLeft).setVisibility(View.GONE);
            findViewById(R.id.btnRight).setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        findViewById(R.id.btnLeft).setOnClickListener(this::onBackClick);
        findViewById(R.id.ivEffectCancel).setOnClickListener(this::onCancelButtonClick);
        findViewById(R.id.ivEffectSure).setOnClickListener(this::onSureClick);
        findViewById(R.id.btnRight).setOnClickListener(this::onNextClick);
        // player must be non-null here; onAttach sets it only when the activity implements
        // PreviewHost.
        totalDurationView.setText(PlaybackTimeFormatter.formatTime(player.getDuration(), true, true));
        fastStartButton.setOnClickListener(this::onFastStartClick);
        fastEndButton.setOnClickListener(this::onFastEndClick);
    }


    /**
     * With a player it registers for playback updates, sizes the timeline, creates the handler,
     * resets the edit lists, starts loading effect data and sets up both lists; without one it
     * cancels through previewController, which must already be set.
     */
    private void initPlayer() {
        if (player != null) {
            player.registerPlaybackListener(seekListener);
            totalDuration = player.getDuration();
            setupTimeline();
            // The handler must exist before the loader starts, since onDataLoaded posts its list
            // through it.
            initHandler();
            resetEditLists();
            buildEffectRanges();
            thumbNailLines.setEnableAnim(false);
            dataLoader = new EffectLoader(new EffectLoader.Callback() {
                @Override
                public void onItemsLoaded(List list) {
                }

                @Override
                public void onFailed() {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onSortLoaded(ArrayList<ISortApi> sortObjectsList) {
                    // Only the first category whose type passes isFreezeType is loaded; a null or
                    // empty sort list loads nothing.
                    if (sortObjectsList != null && sortObjectsList.size() > 0) {
                        for (int i = 0; i < sortObjectsList.size(); i++) {
                            ISortApi s = sortObjectsList.get(i);
                            if (EffectsDataAdapter.isFreezeType(s.getType())) {
                                dataLoader.loadData(s.getId(), s.getType());
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onDataLoaded(final List list, final String url) {
                    DialogUtils.dismissLoading();
                    // A pending load message is replaced, so only the newest list reaches
                    // handleMessage, which runs on the handler's thread.
                    if (handler != null) {
                        handler.removeMessages(msgLoadEffects);
                        handler.obtainMessage(msgLoadEffects, list).sendToTarget();
                    }
                }
            }, paramTypeUrl, paramUrl, "specialeffects");
            dataAdapter = new EffectsDataAdapter(getContext());
            parallaxList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            parallaxList.setAdapter(dataAdapter);
            dataAdapter.setFreezeMode(true);
            dataAdapter.setCallback(new EffectsDataAdapter.Callback() {
                @Override
                public VirtualVideo getVirtualVideo() {
                    return editorHost.getVirtualVideo();
                }

                // Tapping the item already picked unchecks it, stops the preview at seekPosition
                // and resumes playback; any other item becomes pendingEffect and is previewed.
                @Override
                public void onItemClick(EffectItem curData) {
                    if (isSelected(curData)) {
                        dataAdapter.clearChecked();
                        previewController.stopPreview(seekPosition);
                        player.start();
                        pendingEffect = null;
                    } else {
                        pendingEffect = curData;
                        previewEffect(curData);
                    }
                }

                @Override
                public int getCurrentPosition() {
                    // Reading the position also stores it in seekPosition, so the adapter moves
                    // the preview start point each time it asks.
                    return seekPosition = player.getCurrentPosition();
                }

                @Override
                public boolean isSelected(EffectItem curData) {
                    // Items match by id, so another instance carrying the same id also counts as
                    // selected.
                    return pendingEffect != null && TextUtils.equals(curData.getId(), pendingEffect.getId());
                }

                @Override
                public VirtualVideoView getPlayer() {
                    return editorHost.getPlayer();
                }
            });
            dataLoader.load();
            effectsAdapter = new EffectsAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            effectRecycler.setLayoutManager(layoutManager);
            effectRecycler.setAdapter(this.effectsAdapter);
            // Scrolling the effect list reports a time through onScrollSeek, which seeks only
            // while paused.
            touchHelper = new TimelineTouchHelper(effectRecycler, layoutManager, effectsAdapter, this::onScrollSeek);
            touchHelper.attach();
            effectsAdapter.setOnItemClickListener((ItemClickListener<EffectInfo>) (position, item) -> {
                selectEffectAt(position, item);
            });
            pausePlayback();
            // The empty hint is wanted only when the check is enabled and neither effectInfos nor
            // timelineEffects holds an entry.
            if (emptyCheckEnabled) {
                if ((effectInfos.size() > 0 || timelineEffects.size() > 0)) {
                    showEmptyHint = false;
                } else {
                    showEmptyHint = true;
                }
            } else {
                showEmptyHint = false;
            }
            // Posted to the timeline's queue so the first sync runs after the current setup has
            // finished.
            timeline.post(() -> {
                syncToPlayer();
            });
        } else {
            previewController.onCancel();
        }

    }

    /**
     * Linear search of effectInfos by the tag's NId; each element's tag must be an EffectsTag or
     * the cast throws, and -1 means no match.
     */
    private int indexOfNId(int nid) {
        for (int i = 0, count = effectInfos.size(); i < count; i++) {
            EffectInfo base = effectInfos.get(i);
            if (((EffectsTag) base.getTag()).getNId() == nid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides the title when at least one effect exists; it never makes the title visible again.
     */
    public final void hideEmptyHint() {
        if (effectInfos.size() > 0 || timelineEffects.size() > 0) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Timeline scroll callbacks: begin and progress events from the user are ignored while the
     * strip is not idle or the player is playing; otherwise the position is sought, shown and used
     * to reselect.
     */
    public SeekBarListener timelineListener = new SeekBarListener() {
        @Override
        public void onScrollBegin(View seekBar, int progress, int max, boolean fromUser) {
            if (fromUser && (!thumbNailLines.isIdle() || player.isPlaying())) {
                return;
            }
            int temp = currentProgress();
            // Clamped to the video: with a 10000 ms duration a read of 10500 gives 10000 and a
            // read of -20 gives 0.
            int progressUpdate = Math.max(0,
                    Math.min(player.getDuration(), temp));
            player.seekTo(progressUpdate);
            syncDisplayedTime(progressUpdate);
            selectEffectAtPosition(progressUpdate);
        }

        @Override
        public void onScrollEnd(View seekBar, int progress, int max, boolean fromUser) {
            // Only a scroll that ends without the user seeks here, taking pendingOffset over the
            // clamped position when one is set.
            if (!fromUser) {
                int temp = currentProgress();
                int progressUpdate = Math.max(0,
                        Math.min(player.getDuration(), temp));
                int offset = pendingOffset;
                if (offset > 0) {
                    progressUpdate = offset;
                    pendingOffset = 0;
                }
                player.seekTo(progressUpdate);
                syncDisplayedTime(progressUpdate);
                selectEffectAtPosition(progressUpdate);
            }
            // The first scroll end switches currentProgress from the player position to the
            // timeline progress for all later events.
            if (!userSeeking) {
                userSeeking = true;
            }
        }

        @Override
        public void onScrollProgress(View seekBar, int progress, int max, boolean fromUser) {
            if (fromUser && (!thumbNailLines.isIdle() || player.isPlaying())) {
                return;
            }
            // Progress is used unclamped here, and playback is paused before the seek.
            int temp = currentProgress();
            pausePlayback();
            syncDisplayedTime(temp);
            player.seekTo(temp);
            selectEffectAtPosition(temp);
        }

        private int currentProgress() {
            return userSeeking ? timeline.getProgress() : player.getCurrentPosition();
        }
    };

    /**
     * Raw touch on the timeline: down pauses and either closes an insert edit or seeks to the
     * touch point, move keeps seeking with clamping, and up stops the scroll and restores paused
     * after a delay.
     */
    public PlayStateListener touchListener = new PlayStateListener() {
        @Override
        public void onActionDown() {
            pausePlayback();
            if (editingRange != null && insertMode) {
                confirmRange();
            } else {
                int seek = timeline.getProgress();
                player.seekTo(seek);
                syncDisplayedTime(seek);
                selectEffectAtPosition(seek);
            }
            // paused goes false after a touch down, so onScrollSeek ignores list-driven seeks
            // until pauseAfterDrag runs.
            paused = false;
        }

        @Override
        public void onActionMove() {
            int temp = timeline.getProgress();
            temp = Math.max(0, Math.min(player.getDuration(), temp));
            player.seekTo(temp);
            syncDisplayedTime(temp);
            selectEffectAtPosition(temp);
        }

        @Override
        public void onActionUp() {
            timeline.stopScroll();
            int temp = timeline.getProgress();
            temp = Math.max(0, Math.min(player.getDuration(), temp));
            syncDisplayedTime(temp);
            selectEffectAtPosition(temp);
            // For 100 ms after the finger lifts, paused stays false and any onScrollSeek in that
            // window is ignored.
            timeline.postDelayed(() -> {
                pauseAfterDrag();
            }, 100);
        }

        public final void pauseAfterDrag() {
            paused = true;
        }
    };

    /**
     * Player callbacks: prepare rebuilds the timeline when a freeze changed the length, completion
     * shows the end state and closes an add in progress, and progress moves the UI and commits a
     * selection edit once playback runs.
     */
    public PreviewHost.PlayerListener seekListener = new PreviewHost.PlayerListener() {
        @Override
        public void onPrepared() {
            seeking = false;
            if (changePending) {
                setupTimeline();
                changePending = false;
            }
        }

        @Override
        public void onCompletion() {
            seeking = true;
            resetPlayerUi();
            // The add button showing the complete string marks an add in progress; the player
            // returns to 0 before the range is committed.
            if (addItemButton.getText().toString()
                    .equals(context.getString(R.string.complete))) {
                player.seekTo(0);
                updatePosition(0);
                confirmRange();
            }
        }

        @Override
        public void onProgress(int position, int duration) {
            seeking = false;
            updatePosition(position);
            // While playing, a range opened by selecting an item rather than by insert is
            // committed, which also returns the screen to default mode.
            if (!insertMode && editingRange != null && player.isPlaying()) {
                confirmRange();
            }
        }
    };

    /**
     * The index of the item holding selectedHash is passed as a hint, so the current selection is
     * preferred when effects overlap.
     */
    private void selectEffectAtPosition(int position) {
        applySelectionAt(position, findSelectedIndex());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the icon changes here; the player itself is not paused by this method.
        showPlayIcon();
    }

    /**
     * 确认添加
     */
    private void onSureClick(View v) {
        // Without a picked item only a hint is shown and nothing is sought.
        if (pendingEffect == null) {
            showToast(getString(R.string.toast_effects));
            return;
        }
        pausePlayback();
        player.seekTo(seekPosition);
        int temp = seekPosition;
        // Refuses adds too near the end, with a margin of 10 ms plus one twentieth of the rest
        // capped at 500 ms: a 20010 ms video rejects positions above 20000 - 500 = 19500, a 4010
        // ms one above 4000 - 200 = 3800.
        if (temp > player.getDuration() - 10 - Math.min((player.getDuration() - 10) / 20, 500)) {
            showToast(R.string.addeffects_video_between_failed);
            return;
        }
        // Every pending message is dropped, including a scheduled preview stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        //滤镜处理
        if (!timeFormatString.equals(pendingEffect.getEffectType())) {
            // A filter id of 0 shows the download-in-progress toast instead of adding anything.
            if (EffectManager.getInstance().getFilterId(pendingEffect.getUrl()) != 0) {
                // A positive duration takes the freeze path and refreshes the scene strip one
                // second later; otherwise the item is added as a timed range.
                if (pendingEffect.getDuration() > 0) {
                    addFreezeEffect(pendingEffect);
                    pendingEffect = null;
                    handler.removeMessages(msgRefreshScene);
                    handler.sendEmptyMessageDelayed(msgRefreshScene, 1000);
                } else {
                    addRangeEffect(pendingEffect);
                }
            } else {
                showToast(getString(R.string.dialog_download_ing));
            }
        }
        // Both paths end with the player back at seekPosition.
        player.seekTo(seekPosition);
    }

    /**
     * Previews an item from seekPosition: the first call captures the playhead, later calls return
     * to it. Only items with a known filter id and a positive duration start playback, which
     * msgPreviewEnd pauses after the item's duration.
     */
    public final void previewEffect(EffectItem curData) {
        if (seekPosition == 0) {
            seekPosition = player.getCurrentPosition();
        } else {
            player.seekTo(seekPosition);
        }
        int filterId = EffectManager.getInstance().getFilterId(curData.getUrl());
        //滤镜
        if (!timeFormatString.equals(curData.getEffectType())) {
            if (filterId != 0) {
                float startTime = TimeUtils.toSeconds(seekPosition);
                float totals = TimeUtils.toSeconds(player.getDuration());
                // A start at or past the end of the video wraps to 0.
                if (startTime >= totals) {
                    startTime = 0f;
                }
                // A zero-duration item of this one effect type is given 3 seconds before the end
                // time is worked out.
                if ("\u5b9a\u683c".equals(curData.getEffectType()) && curData.getDuration() == 0) {
                    curData.setDuration(3f);
                }
                // The end is start plus duration, clamped to the video: start 8 s with 3 s on a 10
                // s video gives 10 s.
                float endTime = startTime + curData.getDuration();
                if (curData.getDuration() <= 0) {
                    endTime += 3.0f;
                }
                if (endTime > totals) {
                    endTime = totals;
                }
                paused = false;
                if (curData.getDuration() > 0) {
                    EffectInfo effectInfo = new EffectInfo(filterId);
                    effectInfo.setTimelineRange(startTime, endTime);
                    previewController.startPreview(seekPosition, curData);
                    player.start();
                    handler.removeMessages(msgPreviewEnd);
                    // The stop message fires after the item's duration converted to milliseconds,
                    // 3000 ms for a 3 s item.
                    handler.sendEmptyMessageDelayed(msgPreviewEnd, TimeUtils.toMilliseconds(curData.getDuration()));
                } else {
                    StringBuilder log = new StringBuilder("preview: ");
                    log.append("duration: ")
                            .append(curData.getDuration());
                }
            }
        }
    }

    private void onPreviewClick(View v) {
        togglePlayback();
    }

    private void onCancelClick(View v) {
        onCancel();
    }

    private void onAddItemClick(View v) {
        onItemActionClick();
    }

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    private void onDeleteClick(View v) {
        deleteEffectAt(selectedIndex);
    }

    private void onCancelButtonClick(View v) {
        confirmDiscard();
    }

    /**
     * Pauses if playing, then scrolls the timeline to 50 ms and updates the label, strip and list
     * for that time; no seek is issued directly here.
     */
    private void onFastStartClick(View v) {
        if (player.isPlaying()) {
            player.pause();
        }
        scrollTimelineTo(timeToPixel(50));
        updateDisplayTime(50, false);
    }

    /**
     * Same as the start button but 50 ms before totalDuration.
     */
    private void onFastEndClick(View v) {
        if (player.isPlaying()) {
            player.pause();
        }
        scrollTimelineTo(timeToPixel(totalDuration - 50));
        updateDisplayTime(totalDuration - 50, false);
    }

    /**
     * An open edit is committed; otherwise previewController.onSure runs and the player is sought
     * to its own current position.
     */
    private void onNextClick(View v) {
        if (editingRange != null) {
            confirmRange();
        } else {
            previewController.onSure();
            player.seekTo(player.getCurrentPosition());
        }
    }

    /**
     * 控制播放 时间 更新UI
     *
     * @param time 当前位置
     */
    private void updateDisplayTime(int time, boolean flag) {
        if (time < 0) {
            time = 0;
        }
        addProgressView.setText(PlaybackTimeFormatter.formatTime(time, true, true));
        thumbNailLines.setDuration(time);
        int pageIndex = effectsAdapter.getPageIndex(time);
        if (pageIndex != lastPageIndex) {
            if (!flag) {
                BaseFragment.smoothScrollTo(pageIndex, effectRecycler);
            }
            lastPageIndex = pageIndex;
        }
        if (effectsAdapter.getCountAt(time) > 1) {
            effectRecycler.setVisibility(View.VISIBLE);
        } else {
            effectRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the freeze whose NId matches the adapter item, reports the midpoint of its span,
     * shrinks totalDuration by its length and moves later freezes back. For a removed 4–7 s freeze
     * the callback gets 5.5, totalDuration drops by 3000 ms and a freeze at 9–12 s becomes 6–9 s.
     */
    public final void deleteEffectAt(int index) {
        EffectInfo curData = effectsAdapter.getItem(index);
        if (curData == null) {
            // An index with no adapter item stops here before any list changes.
            return;
        }
        int nid = ((EffectsTag) curData.getTag()).getNId();

        int total = timelineEffects.size();
        float lastEnd = -1, lastStart = 0;
        int removeIndex = -1;
        // Only the first entry with a matching NId is removed; lastStart holds the removed length,
        // not a start time.
        for (int i = 0; i < total; i++) {
            if (nid == ((EffectsTag) timelineEffects.get(i).getTag()).getNId()) {
                removeIndex = i;
                EffectInfo effect = timelineEffects.remove(removeIndex);
                changePending = true;
                effectCallback.onFreezeRemoved((effect.getStartTime() + effect.getEndTime()) / 2f);
                lastEnd = effect.getEndTime();
                lastStart = effect.getEndTime() - effect.getStartTime();
                totalDuration -= TimeUtils.toMilliseconds(lastStart);
                if (effect.getTag() != null) {
                    thumbNailLines.removeSubInfo(nid);
                }
                break;
            }
        }
        if (removeIndex >= 0) {
            // The loop restarts at the removed slot, which now holds the next element, and shifts
            // only effects starting at or after the removed end.
            for (int i = removeIndex; i < timelineEffects.size(); i++) {
                EffectInfo effect = timelineEffects.get(i);
                if (effect.getStartTime() >= lastEnd) {
                    effect.offset(-lastStart);
                }
            }
            // The full reset of selection, strip and list follows 100 ms later through
            // msgRemoveEffect.
            handler.removeMessages(msgRemoveEffect);
            handler.sendEmptyMessageDelayed(msgRemoveEffect, 100);
        }
    }

    private void syncDisplayedTime(int currentPosition) {
        updateDisplayTime(currentPosition, false);
    }

    /**
     * Selects a tapped list item: enters RANDOM mode, pauses, and moves the playhead 10 ms inside
     * the effect when it lies outside, so an effect at 2–5 s with the playhead at 6000 ms seeks to
     * 4990. It then opens editingRange and highlights the item on the strip.
     */
    public final void selectEffectAt(int position, EffectInfo curData) {
        selectedIndex = position;
        insertMode = false;
        setEditMode(EditMode_RANDOM);
        pausePlayback();
        selectedHash = curData.hashCode();
        int currentPosition = player.getCurrentPosition();
        if (TimeUtils.toMilliseconds(curData.getStartTime()) > currentPosition) {
            int time = TimeUtils.toMilliseconds(curData.getStartTime()) + 10;
            player.seekTo(time);
            updatePosition(time);
        } else if (TimeUtils.toMilliseconds(curData.getEndTime()) < currentPosition) {
            int time = TimeUtils.toMilliseconds(curData.getEndTime()) - 10;
            player.seekTo(time);
            updatePosition(time);
        }
        EffectsTag tag = (EffectsTag) curData.getTag();
        int nid = tag.getNId();
        editingRange = new EffectRange(curData.getFilterId(), tag.getUrl(), curData.getStartTime(),
                curData.getEndTime(), 0, nid);
        updateMoveMode(curData, tag);
        if ("\u8f6c\u573a".equals(tag.getEffectType())) {
            thumbNailLines.setNeedOverall(true);
        }
        thumbNailLines.selectSubInfo(nid);
        thumbNailLines.selectSubInfo(tag.getNId());
        updateMoveMode(curData, tag);
    }

    /**
     * Seeks the player only while paused; fromTimeLine true keeps updateDisplayTime from scrolling
     * the effect list back.
     */
    public final void onScrollSeek(int time) {
        if (paused) {
            if (player != null) {
                player.seekTo(time);
            }
            updateTimeline(time, true);
        }
    }

    /**
     * Scales milliseconds to strip pixels: with a 6000 px thumb width over 30000 ms, 5000 ms maps
     * to 1000 px.
     */
    private int timeToPixel(long duration) {
        return (int) (duration * (thumbNailLines.getThumbWidth() / totalDuration));
    }

    /**
     * Position in the adapter list of the item whose hashCode equals selectedHash, or -1 when none
     * does.
     */
    public final int findSelectedIndex() {
        int myCount = effectsAdapter.getList().size();
        for (int i = 0; i < myCount; i++) {
            if (effectsAdapter.getList().get(i).hashCode() == selectedHash) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the strip highlight, the list check and the delete button; selectedHash and
     * selectedIndex are left to the caller.
     */
    private void resetSelection() {
        thumbNailLines.clearCurrent();
        effectsAdapter.setCheckedIndex(-1);
        deleteItemButton.setEnabled(false);
    }

    /**
     * Skipped while a drag holds the lock. The add button is disabled only when it reads add and
     * the position fails a silent checkAddable. An effect found at the position becomes selected
     * if its hash differs; when none is found the whole selection is cleared.
     */
    private void applySelectionAt(int position, int index) {
        if (selectionLocked) {
            return;
        }
        String texts = getString(R.string.add);
        addItemButton.setEnabled(
                !(texts.equals(addItemButton.getText().toString().trim())
                        && !checkAddable(position, false)));
        EffectInfo curData = TimeUtils.findEffectAt(effectsAdapter.getList(), position, index);
        if (curData != null) {
            if (curData.hashCode() != selectedHash) {
                effectsAdapter.setCheckedItem(curData);
                EffectsTag tag = (EffectsTag) curData.getTag();
                selectedIndex = tag.getIndex();
                thumbNailLines.selectSubInfo(tag.getNId());
                updateMoveMode(curData, tag);

                selectedHash = curData.hashCode();
            }
            deleteItemButton.setEnabled(true);
        } else {
            selectedHash = -1;
            selectedIndex = -1;
            resetSelection();
        }
    }

    public final void syncToPlayer() {
        updateTimeline(player.getCurrentPosition(), false);
    }

    public final void updatePosition(int time) {
        updateTimeline(time, false);
        selectEffectAtPosition(time);
    }

    /**
     * In insert mode the edited strip item is stretched from the range start to time; a time of 0
     * leaves it unchanged.
     */
    public final void updateTimeline(int time, boolean fromTimeLine) {
        if (editingRange != null && insertMode && time != 0) {
            thumbNailLines.updateSubInfoRange(editingRange.getFilterId(),
                    TimeUtils.toMilliseconds(editingRange.getStart()), time);
        }
        scrollTimelineTo(timeToPixel(time));
        updateDisplayTime(time, fromTimeLine);

    }

    /**
     * 刷新总时长和特效轴显示数据
     */
    public final void refreshSubtitles() {
        // The strip items are replaced with one entry per timelineEffects element, converted from
        // seconds to milliseconds.
        totalDurationView.setText(PlaybackTimeFormatter.formatTime(player.getDuration(), true, true));
        ArrayList<SubInfo> subInfos = new ArrayList<>();
        // Each SubInfo takes an effect's stored times.
        if (timelineEffects.size() > 0) {
            for (EffectInfo effect : timelineEffects) {
                SubInfo subInfo = new SubInfo(TimeUtils.toMilliseconds(effect.getStartTime()),
                        TimeUtils.toMilliseconds(effect.getEndTime()),
                        ((EffectsTag) effect.getTag()).getNId());
                subInfos.add(subInfo);
            }
        }
        thumbNailLines.setSubInfoList(subInfos);
    }

    /**
     * Turns each effectInfos entry carrying an EffectsTag into an EffectRange appended to
     * editRanges; filter id -1 is skipped, a missing catalog item colours it red, and a 0–0 span
     * is widened to the whole video.
     */
    public final void buildEffectRanges() {
        for (EffectInfo effectInfo : effectInfos) {
            float startTime = effectInfo.getStartTime();
            float endTime = effectInfo.getEndTime();
            if (effectInfo.getFilterId() == -1) {
                continue;
            }
            EffectItem filterItem = EffectManager.getInstance().getItem(effectInfo.getFilterId());
            int color = Color.RED;
            if (filterItem != null) {
                color = filterItem.getColor();
            }
            Object tagz = effectInfo.getTag();
            if (tagz instanceof EffectsTag) {
                EffectsTag tag = (EffectsTag) tagz;
                EffectRange range;
                if (startTime == endTime && startTime == 0) {
                    endTime = TimeUtils.toSeconds(totalDuration);
                    range = new EffectRange(effectInfo.getFilterId(), tag.getUrl(),
                            startTime, endTime, color, tag.getNId());
                } else {
                    range = new EffectRange(effectInfo.getFilterId(), tag.getUrl(),
                            startTime, endTime, color, tag.getNId());
                }
                range.setName(tag.getName());
                range.setEffectType(tag.getEffectType());
                range.setType(effectInfo.getEffectType());
                editRanges.add(range);
            }
        }
    }

    /**
     * 清除并重置集合 lists.
     */
    public final void resetEditLists() {
        // effectInfos gets a new list rather than being cleared, so any holder of the old list
        // keeps its contents; originalEffects then copies the new, empty list.
        editRanges.clear();
        effectInfos = new ArrayList<>();
        originalEffects.clear();
        originalEffects.addAll(effectInfos);
    }

    /**
     * Copies into the same list object that the strip and adapter read; null or empty input just
     * empties it.
     */
    public void setTimelineEffects(ArrayList<EffectInfo> effectInfos) {
        this.timelineEffects.clear();
        if (effectInfos != null && effectInfos.size() > 0) {
            this.timelineEffects.addAll(effectInfos);
        }
    }


    /**
     * Replaces the contents of effectInfos with one EffectInfo per range, in order, tagged with
     * the range's URL, name, type and id.
     */
    public final void rebuildEffectInfos(boolean f) {
        effectInfos.clear();
        for (EffectRange range : editRanges) {
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.setEffectType(range.getType());
            effectInfo.setFilterId(range.getFilterId());
            effectInfo.setTag(new EffectsTag(range.getUrl(), range.getName(), range.getEffectType(), range.getId()));
            effectInfo.setTimelineRange(range.getStart(), range.getEnd());
            effectInfos.add(effectInfo);
        }
    }

    public void setEffectCallback(EffectCallback callback) {
        this.effectCallback = callback;
    }

    /**
     * onFreezeRemoved receives the removed span's midpoint in seconds; onFreezeAdded returns
     * whether the freeze is accepted, and false makes addFreezeEffect show an error.
     */
    public interface EffectCallback {
        void onFreezeRemoved(float seek);

        boolean onFreezeAdded(EffectItem effect);
    }

    public void setPreviewController(PreviewController previewController) {
        this.previewController = previewController;
    }

    /**
     * 切换编辑模式.
     */
    private void setEditMode(int mode) {
        // panel may be null; each mode sets the same buttons and layouts, so a switch leaves
        // nothing over from the previous mode.
        if (mode == EditMode_DEFAULT) {
            if (panel != null) {
                panel.setMenuEnabled(true);
            }
            editItemButton.setVisibility(View.GONE);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            tmpBarLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addItemButton.setText(getText(R.string.add));
            hideEmptyHint();
        } else if (mode == EditMode_RANDOM) {
            if (panel != null) {
                panel.setMenuEnabled(false);
            }
            editItemButton.setVisibility(View.GONE);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(true);
            tmpBarLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addItemButton.setText(getText(R.string.right));
            hideEmptyHint();
        } else if (mode == EditMode_EMPTY) {
            // A refused position returns with the views, and the panel menu, left as they were.
            if (!checkAddable(seekPosition, true)) {
                return;
            }
            if (panel != null) {
                panel.setMenuEnabled(false);
            }
            editItemButton.setVisibility(View.VISIBLE);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            tmpBarLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addItemButton.setText(getText(R.string.right));
        } else if (mode == EditMode_INSERT) {
            if (panel != null) {
                panel.setMenuEnabled(false);
            }
            editItemButton.setVisibility(View.VISIBLE);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            tmpBarLayout.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);

            addItemButton.setText(getText(R.string.right));
            hideEmptyHint();
        }
    }

    /**
     * 限制在段落添加
     */
    private boolean checkAddable(int position, boolean isCheckEmpty) {
        int time = Math.max(0, position);
        int head = EditorSession.getInstance().getHeadDuration();
        if (time < head) {
            if (isCheckEmpty)
                showToast(R.string.addeffects_video_head_failed);
            showEmptyHint = false;
            return false;
        }
        int tail = EditorSession.getInstance().getTailDuration();
        int size = player.getDuration() - 10 - tail - head;
        if (time > head + size) {
            if (isCheckEmpty)
                showToast(R.string.addeffects_video_end_failed);
            showEmptyHint = false;
            return false;
        }
        if (time > head + size - Math.min(size / 20, 500)) {
            if (isCheckEmpty)
                showToast(R.string.addeffects_video_between_failed);
            showEmptyHint = false;
            return false;
        }
        return true;
    }

    /**
     * Commits the edit in progress. In insert mode it pauses and ends the last range at the
     * playhead, or at the full duration after completion or when the playhead is before the start,
     * then updates effectInfos, the editor and the strip. Every path clears editingRange and
     * returns to default mode.
     */
    private void confirmRange() {
        if (editingRange == null) {
            return;
        }
        if (insertMode) {
            pausePlayback();
            float end = TimeUtils.toSeconds((seeking ? player.getDuration() : player.getCurrentPosition()));
            // The last editRanges entry is taken as the range being inserted, and its effectInfos
            // counterpart shares the index.
            int position = editRanges.size() - 1;
            if (position >= 0) {
                if (editingRange.getStart() > end) {
                    end = TimeUtils.toSeconds(player.getDuration());
                }
                effectInfos.get(position).setTimelineRange(editingRange.getStart(), end);
                editorHost.updateEffects(effectInfos);
            }
            if (position >= 0) {
                EffectRange item = editRanges.get(position);
                item.setStart(editingRange.getStart());
                item.setEnd(end);
                thumbNailLines.updateSubInfoRange(item.getId(), MiscUtils.s2ms(item.getStart()), MiscUtils.s2ms(item.getEnd()));
            }
            thumbNailLines.clearCurrent();
            selectedHash = -1;
        }
        editingRange = null;
        setEditMode(EditMode_DEFAULT);
        refreshSelection();
    }

    /**
     * Rebuilds the strip and list from timelineEffects, returns to default mode and reselects at
     * the timeline position.
     */
    private void resetAfterEdit() {
        refreshSubtitles();
        refreshEffects();
        setEditMode(EditMode_DEFAULT);
        refreshSelection();
    }

    /**
     * Puts the timeline at the strip's end and shows totalDuration with the play icon.
     */
    private void resetPlayerUi() {
        scrollTimelineTo((int) thumbNailLines.getThumbWidth());
        syncDisplayedTime(totalDuration);
        playStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * A selection edit is committed before playback starts.
     */
    private void startPlayback() {
        if (editingRange != null && !insertMode) {
            confirmRange();
        }
        paused = false;
        player.start();
        showPauseIcon();
    }

    private void pausePlayback() {
        paused = true;
        player.pause();
        showPlayIcon();
    }

    private void confirmDiscard() {
        // Sure leaves the screen through onBackPressed; cancel closes the dialog without other
        // effect.
        DialogUtils.showAlertDialog(context, context.getString(R.string.dialog_tips),
                context.getString(R.string.cancel_all_changed),
                context.getString(R.string.cancel), EffectFreezeFragment::ignoreDialog,
                context.getString(R.string.sure), this::onDialogConfirm, false,
                null).show();

    }

    /**
     * The adapter receives a copy of timelineEffects and the index to check.
     */
    public final void updateEffectList(int position) {
        ArrayList<EffectInfo> map = new ArrayList<>();
        map.addAll(timelineEffects);
        effectsAdapter.addAll(map, position);
    }

    /**
     * Return codes feed back handling: -2 means a discard prompt was shown, 1 otherwise. An open
     * edit is committed; unsaved changes prompt; an open add panel is closed by restoring
     * originalEffects.
     */
    public final int confirmEditExit() {
        if (editingRange != null) {
            confirmRange();
        } else if (!isSameList(effectInfos, originalEffects)) {
            confirmDiscard();
            return -2;
        } else if (addLayout.getVisibility() == View.VISIBLE) { // 取消编辑
            effectInfos.clear();
            effectInfos.addAll(originalEffects);
            editorHost.updateEffects(effectInfos);
            if (editingRange != null) {
                thumbNailLines.removeSubInfo(editingRange.getId());
                editingRange = null;
            }
            setEditMode(EditMode_DEFAULT);
            refreshSelection();
            previewController.onCancel();
        }
        return 1;
    }

    private void scrollTimelineTo(int t) {
        timeline.appScrollTo(t, false);
    }

    public void showPauseIcon() {
        if (playStateView != null) {
            playStateView.setImageResource(R.drawable.vepub_btn_edit_pause);
        }
    }

    public void showPlayIcon() {
        if (playStateView != null) {
            playStateView.setImageResource(R.drawable.vepub_btn_edit_play);
        }
    }

    @Override
    public int interceptBackPress() {
        if (addLayout.getVisibility() == View.VISIBLE) {
            return confirmEditExit();
        } else {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                if (!isSameList(effectInfos, originalEffects)) {
                    confirmDiscard();
                    return -2;
                } else {
                    return -3;
                }
            } else {
                return super.interceptBackPress();
            }
        }
    }


    /**
     * Compares in order with equals; lists of different size, or any unequal pair, give false.
     */
    public final boolean isSameList(ArrayList<EffectInfo> effectInfos, ArrayList<EffectInfo> originalEffects) {
        if (effectInfos.size() != originalEffects.size()) {
            return false;
        } else {
            for (int i = 0; i < effectInfos.size(); i++) {
                if (!effectInfos.get(i).equals(originalEffects.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The button text chooses the action: right commits the open edit; add pauses, stores the
     * playhead as at least 1 ms so previewEffect seeks back to it instead of recapturing, and
     * opens the add panel.
     */
    private void onItemActionClick() {
        String texts = addItemButton.getText().toString();
        if (texts.equals(getString(R.string.right))) {
            confirmRange();
        } else if (texts.equals(getString(R.string.add))) {
            pausePlayback();
            seekPosition = Math.max(player.getCurrentPosition(), 1);
            setEditMode(EditMode_EMPTY);
            dataAdapter.clearChecked();
        }
    }

    public final void refreshEffects() {
        updateEffectList(-1);
    }

    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        getActivity().onBackPressed();
    }

    /**
     * Only an insert in progress removes anything, passing the last editRanges index to
     * deleteEffectAt.
     */
    private void onCancel() {
        if (editingRange != null && insertMode) {
            deleteEffectAt(editRanges.size() - 1);
        }
    }

    /**
     * Finds the effect under the timeline progress with no hint, refreshes the list with its tag
     * index checked, then applies the selection at that progress.
     */
    public final void refreshSelection() {
        int current = timeline.getProgress();
        List<EffectInfo> baseList = effectsAdapter.getList();
        int index = -1;
        EffectInfo item = TimeUtils.findEffectAt(baseList, current, -1);
        if (item != null) {
            index = ((EffectsTag) item.getTag()).getIndex();
        }
        updateEffectList(index);
        applySelectionAt(current, index);
    }

    /**
     * Whole-item moves are allowed only when the effect type is not SLOW, REPEAT or REVERSE and
     * the tag type matches neither escaped value; setNeedOverall(true) applies in both cases.
     */
    public final void updateMoveMode(EffectInfo info, EffectsTag tag) {
        if (info.getEffectType() != EffectType.SLOW && info.getEffectType() != EffectType.REPEAT
                && info.getEffectType() != EffectType.REVERSE && !"\u5b9a\u683c".equals(tag.getEffectType())
                && !"\u8f6c\u573a".equals(tag.getEffectType())) {
            thumbNailLines.setMoveItem(true);
            thumbNailLines.setNeedOverall(true);
        } else {
            thumbNailLines.setMoveItem(false);
            thumbNailLines.setNeedOverall(true);
        }
    }

    /**
     * The handler uses the calling thread's looper, the main thread here since it is created from
     * onCreateView.
     */
    private void initHandler() {
        handler = new Handler(this::handleMessage);
    }

    /**
     * Returns false for every code. Load stores the list and sorts it when non-empty; sorted fills
     * the data adapter and checks the first item; preview end pauses; remove resets after a
     * delete; refresh scene reloads the strip.
     */
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgLoadEffects:
                if (dataAdapter != null) {
                    // The message carries the loader's list, which must hold EffectItem elements
                    // for this cast.
                    dataList = (ArrayList<EffectItem>) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        buildSortedEffects();
                    }
                }
                break;
            case msgSortedEffects:
                dataAdapter.addAll(dataList);
                dataAdapter.setCheckedIndex(0);
                parallaxList.scrollToPosition(0);
                break;
            case msgPreviewEnd:
                pausePlayback();
                break;
            case msgRemoveEffect:
                editingRange = null;
                resetAfterEdit();
                break;
            case msgRefreshScene:
                thumbNailLines.setSceneList(host.getSceneList());
                if (smallFunction) {
                    thumbNailLines.loadSceneThumbs();
                }
                thumbNailLines.postInvalidate();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Inserts a freeze at the playhead: a start at the end wraps to 0, a zero duration becomes 3
     * s, and a start strictly inside an existing freeze is refused. When accepted, freezes
     * starting later move by the duration, so a 2 s freeze at 4 s moves one at 6–9 s to 8–11 s; a
     * start of 4 s against a freeze at 3–5 s is refused.
     */
    public final void addFreezeEffect(EffectItem curData) {
        float startTime = TimeUtils.toSeconds(player.getCurrentPosition());
        if (startTime >= TimeUtils.toSeconds(player.getDuration())) {
            startTime = 0f;
        }
        if (curData.getDuration() == 0) {
            curData.setDuration(3f);
        }
        float endTime = startTime + curData.getDuration();
        if (EffectsDataAdapter.isFreezeType(curData.getEffectType())) {
            boolean isContinue = false;
            for (int i = 0, len = timelineEffects.size(); i < len; i++) {
                EffectInfo idx = timelineEffects.get(i);
                if (idx.getStartTime() < startTime && idx.getEndTime() > startTime) {
                    isContinue = true;
                    break;
                }
            }
            // changePending is raised before the host is asked and dropped again when the add is
            // refused.
            changePending = true;
            if (!isContinue && !TextUtils.isEmpty(curData.getFilePath()) && effectCallback != null
                    && effectCallback.onFreezeAdded(curData)) {
                // The freeze lengthens the video by its duration, for example +3000 ms for 3 s.
                // The new entry gets a fresh id from TimeUtils.nextId for the strip and the tag.
                totalDuration += TimeUtils.toMilliseconds(curData.getDuration());
                EffectInfo info = new EffectInfo(curData.getFilterId());
                info.setTimelineRange(startTime, endTime);
                info.setTag(new EffectsTag(curData.getUrl(), curData.getName(), curData.getEffectType(), TimeUtils.nextId()));
                for (EffectInfo effect : timelineEffects) {
                    if (effect.getStartTime() > startTime) {
                        effect.offset(endTime - startTime);
                    }
                }
                timelineEffects.add(info);
                refreshSubtitles();
                refreshEffects();
                totalDurationView.setText(PlaybackTimeFormatter.formatTime(player.getDuration(), true, true));
            } else {
                changePending = false;
                showToast(getString(R.string.effect_dingge_error));
            }
        }
        // Default mode is restored whether or not the freeze was added.
        setEditMode(EditMode_DEFAULT);
    }

    /**
     * Adds a non-freeze item as a range at the playhead ending at min(total, start + duration), so
     * 8 s with 3 s on a 10 s video gives 8–10 s. One new id links the range, the strip item and
     * the EffectInfo tag, and editingRange is cleared before returning.
     */
    public final void addRangeEffect(EffectItem curData) {
        float startTime = TimeUtils.toSeconds(player.getCurrentPosition());
        float totals = TimeUtils.toSeconds(player.getDuration());

        if (curData.getDuration() == 0) {
            curData.setDuration(3f);
        }
        float endTime = Math.min(totals, startTime + curData.getDuration());

        int id = TimeUtils.nextId();
        EffectRange range1 = new EffectRange(curData.getFilterId(), curData.getId(),
                startTime, endTime, curData.getColor(), id);
        range1.setEffectType(curData.getEffectType());
        range1.setName(curData.getName());
        editRanges.add(range1);
        editingRange = new EffectRange(curData.getFilterId(), curData.getId(),
                startTime, endTime, curData.getColor(), id);
        thumbNailLines.addSubInfo(TimeUtils.toMilliseconds(startTime),
                TimeUtils.toMilliseconds(endTime), "", id);
        EffectInfo info = new EffectInfo(curData.getFilterId());
        info.setTimelineRange(startTime, endTime);
        info.setTag(new EffectsTag(curData.getUrl(), curData.getName(), curData.getEffectType(), id));
        effectInfos.add(info);

        refreshEffects();
        setEditMode(EditMode_DEFAULT);
        editingRange = null;
    }


    /**
     * For each loaded item with a stored copy of equal or newer version, copies the local path,
     * then takes filter id, colour and duration from the manager, or registers the item's filter
     * id when it is downloaded. Then the sorted message publishes dataList to the adapter.
     */
    private void buildSortedEffects() {
        List<EffectItem> datas = EffectRepository.getInstance().getList();
        List<EffectItem> temp = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            EffectItem items = dataList.get(i);
            EffectItem data = findEffectById(datas, items.getUrl());
            if (data != null && items.getVersion() <= data.getVersion()) {
                items.setLocalPath(data.getLocalPath());
                int filterId = EffectManager.getInstance().getFilterId(items.getUrl());
                if (filterId != 0) {
                    items.setFilterId(filterId);
                    EffectItem item = EffectManager.getInstance().getItem(filterId);
                    if (item != null) {
                        items.setColor(item.getColor());
                        items.setDuration(item.getDuration());
                    }
                } else {
                    if (EffectManager.getInstance().isDownloaded(getContext(), items)) {

                        EffectManager.getInstance().putFilterId(items.getUrl(), items.getFilterId());
                    }
                }
            }
            temp.add(items);
        }
        handler.removeMessages(msgSortedEffects);
        handler.sendEmptyMessage(msgSortedEffects);
    }

    /**
     * Matches on getUrl against the given id; a null list or no match returns null.
     */
    public final EffectItem findEffectById(List<EffectItem> effects, String id) {
        if (effects != null) {
            for (int i = 0, len = effects.size(); i < len; i++) {
                EffectItem idx = effects.get(i);
                if (idx.getUrl().equals(id)) {
                    return idx;
                }
            }
        }
        return null;
    }

}
