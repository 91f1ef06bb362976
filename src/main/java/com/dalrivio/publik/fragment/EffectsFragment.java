/*
 * Lets the user add, preview, move, resize, replace and delete timed video effects on a thumbnail
 * timeline, and sends each change to the editor host that owns the effect list. Effects loaded
 * from the host are mirrored into rangeList as editable ranges. After a range edit, effectMerger
 * rebuilds effectInfos from rangeList plus the single time effect in effectTimeState, and the
 * result is pushed back to the host. Playback position is kept in step three ways: the player
 * callback, the timeline scroll and touch listeners, and messageHandler, which runs deferred work
 * such as stopping a preview or reloading the material list. onAttach must run first to set the
 * hosts and arguments; onCreateView then binds views before initPlayer wires adapters, loaders and
 * listeners onto them.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EffectItem;
import unnamed.EffectMerger;
import unnamed.EffectRange;
import unnamed.EffectRepository;
import unnamed.EffectSpan;
import unnamed.EffectTimeState;
import unnamed.EffectLoader;
import unnamed.EffectManager;
import unnamed.EditorHost;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.ItemClickListener;
import unnamed.PlayStateListener;
import unnamed.SceneHost;
import unnamed.SeekBarListener;
import unnamed.ThumbListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TimelineTouchHelper;
import unnamed.DialogUtils;

public class EffectsFragment extends BaseFragment {
    /**
     * Message codes handled by messageHandler; senders clear any queued message of the same code
     * before sending, so at most one of each kind waits at a time.
     */
    public final int MSG_LOAD_LIST = 1565;
    public final int MSG_REFRESH = 1566;
    public final int MSG_STOP_PREVIEW = 1567;
    public final int MSG_REMOVE_FREEZE = 1568;
    public final int MSG_UPDATE_TIMELINE = 1569;
    public final int MSG_SELECT_FILTER = 1560;

    /**
     * Editable ranges in seconds, one per tagged effect. Changes here reach the preview only after
     * rebuildEffectList and a push to editorHost; commitPendingEffect also assumes the last range
     * matches the last entry of effectInfos.
     */
    public ArrayList<EffectRange> rangeList = new ArrayList<>();
    /**
     * Copy of the host's effects taken by snapshotEffects when the add or edit panel opens;
     * onCancelConfirm restores it.
     */
    public ArrayList<EffectInfo> backupEffects = new ArrayList<>();
    /**
     * Set by onEditClick so onSureClick removes the old range before adding the replacement;
     * cleared again after confirm or cancel.
     */
    public boolean editingExisting = false;
    public int editingIndex = -1;
    /**
     * 资源的组id
     */
    public String effectGroupKey = null;

    public SceneHost sceneProvider;
    public PreviewHost player;
    public EditorHost editorHost;
    //特效展示及切换按钮
    public LinearLayout menuLayout;
    //特效添加，时间轴展示布局
    public LinearLayout addLayout;
    public RecyclerView effectsRecyclerView;
    //效果展示时间轴布局
    public LinearLayout timeLayout;
    public TextView addProgressText;
    public TextView totalDurationText;
    public ImageView fastStartButton;
    public ImageView fastEndButton;
    public TimelineHorizontalScrollView timelineScrollView;
    public ThumbNailLines thumbNailLines;
    /**
     * Becomes true once a material is previewed; decides whether leaving the add panel asks for
     * confirmation.
     */
    public boolean hasPendingChange = false;
    /**
     * Copy of the effects as first loaded; back handling compares against it to decide whether
     * anything changed.
     */
    public ArrayList<EffectInfo> originalEffects = new ArrayList<>();
    /**
     * Material currently previewed in the add panel; onSureClick refuses to add while it is null,
     * and a second click on the same URL clears it.
     */
    public EffectItem pendingMaterial = null;
    public String typeUrlHelper;
    public String urlHelper;
    /**
     * When true, an extra sort entry is appended last, and choosing that last position builds the
     * slow and repeat list locally.
     */
    public boolean showAddEntry = true;
    /**
     * Clip length in milliseconds; setupTimeline keeps the previous value if the player reports 0.
     */
    public int totalDuration;
    public ExtButton editItemButton;
    public ExtButton addItemButton;
    public ExtButton deleteItemButton;
    public ExtButton copyItemButton;
    public RecyclerView sortRecyclerView;
    public ImageView playerStateView;
    public SortAdapter sortAdapter;
    public ArrayList<ISortApi> sortItems = new ArrayList<>();
    public ParallaxRecyclerView dataRecyclerView;
    public EffectsDataAdapter dataAdapter;
    public ArrayList<EffectItem> materialList;

    public EffectLoader effectDataLoader;

    /**
     * When set, the next onPrepared rebuilds the timeline and then clears this flag.
     */
    public boolean isScrubbing = false;
    /**
     * onFrameSeek seeks only while this is true; the timeline touch listener sets it false on
     * touch down and back to true 100 ms after touch up.
     */
    public boolean isPaused = true;
    /**
     * Range of the effect last clicked in the list; it is committed and cleared when playback
     * starts or progress advances while not adding.
     */
    public EffectRange pendingEffect;
    /**
     * A positive value overrides the scroll position once at the next scroll end, then is reset to
     * 0.
     */
    public int pendingSeekTime = 0;
    public ArrayList<EffectInfo> effectInfos;
    /**
     * Holds the single time effect; if the loaded list has several repeat, reverse or slow
     * entries, the last one read wins.
     */
    public EffectTimeState effectTimeState;
    public EffectMerger effectMerger = new EffectMerger();
    public boolean addingEffect = false;
    /**
     * Milliseconds captured when the add or edit panel opens; previews and confirm seek back here
     * so each try starts at the same point.
     */
    public int playPosition;
    public int selectedIndex = -1;
    public EffectsAdapter effectsAdapter;
    public TimelineTouchHelper effectsScrollHelper;
    /**
     * 选中特效特效的hash
     */
    public int selectedHash = -1;
    public int lastSortPosition;
    /**
     * Start time in seconds; when above -1, MSG_REMOVE_FREEZE shifts every later range 3 s
     * earlier. -1 means no shift.
     */
    public float pendingStartTime = -1;
    /**
     * Set on playback completion and cleared on prepare or progress; commitPendingEffect then ends
     * the range at the clip duration.
     */
    public boolean seekToEnd = false;
    /**
     * 是否正在拖动
     */
    public boolean isDragging = false;
    /**
     * Filter id that MSG_SELECT_FILTER marks as checked in the material list.
     */
    public int pendingFilterId = -1;

    /**
     * Stores the four values under string keys in the arguments bundle; onAttach reads the type
     * URL and URL keys back.
     */
    public static EffectsFragment newInstance(String typeUrl, String url, boolean gone, boolean small_function) {
        Bundle bundle = new Bundle();
        bundle.putString("param_type_url", typeUrl);
        bundle.putString("param_url", url);
        bundle.putBoolean("param_gone_bottom_menu", gone);
        bundle.putBoolean("Small_function", small_function);
        EffectsFragment fragment = new EffectsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type URL is trimmed, and an empty one becomes null, so the non-empty check in initPlayer
     * can block loading. effectMerger.init must run before getGroupKey, because the key comes from
     * the resources it reads.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        // The host activity must implement EditorHost and SceneHost or these casts throw.
        // PreviewHost is optional.
        editorHost = (EditorHost) context;
        sceneProvider = (SceneHost) getActivity();
        if (getActivity() instanceof PreviewHost)
            player = (PreviewHost) getActivity();
        Bundle params = getArguments();
        typeUrlHelper = params.getString("param_type_url");
        typeUrlHelper = TextUtils.isEmpty(typeUrlHelper) ? null : typeUrlHelper.trim();
        urlHelper = params.getString("param_url");
        effectMerger.init(getResources());
        effectGroupKey = effectMerger.getGroupKey();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // With userSeeking false, the scroll listener reads the player position rather than the
        // timeline progress until the first scroll end.
        userSeeking = false;
        selectedHash = 0;
        rootView = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        fragmentTag = "EffectsFragment";
        // bindViews must come before initPlayer, because initPlayer attaches adapters and the
        // timeline to the views found here.
        bindViews();
        initPlayer();
        pausePlayback();
        playPosition = player.getCurrentPosition();
        // Places the timeline at the current playback time before first layout, converting
        // milliseconds to pixels with timeToPixel.
        timelineScrollView.setPreScrollX(timeToPixel(playPosition));
        updateProgressDisplay(playPosition, false);
        return rootView;
    }

    /**
     * Releases the thumbnail strip once; nulling it lets updateTimelineThumbs and timeToPixel skip
     * it afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeMessages(MSG_UPDATE_TIMELINE);
        if (thumbNailLines != null) {
            thumbNailLines.release(true);
            thumbNailLines = null;
        }
    }

    /**
     * Unregisters the player callback and detaches helpers before the views go away, and drops
     * every queued message so delayed previews or refreshes cannot touch destroyed views.
     */
    @Override
    public void onDestroyView() {
        messageHandler.removeMessages(MSG_UPDATE_TIMELINE);
        player.unregisterPlaybackListener(playerListener);
        if (effectsScrollHelper != null)
            effectsScrollHelper.detach();
        super.onDestroyView();
        timelineScrollView.removeScrollListener(seekBarListener);
        timelineScrollView.setViewTouchListener(null);
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only switches the icon back to play; the player itself is not paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        showPlayIcon();
    }

    /**
     * The posted block runs after the current message, so thumbnails are built and the panel
     * returns to browse mode once the view is attached; selectedHash goes back to -1 there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearSelection();
        messageHandler.post(() -> {
            updateTimelineThumbs();
            selectedHash = -1;
            setEditMode(0);
        });
    }

    /**
     * On the add panel, back goes to handleAddBack. On the browse menu with changes, it commits a
     * pending range or applies the whole list to the host and returns -2; with no changes it
     * returns -3. Otherwise the base class decides.
     */
    @Override
    public int onBackPressed() {
        if (addLayout.getVisibility() == View.VISIBLE) {
            return handleAddBack();
        } else if (menuLayout.getVisibility() == View.VISIBLE) {
            // sameEffects compares element by element in order, so reordering alone also counts as
            // a change.
            if (!sameEffects(effectInfos, originalEffects)) {
                if (pendingEffect != null) {
                    commitPendingEffect();
                } else {
                    editorHost.applyEffects(effectInfos);
                    // Seeking to the current position makes the player redraw with the newly
                    // applied effects.
                    player.seekTo(player.getCurrentPosition());
                }
                return -2;
            }
            return -3;
        } else
            return super.onBackPressed();
    }

    @Override
    public int interceptBackPress() {
        // The host asks here first: on the add page the key leaves it as the panel's own back does.
        return addLayout.getVisibility() == View.VISIBLE ? onBackPressed() : super.interceptBackPress();
    }

    /**
     * A pending range is committed and 1 returned. Otherwise, changed effects open the discard
     * dialog and return -2; unchanged effects restore the originals in place, close the panel and
     * return -2.
     */
    private int handleAddBack() {
        if (pendingEffect != null)
            commitPendingEffect();
        else {
            if (!sameEffects(effectInfos, originalEffects)) {
                showCancelDialog();
                return -2;
            }
            if (addLayout.getVisibility() == View.VISIBLE) {
                // Refills the existing list object instead of replacing it, then pushes it to the
                // host.
                effectInfos.clear();
                effectInfos.addAll(originalEffects);
                editorHost.updateEffects(effectInfos);

                if (pendingEffect != null) {
                    thumbNailLines.removeSubInfo(pendingEffect.getNId());
                    pendingEffect = null;
                }
                editorHost.cancelEffectEdit();
                setEditMode(0);
                refreshSelectionState();
                return -2;
            }
        }

        return 1;
    }

    /**
     * Looks up every view, wires click handlers and connects the thumbnail strip to the scroll
     * view, so drags on either stay in step.
     */
    private void bindViews() {
        menuLayout = (LinearLayout) findView(R.id.ll_menu);
        addLayout = (LinearLayout) findView(R.id.ll_add);
        effectsRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        timeLayout = (LinearLayout) findView(R.id.llTime);
        addProgressText = (TextView) findView(R.id.tvAddProgress);
        totalDurationText = (TextView) findView(R.id.tv_total_duration);
        fastStartButton = (ImageView) findView(R.id.btn_fast_start);
        fastEndButton = (ImageView) findView(R.id.btn_fast_end);
        timelineScrollView = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        thumbNailLines = (ThumbNailLines) findView(R.id.subline_view);
        playerStateView = (ImageView) findView(R.id.ivPlayerState);
        editItemButton = (ExtButton) findView(R.id.btn_edit_item);
        addItemButton = (ExtButton) findView(R.id.btn_add_item);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_effect);
        // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addItemButton.setCompoundDrawables(null, drawable, null, null);
        deleteItemButton = (ExtButton) findView(R.id.btn_del_item);
        copyItemButton = (ExtButton) findView(R.id.btn_copy_item);
        copyItemButton.setEnabled(false);
        sortRecyclerView = (RecyclerView) findView(R.id.rv_sort);
        dataRecyclerView = (ParallaxRecyclerView) findView(R.id.rv_data);
        timelineScrollView.addScrollListener(seekBarListener);
        timelineScrollView.setViewTouchListener(timelineTouchListener);
        thumbNailLines.setScrollView(timelineScrollView);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setNeedOverall(true);

        // Tracks a drag of one range on the strip: onItemMove records the latest start and end,
        // and onTouchUp writes them into the matching range.
        thumbNailLines.setSubtitleThumbNailListener(new ThumbListener() {
            public int startPos;
            public int endPos;
            public int thumbIndex;
            public boolean moved;
            public boolean pending = false;
            public int lastStartPos;

            @Override
            public void onItemMove(int index, int start, int end) {
                timeLayout.setVisibility(View.GONE);
                // Keeps the previous start so the arrows can show which way the range is moving.
                lastStartPos = startPos;
                startPos = start;
                endPos = end;
                moved = false;
                thumbIndex = index;
                if (player != null) {
                    isDragging = true;
                    // When the pressed part is neither 1 nor 2, the whole range is moving, and
                    // only then are the direction arrows shown and hidden.
                    if (thumbNailLines.getPressedThumb() != 2 && thumbNailLines.getPressedThumb() != 1) {
                        moved = true;
                    }
                    int mCurrentProgress = timelineScrollView.getProgress();
                    player.seekTo(mCurrentProgress);
                    updateTimeDisplay(mCurrentProgress);
                }


                if (moved) {
                    // A start later than before shows the right arrow; an earlier start shows the
                    // left one; an equal start leaves both as they were.
                    if (start > lastStartPos) {
                        findView(R.id.arrow_left).setVisibility(View.GONE);
                        findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (start < lastStartPos) {
                        findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findView(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTouchDown() {
                pausePlayback();
            }

            @Override
            public void onTouchUp() {
                timeLayout.setVisibility(View.VISIBLE);
                isDragging = false;
                if (moved) {
                    player.seekTo(timelineScrollView.getProgress());
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }
                isDragging = false;

                // Maps the dragged thumbnail id to its index in rangeList; a negative result means
                // no range matched and nothing is rewritten.
                int rangeIndex = effectMerger.indexOf(rangeList, thumbIndex);
                int currentPosition = player.getCurrentPosition();
                //有改变范围，做出对应操作
                if (rangeIndex >= 0 && rangeList.size() > rangeIndex) {
                    EffectRange range = rangeList.get(rangeIndex);
                    if (range != null) {
                        range.setStartTime(TimeUtils.toSeconds(startPos));//获取到新的开始时间
                        range.setEndTime(TimeUtils.toSeconds(endPos));//获取到新的结束时间
                        rangeList.set(rangeIndex, range);
                        rebuildEffectList();
                        editorHost.updateEffects(effectInfos);
                        // If the cursor is outside the moved range, the selection is dropped.
                        // Example: a range moved to 2.0–5.0 s with the cursor at 6000 ms gives 6.0
                        // > 5.0, so rangeIndex becomes -1.
                        float s = MiscUtils.ms2s(currentPosition);
                        //当前播放位置不在改范围内
                        if (range.getStartTime() > s || s > range.getEndTime())
                            rangeIndex = -1;
                    }
                }
                selectEffectAt(rangeIndex);
                thumbIndex = 0;
                pending = false;
                // Only a range that still covers the cursor stays selected with its buttons
                // enabled; otherwise the edit buttons reset.
                if (rangeIndex >= 0) {
                    updateEffectSelection(currentPosition, rangeIndex);
                } else
                    resetEditButtons();
            }
        });


        playerStateView.setOnClickListener(this::onPlayButtonClick);
        editItemButton.setOnClickListener(this::onEditClick);
        addItemButton.setOnClickListener(this::onAddClick);
        deleteItemButton.setOnClickListener(this::onDeleteClick);
        // The buttons are hidden but still get listeners below, so showing them again needs no
        // rewiring.
        if (hideTitleBar) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        findView(R.id.btnLeft).setOnClickListener(this::onBackClick);
        findView(R.id.ivEffectCancel).setOnClickListener(this::onCancelClick);
        findView(R.id.ivEffectSure).setOnClickListener(this::onSureClick);
        findView(R.id.btnRight).setOnClickListener(this::onRightClick);
        totalDurationText.setText(PlaybackTimeFormatter.format(player.getDuration(), true, true));
        fastStartButton.setOnClickListener(this::onFastStartClick);
        fastEndButton.setOnClickListener(this::onFastEndClick);
    }

    /**
     * Lays out the thumbnail strip for the clip length, passing half the screen width, and loads
     * scene thumbnails when smallFunction is set.
     */
    private void setupTimeline() {
        totalDuration = player.getDuration() == 0 ? totalDuration : player.getDuration();//使用视频的时间长度
        initThumbNail(CoreUtils.getMetrics().widthPixels / 2, thumbNailLines, totalDuration, timelineScrollView);
        thumbNailLines.setSceneList(sceneProvider.getSceneList());
        if (smallFunction) {
            thumbNailLines.loadSceneThumbs();
            playerStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the host's list as effectInfos, copies its elements into originalEffects for change
     * checks, and moves any repeat, reverse or slow entry into effectTimeState. Only the last such
     * entry is kept.
     */
    private void loadEffectsFromEditor() {
        rangeList.clear();
        effectInfos = editorHost.getEffectInfos();
        originalEffects.clear();
        originalEffects.addAll(effectInfos);

        effectTimeState = new EffectTimeState(getContext());
        for (EffectInfo effectInfo : effectInfos) {
            float start = effectInfo.getStartTime();
            float end = effectInfo.getEndTime();
            EffectType effectType = effectInfo.getEffectType();
            if (effectType == EffectType.REPEAT || effectType == EffectType.REVERSE
                    || effectType == EffectType.SLOW) {
                effectTimeState.setType(effectType);
                effectTimeState.setStartTime(start);
                effectTimeState.setEndTime(end);
            }
        }

    }

    /**
     * Builds one range per effect that has a filter id other than -1 and an EffectsTag; other
     * entries get no range. A range with start and end both 0 spans the whole clip, from 0 to
     * totalDuration in seconds. When no registered item matches the filter id, the fixed color
     * value is used.
     */
    private void rebuildRangeList() {
        for (EffectInfo info : effectInfos) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            if (info.getFilterId() != -1) {
                EffectItem effectItem = EffectManager.getInstance().getByFilterId(info.getFilterId());
                int color = -65536;
                if (effectItem != null) {
                    color = effectItem.getColor();
                }
                Object tag = info.getTag();
                if (tag instanceof EffectsTag) {
                    EffectsTag effectTag = (EffectsTag) tag;
                    EffectRange range;
                    if (start == end && start == 0) {
                        range = new EffectRange(info.getFilterId(), effectTag.getUrl(), start,
                                TimeUtils.toSeconds(totalDuration), color, effectTag.getNId());
                    } else {
                        range = new EffectRange(info.getFilterId(), effectTag.getUrl(), start, end,
                                color, effectTag.getNId());
                    }
                    range.setName(effectTag.getName());
                    range.setEffectType(effectTag.getEffectType());
                    range.setType(info.getEffectType());
                    rangeList.add(range);
                }
            }
        }
    }

    /**
     * Replaces effectInfos with a new list from effectMerger, so callers must push it to
     * editorHost afterwards for the preview to change.
     */
    public final void rebuildEffectList() {
        effectInfos = effectMerger.merge(rangeList, effectTimeState);

    }

    public boolean isPanelVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Mode 0 shows the menu with no selection and resets the add label; 1 shows the menu with edit
     * and delete enabled; 2 opens the add panel, but only if canAddAt allows playPosition,
     * otherwise it shows a toast and changes nothing; 3 shows the menu with edit enabled and
     * delete disabled. Any other value does nothing.
     */
    private void setEditMode(int mode) {
        if (mode == 0) {
            if (panel != null)
                panel.setMenuEnabled(true);
            editItemButton.setEnabled(false);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addItemButton.setText(getText(R.string.add_effect));
        } else if (mode == 1) {
            if (panel != null)
                panel.setMenuEnabled(false);
            editItemButton.setEnabled(true);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(true);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            if (!canAddAt(playPosition, true))
                return;
            if (panel != null)
                panel.setMenuEnabled(false);
            editItemButton.setEnabled(true);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            menuLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            if (panel != null)
                panel.setMenuEnabled(false);
            editItemButton.setEnabled(true);
            addItemButton.setVisibility(View.VISIBLE);
            deleteItemButton.setEnabled(false);
            menuLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置播放头位置
     */
    private void seekToPosition(int position) {
        // Moves the timeline without the long-press flag, so the effect list may also scroll to
        // center.
        seekWithScroll(position, false);
        updateSelectionAt(position);
    }

    /**
     * Finds the effect under the current timeline progress, marks it in the list adapter and
     * updates the buttons; if no effect is found, the index is -1 and everything is cleared.
     */
    private void refreshSelectionState() {
        int progress = timelineScrollView.getProgress();
        List<EffectInfo> data = effectsAdapter.getEffects();
        EffectInfo tempEffectInfo = TimeUtils.findEffectAt(data, progress, -1);
        int index = tempEffectInfo != null ? ((EffectsTag) tempEffectInfo.getTag()).getIndex() : -1;
        selectEffectAt(index);
        updateEffectSelection(progress, index);
    }

    /**
     * Does nothing while a range is being dragged. If an effect covers the position, it is
     * highlighted on the list and the strip only when its hash differs from selectedHash, and edit
     * and delete are enabled; otherwise the selection is cleared.
     */
    private void updateEffectSelection(int position, int index) {
        if (isDragging) {
            return;
        }
        addItemButton.setEnabled(!shouldDisableAdd(position));
        EffectInfo effectInfo = TimeUtils.findEffectAt(effectsAdapter.getEffects(), position,
                index);
        if (effectInfo != null) {
            if (effectInfo.hashCode() != selectedHash) {
                effectsAdapter.setCheckedEffect(effectInfo);
                EffectsTag effectsTag = (EffectsTag) effectInfo.getTag();
                selectedIndex = effectsTag.getIndex();
                thumbNailLines.selectSubInfo(effectsTag.getNId());
                updateEffectTypeState(effectInfo, effectsTag);
            }
            selectedHash = effectInfo.hashCode();
            editItemButton.setEnabled(true);
            deleteItemButton.setEnabled(true);
        } else {
            selectedHash = -1;
            selectedIndex = -1;
            resetEditButtons();
        }
    }

    /**
     * Disables add only while the button shows the add label and canAddAt refuses the position;
     * with any other label, add stays enabled.
     */
    private boolean shouldDisableAdd(int position) {
        String currentLabel = getString(R.string.add_effect);
        String buttonLabel = addItemButton.getText().toString().trim();
        return currentLabel.equals(buttonLabel) && !canAddAt(position, false);
    }

    /**
     * Refuses times inside the head, past the tail, or within a small margin before the tail.
     * Example: head 1000, tail 2000 and duration 30000 give maxTime 26990, an upper limit of 27990
     * ms, and a margin of min(1349, 500) = 500, so the latest allowed time is 27490 ms. Negative
     * positions count as 0.
     */
    private boolean canAddAt(int position, boolean showTips) {
        int time = Math.max(0, position);
        int headTime = EditorSession.getInstance().getHeadDuration();
        if (time < headTime) {
            if (showTips) {
                showToast(R.string.addeffects_video_head_failed);
            }
            return false;
        }
        int tailTime = EditorSession.getInstance().getTailDuration();
        int maxTime = player.getDuration() - 10 - tailTime - headTime;
        if (time > headTime + maxTime) {
            if (showTips) {
                showToast(R.string.addeffects_video_end_failed);
            }
            return false;
        }
        if (time > headTime + maxTime - Math.min(maxTime / 20, 500)) {
            if (showTips) {
                showToast(R.string.addeffects_video_between_failed);
            }
            return false;
        }
        return true;
    }

    private void clearSelection() {
        selectEffectAt(-1);
    }

    /**
     * Resubmits the whole effect list with one checked index; -1 checks nothing.
     */
    private void selectEffectAt(int index) {
        effectsAdapter.setEffects(effectInfos, index);
    }

    /**
     * Builds the strip's sub-items from tagged effects, turning seconds into milliseconds. Entries
     * without an EffectsTag are removed from effectInfos in place; i is stepped back so the
     * element that moves into the freed slot is not skipped.
     */
    private void updateTimelineThumbs() {
        ArrayList<SubInfo> subInfos = new ArrayList<>();
        for (int i = 0; i < effectInfos.size(); i++) {
            EffectInfo effectInfo = effectInfos.get(i);
            if (effectInfo.getTag() instanceof EffectsTag) {
                EffectsTag effectsTag = (EffectsTag) effectInfo.getTag();
                subInfos.add(new SubInfo(TimeUtils.toMilliseconds(effectInfo.getStartTime()),
                        TimeUtils.toMilliseconds(effectInfo.getEndTime()), effectsTag.getNId()));
            } else {
                effectInfos.remove(effectInfo);
                i -= 1;
            }
        }
        if (thumbNailLines != null)
            thumbNailLines.setSubInfoList(subInfos);
    }

    public void showPlayIcon() {
        if (playerStateView != null)
            playerStateView.setImageResource(R.drawable.vepub_btn_edit_play);
    }

    /**
     * With refresh false nothing happens; otherwise the icon and state follow whether the player
     * is playing.
     */
    public void syncPlayState(boolean refresh) {
        if (refresh) {
            if (player.isPlaying()) {
                startPlayback();
            } else {
                pausePlayback();
            }
        }
    }

    private void togglePlayPause() {
        if (player.isPlaying())
            pausePlayback();
        else
            startPlayback();
    }

    /**
     * A clicked but uncommitted range is committed before playback, except while a new effect is
     * being added.
     */
    private void startPlayback() {
        if (pendingEffect != null && !addingEffect) {
            commitPendingEffect();
        }
        isPaused = false;
        player.start();
        playerStateView.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    private void pausePlayback() {
        isPaused = true;
        player.pause();
        showPlayIcon();
    }

    /**
     * Scrolls by pixels, not time; callers convert with timeToPixel first.
     */
    private void seekTimelineTo(int pixelPosition) {
        timelineScrollView.appScrollTo(pixelPosition, false);
    }

    //时间长度转成像素
    private int timeToPixel(long time) {
        // Scales time by the strip width over totalDuration. Example: width 3000 and duration
        // 30000 ms give 0.1 per ms, so 12000 ms maps to 1200 px. It returns 0 when the strip is
        // gone.
        int xValue = 0;
        if (thumbNailLines != null)
            xValue = (int) (time * (thumbNailLines.getThumbWidth() / totalDuration));
        return xValue;
    }

    /**
     * While a new effect is being added, the pending range's end on the strip follows the target
     * time; a target of 0 leaves it unchanged.
     */
    private void seekWithScroll(int target, boolean isLongPress) {
        if (pendingEffect != null && addingEffect && target != 0) {
            thumbNailLines.updateSubInfoRange(pendingEffect.getId(),
                    TimeUtils.toMilliseconds(
                            pendingEffect.getStartTime()),
                    target);
        }
        seekTimelineTo(timeToPixel(target));
        updateProgressDisplay(target, isLongPress);
    }

    private void updateTimeDisplay(int time) {
        updateProgressDisplay(time, false);
    }

    /**
     * Negative times show as 0. The effect list scrolls to center only when the index at this time
     * changes and the move is not a long press, and it is visible only when more than one effect
     * covers the time.
     */
    private void updateProgressDisplay(int time, boolean isLongPress) {
        if (time < 0) time = 0;

        addProgressText.setText(PlaybackTimeFormatter.format(time, true, true));
        thumbNailLines.setDuration(time);
        int position = effectsAdapter.getPositionAt(time);
        if (position != lastSortPosition) {
            lastSortPosition = position;
            if (!isLongPress)
                BaseFragment.scrollToCenter(position, effectsRecyclerView);
        }
        if (effectsAdapter.getCountAt(time) > 1) {
            effectsRecyclerView.setVisibility(View.VISIBLE);
        } else
            effectsRecyclerView.setVisibility(View.GONE);
    }

    private void showCancelDialog() {
        // The cancel button does nothing; confirming calls onCancelConfirm, which restores the
        // snapshot.
        DialogUtils.createAlertDialog(getActivity(),
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (d, id) -> {
                }, mContext.getString(R.string.sure),
                (d, id) -> onCancelConfirm(d, id), false,
                null).show();
    }

    /**
     * Equal sizes and pairwise equals in the same order mean no change; any difference returns
     * false at once.
     */
    private boolean sameEffects(ArrayList<EffectInfo> current, ArrayList<EffectInfo> backup) {
        if (current.size() != backup.size()) return false;
        for (int i = 0; i < current.size(); i++) {
            EffectInfo one = current.get(i);
            EffectInfo two = backup.get(i);
            if (!one.equals(two)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order matters: the timeline must exist before effects load, and effects must load before
     * ranges are built from them. Without a player, the host's effect edit is cancelled and no
     * adapters are created.
     */
    private void initPlayer() {
        if (player != null) {
            player.registerPlaybackListener(playerListener);
            totalDuration = player.getDuration();
            setupTimeline();
            loadEffectsFromEditor();
            rebuildRangeList();
            thumbNailLines.setEnableAnim(false);
            if (editorHost != null)
                editorHost.startEffectEdit();
            showAddEntry = false;
            // The loader first reports sort categories, then data for one category; onDataLoaded
            // hands materials to the handler so the list updates on the handler's thread.
            effectDataLoader = new EffectLoader(new EffectLoader.Callback() {
                @Override
                public void onSortLoaded(ArrayList<ISortApi> sortInfoList) {
                    sortItems.clear();
                    if (sortInfoList != null && sortInfoList.size() > 0) {
                        for (int i = 0; i < sortInfoList.size(); i++) {
                            ISortApi info = sortInfoList.get(i);
                            // Categories that EffectsDataAdapter marks as excluded are dropped
                            // before display.
                            if (!EffectsDataAdapter.isExcludedSort(info.getName())) {
                                sortItems.add(info);
                            }
                        }
                    }
                    if (showAddEntry) {
                        ISortApi info = createDefaultSortItem();
                        sortItems.add(info);
                    }
                    // Selects the first category and loads its data now, while the others are only
                    // preloaded.
                    sortAdapter.setItems(sortItems, 0);
                    if (sortItems.size() > 0) {
                        ISortApi temp = sortItems.get(0);
                        effectDataLoader.loadData(temp.getId(), temp.getName());
                        for (int i = 1, size = sortItems.size(); i < size; i++) {
                            temp = sortItems.get(i);
                            effectDataLoader.preload(temp.getId(), "specialeffects");
                        }
                    }

                }

                @Override
                public void onFailed() {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onDataLoaded(List materials, String groupKey) {
                    DialogUtils.dismissLoading();
                    dataAdapter.setSortPosition(sortAdapter.selectedPosition);
                    // An older queued list message is dropped, so only the latest materials are
                    // shown.
                    if (messageHandler != null) {
                        messageHandler.removeMessages(MSG_LOAD_LIST);
                        messageHandler.obtainMessage(MSG_LOAD_LIST, materials).sendToTarget();
                    }
                }

                @Override
                public void onItemsLoaded(List materials) {
                }
            }, typeUrlHelper, urlHelper, "specialeffects");

            sortAdapter = new SortAdapter();
            sortRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            sortRecyclerView.setAdapter(sortAdapter);
            sortAdapter.setOnItemClickListener((position, data) -> onSortItemClick(position, data));

            dataAdapter = new EffectsDataAdapter(getContext());
            dataRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ((SimpleItemAnimator) dataRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            dataRecyclerView.setAdapter(dataAdapter);
            dataRecyclerView.setListener(new com.dalrivio.publik.ui.ParallaxRecyclerView.ScrollListener() {
                @Override
                public void onScrolled(int count) {
                }

                @Override
                public void onPrevious() {
                    sortAdapter.selectPrevious();
                }

                @Override
                public void onNext() {
                    sortAdapter.selectNext();
                }
            });
            dataAdapter.setNeedDownload(true);
            dataAdapter.setItemListener(new EffectsDataAdapter.ItemListener() {
                @Override
                public void onItemClick(EffectItem item) {
                    // Clicks count only while the add panel is open.
                    if (addLayout == null || addLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    //当前待处理与前一个待处理(pendingMaterial)为同一个，则取消加入
                    if (pendingMaterial != null && TextUtils.equals(item.getUrl(), pendingMaterial.getUrl())) {
                        pendingMaterial = null;
                        dataAdapter.clearChecked();
                        editorHost.updateEffects(new ArrayList<>());
                        player.start();
                    } else {//预览pendingMaterial，等待确定或取消
                        hasPendingChange = true;
                        pendingMaterial = item;
                        applyMaterialToTimeline(item);
                    }
                }

                @Override
                public VirtualVideoView getPlayer() {
                    return editorHost.getPlayer();
                }
            });

            // Sort categories load only when both URLs are non-empty; otherwise the loading dialog
            // closes and an error toast shows.
            if (!TextUtils.isEmpty(typeUrlHelper) && !TextUtils.isEmpty(urlHelper)) {
                effectDataLoader.loadSorts();
            } else {
                DialogUtils.dismissLoading();
                showToast(R.string.net_url_error);
            }

            effectsAdapter = new EffectsAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            effectsRecyclerView.setLayoutManager(layoutManager);
            effectsRecyclerView.setAdapter(effectsAdapter);
            // Scrolling the effect list seeks the player through onFrameSeek.
            effectsScrollHelper = new TimelineTouchHelper(effectsRecyclerView,
                    layoutManager, effectsAdapter,
                    this::onFrameSeek);
            effectsScrollHelper.attach();
            effectsAdapter.setOnItemClickListener((ItemClickListener<EffectInfo>) (position, data) -> {
                onEffectClick(position, data);

            });
        } else {
            editorHost.cancelEffectEdit();
        }
    }

    /**
     * Builds the extra local category, named after the group key; onSortItemClick recognises it by
     * its last position, not by this name.
     */
    public final ISortApi createDefaultSortItem() {
        ISortApi info = new ISortApi();
        info.setId("555");
        info.setName(effectGroupKey);
        return info;
    }

    /**
     * Time effects, freeze-frame and transition ranges cannot be moved on the strip; other effects
     * can. The overall flag is set in both cases.
     */
    private void updateEffectTypeState(EffectInfo effectInfo, EffectsTag effectsTag) {
        if (effectInfo.getEffectType() == EffectType.SLOW ||
                effectInfo.getEffectType() == EffectType.REPEAT ||
                effectInfo.getEffectType() == EffectType.REVERSE
                || "定格".equals(effectsTag.getEffectType())
                || "转场".equals(effectsTag.getEffectType())) {
            thumbNailLines.setMoveItem(false);
            thumbNailLines.setNeedOverall(true);
        } else {
            thumbNailLines.setMoveItem(true);
            thumbNailLines.setNeedOverall(true);
        }
    }

    /**
     * Previews a material from playPosition. If playPosition is still 0, it is taken from the
     * player; otherwise the player returns to it. Group-key items become a time effect; registered
     * filters play as a one-item list; items with filter id 0 do nothing.
     */
    private void applyMaterialToTimeline(EffectItem item) {
        if (playPosition == 0) {
            playPosition = player.getCurrentPosition();
        } else {
            player.seekTo(playPosition);
        }

        int id = EffectManager.getInstance().getFilterId(item.getId());
        if (effectGroupKey.equals(item.getType())) {
            applyMaterialRange(item, playPosition, true);
            messageHandler.removeMessages(MSG_STOP_PREVIEW);
            // The stop message fires after the time effect's length, ending the preview.
            messageHandler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW,
                    TimeUtils.toMilliseconds(effectTimeState.getDuration()));
        } else if (id != 0) {
            float startTime = TimeUtils.toSeconds(playPosition);
            float endTime = TimeUtils.toSeconds(player.getDuration());
            // A start at or past the clip end restarts the preview from 0.
            if (startTime >= endTime) {
                startTime = 0.0F;
            }

            if ("定格".equals(item.getType()) && item.getDuration() == 0.0F) {
                item.setDuration(3.0F);
            }

            // Example: start 28.0 s, duration 5 s and a 30 s clip give end 33.0, clamped to 30.0.
            // A zero or negative duration extends the end by 3 s instead.
            float end = startTime + item.getDuration();
            end = item.getDuration() > 0.0F ? end : end + 3.0F;
            if (end > endTime) {
                end = endTime;
            }

            ArrayList<EffectInfo> infos = new ArrayList<>();
            isPaused = false;
            if (item.getDuration() > 0.0F) {
                EffectInfo info = new EffectInfo(id);
                info.setTimelineRange(startTime, end);
                infos.add(info);
                editorHost.updateEffects(infos);
                player.start();
                messageHandler.removeMessages(MSG_STOP_PREVIEW);

                if ("定格".equals(item.getType())) {
                    messageHandler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW, TimeUtils.toMilliseconds(item.getDuration()));
                } else {
                    // Non-freeze previews stop one second after the material's length, for example
                    // after 6000 ms for a 5 s item; freeze-frame stops exactly at its length.
                    messageHandler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW, TimeUtils.toMilliseconds(item.getDuration() + 1.0F));
                }
            } else {
                EffectInfo info = new EffectInfo(id);
                info.setTimelineRange(startTime, end);

                infos.add(info);
                editorHost.updateEffects(infos);
                player.start();
                messageHandler.removeMessages(MSG_STOP_PREVIEW);
                // Materials without a positive duration stop after a fixed 1000 ms.
                messageHandler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW, 1000);
            }
        }
    }

    /**
     * For each shown material whose stored copy is found and is not older, copies the local path
     * in. If a filter id is already registered for it, color and duration come from that
     * registration; otherwise the material is registered and its new id recorded. Then the list
     * view refreshes.
     */
    private void refreshMaterials() {
        List<EffectItem> dbItems = EffectRepository.getInstance().getAll();

        //当前正在展示的列表materialList
        for (int i = 0; i < materialList.size(); i++) {
            EffectItem current = materialList.get(i);
            //versionItem来源EffectRepository
            EffectSpan versionItem = findMaterialById(dbItems, current.getId());
            if (versionItem != null && current.getUpdateTime() <= versionItem.getUpdateTime()) {
                current.setLocalPath(versionItem.getLocalPath());
                int effectId = EffectManager.getInstance().getFilterId(current.getId());
                if (effectId != 0) {
                    current.setFilterId(effectId);
                    EffectItem abTestItem = EffectManager.getInstance().getByFilterId(effectId);
                    if (abTestItem != null){
                        current.setColor(abTestItem.getColor());
                        current.setDuration(abTestItem.getDuration());
                    }
                } else if (EffectManager.getInstance().registerEffect(getContext(), current))
                    EffectManager.getInstance().putFilterId(current.getId(), current.getFilterId());
            }
        }
        messageHandler.removeMessages(MSG_REFRESH);
        messageHandler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * Linear search returning the first item with a matching id; a null list gives null.
     */
    private EffectItem findMaterialById(List<EffectItem> dbItems, String materialId) {
        if (dbItems != null) {
            for (int i = 0, size = dbItems.size(); i < size; i++) {
                EffectItem item = dbItems.get(i);
                if (item.getId().equals(materialId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Only while adding does this change ranges: the pending start plus the current time become
     * the last range's bounds. Example: start 4.0 s with the player at 2.5 s would end before it
     * starts, so the end becomes the clip duration. In every case, the pending range is cleared
     * and the panel returns to browse mode.
     */
    private void commitPendingEffect() {
        if (pendingEffect == null) {
            return;
        }
        if (addingEffect) {
            pausePlayback();
            float currentTime;
            if (seekToEnd)
                currentTime = TimeUtils.toSeconds(player.getDuration());
            else
                currentTime = TimeUtils.toSeconds(player.getCurrentPosition());
            // Uses the last index of both lists, which relies on the pending range being the most
            // recently added entry.
            int lastIndex = rangeList.size() - 1;
            if (lastIndex >= 0) {
                if (pendingEffect.getStartTime() > currentTime) {
                    currentTime = TimeUtils.toSeconds(player.getDuration());
                }
                effectInfos.get(lastIndex).setTimelineRange(pendingEffect.getStartTime(), currentTime);
                editorHost.updateEffects(effectInfos);            //保存到editorHost
            }
            if (lastIndex >= 0) {
                EffectRange range = rangeList.get(lastIndex);
                range.setStartTime(pendingEffect.getStartTime());
                range.setEndTime(currentTime);
                thumbNailLines.updateSubInfoRange(range.getNId(),
                        MiscUtils.s2ms(range.getStartTime()),
                        MiscUtils.s2ms(range.getEndTime()));
            }
            thumbNailLines.clearCurrent();
            selectedHash = -1;
        }
        pendingEffect = null;
        setEditMode(0);
        refreshSelectionState();
    }

    private void resetEditButtons() {
        thumbNailLines.clearCurrent();
        effectsAdapter.setChecked(-1);
        deleteItemButton.setEnabled(false);
        editItemButton.setEnabled(false);
    }

    /**
     * An active time effect is removed first, regardless of the selected range. Otherwise the
     * index comes from selectedIndex when valid, or from the adapter's checked item, and the range
     * with the same nId is removed. If no range matches, a refresh is queued 100 ms later.
     */
    public final void deleteSelectedEffect() {
        if (effectTimeState.getType() != EffectType.NONE) {
            effectTimeState.setType(EffectType.NONE);
            rebuildEffectList();
            editorHost.updateEffectsAndSeek(effectInfos, player.getCurrentPosition());
            refreshAfterEdit();
        } else {
            int index = (selectedIndex >= 0 && selectedIndex < rangeList.size()) ? selectedIndex
                    : effectsAdapter.getChecked();
            if (index >= 0 && index < rangeList.size()) {
                EffectInfo tempEffectInfo = effectsAdapter.getEffect(index);
                EffectsTag effectTag = (EffectsTag) tempEffectInfo.getTag();
                EffectRange removed = null;
                int nId = effectTag.getNId();
                for (int i = 0; i < rangeList.size(); i++) {
                    if (nId == rangeList.get(i).getNId()) {
                        removed = rangeList.remove(i);
                        pendingStartTime = -1;
                        rebuildEffectList();
                        editorHost.updateEffects(effectInfos);
                        if (removed != null) {
                            thumbNailLines.removeSubInfo(removed.getNId());
                            pendingEffect = null;
                            refreshAfterEdit();
                        }
                        return;
                    }
                }
                pendingStartTime = -1;
                messageHandler.removeMessages(MSG_REMOVE_FREEZE);
                messageHandler.sendEmptyMessageDelayed(MSG_REMOVE_FREEZE, 100);
            }
        }
    }

    /**
     * Resyncs strip items, clears the list selection, returns to browse mode and reselects
     * whatever is under the cursor.
     */
    private void refreshAfterEdit() {
        updateTimelineThumbs();
        clearSelection();
        setEditMode(0);
        refreshSelectionState();
    }

    /**
     * The item's name decides slow or repeat; any other name sets NONE. The effect lasts 3 s from
     * the start time, clipped to the clip end. Example: start 28500 ms in a 30000 ms clip gives
     * 28.5 to min(31.5, 30.0) = 30.0 s.
     */
    public final void applyMaterialRange(EffectItem item, int startTime, boolean showPreview) {
        EffectType type = EffectType.NONE;
        if (item.getName().equals(getString(R.string.effect_time_slow))) {
            type = EffectType.SLOW;
        } else if (item.getName().equals(getString(R.string.effect_time_repeat))) {
            type = EffectType.REPEAT;
        }

        effectTimeState.setType(type);
        effectTimeState.setStartTime(TimeUtils.toSeconds(startTime));
        float duration = TimeUtils.toSeconds(player.getDuration());
        effectTimeState.setEndTime(Math.min(effectTimeState.getStartTime() + 3.0F, duration));
        rebuildEffectList();
        editorHost.updateEffectsAndSeek(effectInfos, TimeUtils.toMilliseconds(effectTimeState.getStartTime()));
        if (showPreview) {
            startPlayback();
        }
    }

    /**
     * Taken before the add or edit panel opens, so cancel can restore exactly this list.
     */
    public final void snapshotEffects() {
        backupEffects.clear();
        backupEffects.addAll(editorHost.getEffectInfos());
    }

    private void onAddItemClicked() {
        // The button's current label chooses the action: one label commits the pending range, the
        // add label opens the add panel at the current position, and any other label does nothing.
        String text = addItemButton.getText().toString();
        if (text.equals(getString(R.string.right))) {
            commitPendingEffect();
        } else if (text.equals(getString(R.string.add_effect))) {
            selectedHash = -1;
            editingExisting = false;
            pausePlayback();
            playPosition = player.getCurrentPosition();
            setEditMode(2);
            dataAdapter.clearChecked();
        }
    }

    /**
     * The last position, when showAddEntry is set, lists slow and repeat items built here with no
     * download. Other positions load by category name; in English, the names Freeze-Frame and
     * Transition are mapped back to the keys the loader and type checks use.
     */
    public final void onSortItemClick(int position, Object data) {
        if (dataAdapter != null) {
            dataAdapter.setSortPosition(position);
        }
        if (showAddEntry && position == sortAdapter.getItemCount() - 1) {
            materialList = new ArrayList<>();
            EffectItem slowItem = new EffectItem(getString(R.string.effect_time_slow), null, String.valueOf(R.drawable.vepub_effect_time_slow), 0, effectGroupKey);
            EffectItem repeatItem = new EffectItem(getString(R.string.effect_time_repeat), null, String.valueOf(R.drawable.vepub_effect_time_repeat), 0, effectGroupKey);
            materialList.add(slowItem);
            materialList.add(repeatItem);
            dataAdapter.setNeedDownload(false);
            messageHandler.removeMessages(MSG_REFRESH);
            messageHandler.sendEmptyMessage(MSG_REFRESH);
        } else {
            String key = sortAdapter.getItem(position).getName().trim();
            if (ChangeLanguageHelper.isEn(getContext())) {
                if ("Freeze-Frame".equals(key)) {
                    key = "定格";
                } else if ("Transition".equals(key)) {
                    key = "转场";
                }
            }

            effectDataLoader.loadData((String) data, key);
        }
    }

    /**
     * Scrolls to the full strip width and shows totalDuration, matching the state after playback
     * completes.
     */
    private void resetToStart() {
        seekTimelineTo((int) thumbNailLines.getThumbWidth());
        updateTimeDisplay(totalDuration);
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Starts at the current position, or at the original effect's start when replacing. A start at
     * or past the clip end resets to 0, a zero duration becomes 3 s, and the end is clipped.
     * Example: 27.5 s plus 5 s in a 30 s clip ends at 30.0. One new id links the range, the strip
     * item and the tag.
     */
    public final void addEffectFromMaterial(EffectItem item, EffectInfo original) {
        float start = TimeUtils.toSeconds(player.getCurrentPosition());
        if (editingExisting && original != null) {
            start = original.getStartTime();
        }
        float duration = TimeUtils.toSeconds(player.getDuration());
        if (start >= duration) start = 0;
        if (item.getDuration() == 0) {
            item.setDuration(3f);
        }
        float end = start + item.getDuration();

        end = end > duration ? duration : end;
        int thumbId = TimeUtils.nextId();
        EffectRange range = new EffectRange(item.getFilterId(), item.getUrl(), start,
                end, item.getColor(),
                thumbId);
        range.setName(item.getName());
        range.setEffectType(item.getType());
        rangeList.add(range);
        thumbNailLines.addSubInfo(TimeUtils.toMilliseconds(start),
                TimeUtils.toMilliseconds(end), "", thumbId);
        EffectInfo info = new EffectInfo(item.getFilterId());
        info.setTimelineRange(start, end);
        info.setTag(new EffectsTag(item.getId(), item.getName(), item.getType(), thumbId));
        // With a time effect active, the new entry is inserted one slot before the end, so the
        // current last entry stays last.
        if (effectTimeState.getType() != EffectType.NONE) {
            effectInfos.add(Math.max(0, effectInfos.size() - 1), info);
        } else
            effectInfos.add(info);
        editorHost.updateEffects(effectInfos);
        clearSelection();
        setEditMode(0);
        int time = sceneProvider.getCurrentPosition();
        updateEffectSelection(time, -1);
        seekToPosition(time);
    }

    /**
     * Adds a slow or repeat effect at playPosition without a preview, then resyncs the strip and
     * returns to browse mode.
     */
    public final void addNewMaterial(EffectItem item) {
        applyMaterialRange(item, playPosition, false);
        updateTimelineThumbs();
        clearSelection();
        setEditMode(0);
    }

    /**
     * Restores the snapshot from snapshotEffects into the same list, pushes it to the host and
     * closes the add panel.
     */
    public final void onCancelConfirm(DialogInterface d, int id) {
        if (panel != null) panel.setMenuEnabled(true);
        d.dismiss();
        effectInfos.clear();
        effectInfos.addAll(backupEffects);
        editorHost.updateEffects(effectInfos);
        addLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        editingExisting = false;
        hasPendingChange = false;
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback as well.
     */
    public Handler messageHandler = new Handler(msg -> {
        switch (msg.what) {
            case MSG_LOAD_LIST:
                if (dataAdapter != null && msg.obj instanceof List) {
                    // The loader's list is used as the shown list; an empty list leaves the
                    // previous one.
                    materialList = (ArrayList<EffectItem>) msg.obj;
                    if (materialList.size() > 0) {
                        refreshMaterials();
                    }
                }
                break;
            case MSG_REFRESH:
                dataAdapter.setMaterials(materialList);
                // Keeps the checked material in view only when the data still belongs to the
                // selected category; otherwise the list scrolls to the start.
                if (dataAdapter.getSortPosition() == sortAdapter.selectedPosition
                        && dataAdapter.getChecked() != -1) {
                    dataRecyclerView.scrollToPosition(dataAdapter.getChecked());
                } else {
                    dataRecyclerView.scrollToPosition(0);
                }
                selectedIndex = -1;
                break;
            case MSG_STOP_PREVIEW:
                pausePlayback();
                break;
            case MSG_REMOVE_FREEZE:
                // Example: pendingStartTime 2.0 and a range at 5.0–8.0 s becomes 2.0–5.0 s; ranges
                // starting at or before 2.0 are left alone.
                if (pendingStartTime > -1) {
                    for (int i = 0; i < rangeList.size(); i++) {
                        if (pendingStartTime < rangeList.get(i).getStartTime()) {
                            EffectRange item = rangeList.get(i);
                            float st = item.getStartTime() - 3;
                            float et = item.getEndTime() - 3;
                            item.setStartTime(st);
                            item.setEndTime(et);
                            rebuildEffectList();
                            editorHost.updateEffects(effectInfos);
                        }
                    }
                }
                pendingEffect = null;
                refreshAfterEdit();
                break;
            case MSG_UPDATE_TIMELINE:
                thumbNailLines.setSceneList(sceneProvider.getSceneList());
                if (smallFunction)
                    thumbNailLines.loadSceneThumbs();
                thumbNailLines.postInvalidate();
                break;
            case MSG_SELECT_FILTER:
                dataAdapter.setCheckedFilterId(pendingFilterId);
                break;
        }
        return false;
    });

    /**
     * Seeks only while paused, and passes the long-press flag so the effect list does not recenter
     * against the user's own scroll.
     */
    public final void onFrameSeek(int position) {
        if (isPaused) {
            if (player != null)
                player.seekTo(position);
            seekWithScroll(position, true);
        }
    }

    /**
     * Selects the clicked effect and pauses. If the cursor is outside it, the player seeks 10 ms
     * inside it. Example: effect 4.0–6.0 s with the cursor at 1000 ms seeks to 4010; with the
     * cursor at 9000 ms it seeks to 5990. The effect is then copied into pendingEffect.
     */
    public final void onEffectClick(int position, EffectInfo data) {
        selectedIndex = position;
        addingEffect = false;
        setEditMode(1);
        pausePlayback();
        selectedHash = data.hashCode();
        int time = player.getCurrentPosition();
        if (TimeUtils.toMilliseconds(data.getStartTime()) > time) {
            time = TimeUtils.toMilliseconds(data.getStartTime());
            player.seekTo(time + 10);
            seekToPosition(time + 10);
        } else if (TimeUtils.toMilliseconds(data.getEndTime()) < time) {
            time = TimeUtils.toMilliseconds(data.getEndTime());
            player.seekTo(time - 10);
            seekToPosition(time - 10);
        }
        EffectsTag effectsTag = (EffectsTag) data.getTag();
        int nId = effectsTag.getNId();
        // The copy keeps the filter, URL, times and nId; color is set to 0.
        pendingEffect = new EffectRange(data.getFilterId(), effectsTag.getUrl(), data.getStartTime(), data.getEndTime(), 0, nId);
        updateEffectTypeState(data, effectsTag);
        if ("转场".equals(effectsTag.getEffectType())) {
            thumbNailLines.setNeedOverall(true);
        }
        thumbNailLines.selectSubInfo(nId);
        thumbNailLines.selectSubInfo(effectsTag.getNId());
        updateEffectTypeState(data, effectsTag);
    }

    /**
     * A long-press scroll acts only when the strip is idle and the player is stopped; a normal
     * scroll always seeks. Progress is clamped to 0 through the clip duration.
     */
    public SeekBarListener seekBarListener = new SeekBarListener() {
        @Override
        public void onScrollProgress(View view, int preScroll, int dp, boolean isLongPress) {
            if (!isLongPress || (thumbNailLines.isIdle() && !player.isPlaying())) {
                int progress = getCurrentProgress();
                progress = Math.max(0, Math.min(player.getDuration(), progress));
                player.seekTo(progress);
                updateTimeDisplay(progress);
                updateSelectionAt(progress);
            }
        }

        @Override
        public void onScrollEnd(View view, int preScroll, int dp, boolean isLongPress) {
            if (!isLongPress) {
                int progress = getCurrentProgress();
                progress = Math.max(0, Math.min(player.getDuration(), progress));
                // A queued seek time overrides the scroll position once, then is cleared.
                if (pendingSeekTime > 0) {
                    progress = pendingSeekTime;
                    pendingSeekTime = 0;
                }
                player.seekTo(progress);
                updateTimeDisplay(progress);
                updateSelectionAt(progress);
            }
            // After the first scroll end, progress comes from the timeline rather than the player.
            if (!userSeeking) {
                userSeeking = true;
            }
        }

        @Override
        public void onScrollBegin(View view, int preScroll, int dp, boolean isLongPress) {
            if (!isLongPress || (thumbNailLines.isIdle() && !player.isPlaying())) {
                int progress = getCurrentProgress();
                pausePlayback();
                updateTimeDisplay(progress);
                player.seekTo(progress);
                updateSelectionAt(progress);
            }
        }

        private int getCurrentProgress() {
            return userSeeking ? timelineScrollView.getProgress() : player.getCurrentPosition();
        }
    };

    private void updateSelectionAt(int progress) {
        updateEffectSelection(progress, -1);
    }

    /**
     * Keeps the timeline in step with playback and commits pending ranges as the player reports
     * progress or completion.
     */
    public PreviewHost.PlayerCallback playerListener = new PreviewHost.PlayerCallback() {
        @Override
        public void onPrepared() {
            seekToEnd = false;
            if (isScrubbing) {
                setupTimeline();
                isScrubbing = false;
            }
        }

        @Override
        public void onCompletion() {
            seekToEnd = true;
            resetToStart();
            // If playback ends while the button shows the complete label, playback rewinds to 0
            // and the range is committed.
            if (addItemButton.getText().toString().equals(mContext.getString(R.string.complete))) {
                player.seekTo(0);
                seekToPosition(0);
                commitPendingEffect();
            }
        }

        @Override
        public void onProgress(int position, int duration) {
            seekToEnd = false;
            seekToPosition(position);
            // Progress while playing commits a clicked range, so a selection made while paused
            // does not outlive playback.
            if (!addingEffect && pendingEffect != null && player.isPlaying())
                commitPendingEffect();
        }
    };
    /**
     * Touch down pauses and either commits a range being added or seeks to the touched point;
     * moves and lifts keep seeking within 0 through the duration.
     */
    public PlayStateListener timelineTouchListener = new PlayStateListener() {
        @Override
        public void onActionDown() {
            pausePlayback();
            if (pendingEffect != null && addingEffect) {
                commitPendingEffect();
            } else {
                int progress = timelineScrollView.getProgress();
                player.seekTo(progress);
                updateTimeDisplay(progress);
                updateSelectionAt(progress);
            }
            // Stays false while the finger is down, so list-driven seeks in onFrameSeek are
            // ignored until 100 ms after touch up.
            isPaused = false;
        }

        @Override
        public void onActionMove() {
            int progress = timelineScrollView.getProgress();
            progress = Math.max(0, Math.min(player.getDuration(), progress));
            player.seekTo(progress);
            updateTimeDisplay(progress);
            updateSelectionAt(progress);
        }

        @Override
        public void onActionUp() {
            timelineScrollView.stopFling();
            int progress = timelineScrollView.getProgress();
            progress = Math.max(0, Math.min(player.getDuration(), progress));
            updateTimeDisplay(progress);
            updateSelectionAt(progress);
            timelineScrollView.postDelayed(() -> markPaused(), 100);
        }

        private void markPaused() {
            isPaused = true;
        }
    };

    private void onPlayButtonClick(View view) {
        togglePlayPause();
    }

    /**
     * Seeks 50 ms before the end, while the timeline scrolls to the full end position.
     */
    private void onFastEndClick(View view) {
        if (player.isPlaying()) {
            player.pause();
            playerStateView.setImageResource(R.drawable.vepub_btn_edit_play);
        }
        int position = totalDuration - 50;
        player.seekTo(position);
        seekTimelineTo(timeToPixel(totalDuration));
        updateProgressDisplay(position, false);
    }

    /**
     * Opens the add panel to replace the effect under the cursor: the category is picked by the
     * effect's type name, and the matching filter is marked 500 ms later through
     * MSG_SELECT_FILTER.
     */
    private void onEditClick(View view) {
        snapshotEffects();
        editingIndex = selectedIndex;
        editingExisting = true;
        selectedHash = -1;
        pausePlayback();
        playPosition = player.getCurrentPosition();
        setEditMode(2);
        EffectInfo target = TimeUtils.findEffectAt(effectsAdapter.getEffects(), playPosition, -1);
        if (target != null) {
            sortAdapter.selectByName(((EffectsTag) target.getTag()).getEffectType());
            pendingFilterId = target.getFilterId();
            messageHandler.removeMessages(MSG_SELECT_FILTER);
            messageHandler.sendEmptyMessageDelayed(MSG_SELECT_FILTER, 500);
        }
    }

    private void onAddClick(View view) {
        snapshotEffects();
        onAddItemClicked();
    }

    private void onDeleteClick(View view) {
        deleteSelectedEffect();
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Unchanged effects just close the add panel; a previewed material first asks for
     * confirmation.
     */
    private void onCancelClick(View view) {
        pausePlayback();
        if (hasPendingChange) {
            showCancelDialog();
        } else {
            addLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            if (panel != null)
                panel.setMenuEnabled(true);
        }
    }

    /**
     * A checked item with no pending material means it is still downloading. The time bounds
     * repeat canAddAt's checks, with toasts. All queued messages are dropped, which cancels any
     * preview stop timer. When replacing, the old range is removed before addEffectFromMaterial
     * adds the new one.
     */
    private void onSureClick(View view) {
        if (dataAdapter.getChecked() >= 0 && pendingMaterial == null) {
            showToast(getString(R.string.dialog_download_ing));
            return;
        } else if (pendingMaterial == null) {
            showToast(getString(R.string.toast_effects));
            return;
        }
        pausePlayback();
        player.seekTo(playPosition);
        int minTime = playPosition;
        int headTime = EditorSession.getInstance().getHeadDuration();
        if (minTime < headTime) {
            showToast(R.string.addeffects_video_head_failed);
            return;
        }
        int endTime = EditorSession.getInstance().getTailDuration();
        int maxTime = player.getDuration() - 10 - endTime - headTime;
        if (minTime > headTime + maxTime) {
            showToast(R.string.addeffects_video_end_failed);
            return;
        }
        if (minTime > maxTime + headTime - Math.min(maxTime / 20, 500)) {
            showToast(R.string.addeffects_video_between_failed);
            return;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // Group-key items become time effects; registered filters become ranges; an item with no
        // filter id yet gets the downloading toast.
        if (effectGroupKey.equals(pendingMaterial.getType())) {
            addNewMaterial(pendingMaterial);
        } else if (EffectManager.getInstance().getFilterId(pendingMaterial.getId()) != 0) {
            EffectInfo target = null;
            EffectRange selectedItem = null;
            if (editingExisting) {
                target = effectsAdapter.getEffect(editingIndex);
                if (target != null) {
                    int nId = ((EffectsTag) target.getTag()).getNId();
                    for (int i = 0; i < rangeList.size(); i++) {
                        if (nId == rangeList.get(i).getNId()) {
                            selectedItem = rangeList.remove(i);
                            pendingStartTime = -1;
                            rebuildEffectList();
                            if (selectedItem != null) {
                                thumbNailLines.removeSubInfo(selectedItem.getNId());
                            }
                            break;
                        }
                    }
                }
                pendingStartTime = -1;
                if (selectedItem != null) {
                    refreshAfterEdit();
                }
            }
            addEffectFromMaterial(pendingMaterial, target);
            editingIndex = -1;
            editingExisting = false;
            pendingMaterial = null;
            messageHandler.removeMessages(MSG_UPDATE_TIMELINE);
            // The strip's scene thumbnails reload one second after the add.
            messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELINE, 1000);
        } else {
            showToast(getString(R.string.dialog_download_ing));
        }
        player.seekTo(playPosition);
        editingExisting = false;
        hasPendingChange = false;
    }

    /**
     * Commits a clicked range if there is one; otherwise it applies the whole list to the host and
     * re-seeks so the preview redraws.
     */
    private void onRightClick(View view) {
        if (pendingEffect != null) {
            commitPendingEffect();
        } else {
            editorHost.applyEffects(effectInfos);
            player.seekTo(player.getCurrentPosition());
        }
    }

    /**
     * Pauses and jumps to 50 ms, moving the timeline and time text to match.
     */
    private void onFastStartClick(View view) {
        if (player.isPlaying()) {
            player.pause();
            playerStateView.setImageResource(R.drawable.vepub_btn_edit_play);
        }
        player.seekTo(50);
        seekTimelineTo(timeToPixel(50));
        updateProgressDisplay(50, false);

    }

}
