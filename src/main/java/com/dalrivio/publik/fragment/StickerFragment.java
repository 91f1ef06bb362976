/*
 * Lets the user add, restyle, move, retime and delete stickers on a video preview and its
 * timeline, and save or discard those changes in the shared EditorSession. itemList holds the
 * stickers being edited, and secondaryItemList holds copies that let a discard restore the
 * starting state. Player position, scroll view, thumbnail lines and the sticker list are kept in
 * step through seekAndSync, onSeek and updateTimeline. An EffectLoader fetches style categories,
 * and its callbacks post messages to a Handler that fills the style list. Editing happens on a
 * SinglePointRotate frame in container, whose geometry is written back to the StickerInfo as
 * fractions of the view size and then exported to the VirtualVideo. The order is: onCreate reads
 * the URLs, onCreateView builds the loader and handler, and onViewCreated wires the views and
 * posts onPostLayout, which sets editReady.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.utils.Log;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.StickerAdapter;
import com.dalrivio.publik.adapter.StickerDataAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SinglePointRotate;
import com.dalrivio.publik.ui.SubInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.HintUtils;
import unnamed.EditResultCallback;
import unnamed.FeatureUtils;
import unnamed.ThumbListener;
import unnamed.DialogUtils;
import unnamed.SeekBarListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.PreviewHost;
import unnamed.StickerStyle;
import unnamed.EditorSession;
import unnamed.PlayStateListener;
import unnamed.EffectLoader;
import unnamed.StyleManager;
import unnamed.StickerConfigReader;
import unnamed.ItemClickListener;
import unnamed.TimeUtils;
import unnamed.StickerExporter;
import unnamed.BasePresenter;

public class StickerFragment extends SSBaseFragment<StickerInfo,
        StickerAdapter, BasePresenter> {
    /**
     * When set, resetEditor returns at once without tearing down state, and onDiscardConfirm
     * reports result 1 through it.
     */
    public EditResultCallback editCallback;
    /**
     * Category of the most recent onDataLoaded; preloaded categories also arrive here, so it holds
     * whichever reply came last.
     */
    public String loadedCategory; // 记录已加载过的
    /**
     * Category of the style last applied by applyStyle; MSG_SORT_DATA restores selectedStyleIndex
     * only when this is empty or equals loadedCategory. resetEditor clears it.
     */
    public String pendingCategory;
    public FrameLayout container;
    public RelativeLayout editBar;
    /**
     * Trimmed in onCreate, and null when empty; if it or dataUrl is empty, initFragmentViews skips
     * loading and shows a URL error toast.
     */
    public String typeUrl;
    public String dataUrl;
    public RecyclerView sortRecycler;
    public SortAdapter sortAdapter;
    public Handler handler;
    public ParallaxRecyclerView stickerRecycler;
    public StickerDataAdapter stickerDataAdapter;
    public EffectLoader dataLoader;
    /**
     * Set only while the handler exists and the fragment runs; onEdit compares a sticker's
     * category with it to decide between editing at once and reloading.
     */
    public String currentCategory;
    public RelativeLayout tmpBar;
    public View copyButton;
    /**
     * Video duration captured once in initFragmentViews; toThumbX scales by it and the seek-to-end
     * button uses it.
     */
    public int durationMs;
    public SinglePointRotate rotateView;

    /**
     * Milliseconds kept free at the end of the video; getMaxDuration and checkSpaceForSticker
     * subtract it from the player duration.
     */
    public final int DURATION_OFFSET = 10;
    /**
     * Message codes for handleMessage; onDataLoaded posts sort data, then adapter refresh, then
     * data reset, in that order.
     */
    public final int MSG_DATA_RESET = 568;
    public final int MSG_ADAPTER_REFRESH = 569;
    public final int MSG_SORT_DATA = 1565;
    public final int MSG_SEEK_CHECK = 1566;

    /**
     * Set to -1 when a new sticker starts and back to 0 by resetEditor.
     */
    public int selectedStyleIndex = 0; //该值用于当前选中的样式索引,用于位置回复
    /**
     * Set by any timeline range drag; onBack and onHideMenu then treat the list as changed even
     * when listEquals reports it unchanged.
     */
    public boolean subtitleChanging = false;
    /**
     * Mirrors onDownloadingChanged; while true, onSaveClick only shows a loading dialog.
     */
    public boolean isLoading = false;
    /**
     * True once a category's styles arrive, false while a request is pending; onAddItem builds a
     * new sticker only when it is true.
     */
    public boolean dataPrepared;
    /**
     * True from onAddItem creating a sticker until that sticker is committed; touching the
     * timeline, playback completion and the play button all commit it through applyStickerEdit.
     */
    public boolean addMode;
    /**
     * Set by refreshAfterEdit and cleared by resetEditor and onDestroy; scroll seeking and
     * onAddItem wait for it.
     */
    public boolean editReady;
    /**
     * Set by onEdit when the sticker's category isn't loaded; MSG_SORT_DATA then selects its style
     * and opens the editor.
     */
    public boolean needSelectFirst;
    /**
     * An add requested before editReady; refreshAfterEdit replays onAddItem when it is set.
     */
    public boolean addPending;
    /**
     * Last adapter position scrolled to; updateTimeline scrolls the list only when the section
     * changes.
     */
    public int currentSection;
    /**
     * Set when an insert was requested and no sticker lies at the saved position; the first
     * successful onAddItem then opens the special menu.
     */
    public boolean showMenuOnAdd;
    /**
     * Defaults are replaced by the container size in initFragmentViews; stored sticker positions
     * are fractions of these values.
     */
    public int viewWidth = 1024;
    public int viewHeight = 1024;
    /**
     * Callers reset it to -1 before syncing so that the id check in selectStickerAt differs and
     * the adapter and timeline selection are redrawn.
     */
    public int selectedId = -1;//当前选中的贴纸ID
    /**
     * Set by onAddItem when the style list is empty and consumed by MSG_SORT_DATA.
     */
    public boolean showOnLoad; // 数据没准备好，待准备完成后，自动打开添加贴纸布局
    /**
     * True from onAddItem until save, cancel or back; it stops prepareEdit and bindSelectedView
     * from moving the style selection and stops frame changes from being copied to the list.
     */
    public boolean addInProgress;
    /**
     * Cleared when an add starts and set by a style click; onSaveClick saves only when it is set.
     */
    public boolean styleSelectedFlag;
    public final String categoryKey = "stickers";
    /**
     * pausePlaybackAndHide removes this runnable from the handler queue before pausing.
     */
    public Runnable addRunnable = () -> onAddClickLater();
    /**
     * Held during a timeline range drag, from onRangeChanged to onTouchEnd; selectStickerAt does
     * nothing while it is set.
     */
    public boolean selectionLocked;
    /**
     * Handles touches on the timeline scroll view. Each callback clamps the scroll progress to
     * 0..duration before use, so with an 8000 ms video a progress of 9200 becomes 8000 and -30
     * becomes 0.
     */
    public PlayStateListener touchListener = new PlayStateListener() {
        @Override
        public void onActionDown() {
            // A touch during an add commits the new sticker instead of seeking.
            if (addMode) {
                addButton.setText(R.string.add_sticker);
                applyStickerEdit();
                clearEditing();
            } else {
                player.pause();
                setPlayIcon(R.drawable.vepub_edit_music_play);
                int progress = subtitleScrollView.getProgress();
                int time = Math.max(0, Math.min(player.getDuration(), progress));
                player.seekTo(time);
                updatePosition(time);
                syncSelectionAt(time);
            }
        }

        @Override
        public void onActionMove() {
            int progress = subtitleScrollView.getProgress();
            int time = Math.max(0, Math.min(player.getDuration(), progress));
            player.seekTo(time);
            updatePosition(time);
            syncSelectionAt(time);
        }

        @Override
        public void onActionUp() {
            // The scroll is finished before its progress is read, so the final resting position is
            // used; no seek is done here because the down and move events already sought.
            subtitleScrollView.finishScroll();
            int progress = subtitleScrollView.getProgress();
            int time = Math.max(0, Math.min(player.getDuration(), progress));
            updatePosition(time);
            syncSelectionAt(time);
        }
    };
    /**
     * True from the first onRangeChanged of a drag until onTouchEnd; the scroll callbacks skip
     * seeking while it is set.
     */
    public boolean thumbDragging;
    public SeekBarListener seekBarListener = new SeekBarListener() {
        // The player position is used until the first onScrollProgress switches thumbSeekMode on;
        // onCreateView resets it to off.
        private int currentProgress() {
            return thumbSeekMode ? subtitleScrollView.getProgress() : player.getCurrentPosition();
        }

        @Override
        public void onScrollBegin(View seekBar, int seekMin, int seekMax, boolean handledByListener) {
            if (!editReady) return;
            final int progress = currentProgress();
            int time = Math.max(0, Math.min(player.getDuration(), progress));
            // A scroll reported by the thumbnails while they are still moving or while playing
            // follows playback, so seeking here would pull the player back.
            if (handledByListener &&
                    (!thumbNailLines.isIdle() || player.isPlaying())) return;
            if (thumbDragging) return;
            player.seekTo(time);
            updatePosition(time);
            syncSelectionAt(time);
        }

        @Override
        public void onScrollProgress(View seekBar, int seekMin, int seekMax, boolean handledByListener) {
            final int progress = currentProgress();
            int time = Math.max(0, Math.min(player.getDuration(), progress));
            if (editReady && !thumbDragging) {
                // Seeks only when the scroll isn't from the thumbnails, or when they report
                // pressed thumb 0 and the player is paused; the time label updates in both cases.
                if (!handledByListener ||
                        (thumbNailLines.getPressedThumb() == 0
                                && !player.isPlaying())) {
                    player.seekTo(time);
                    syncSelectionAt(time);
                }
                updatePosition(time);
            }
            if (!thumbSeekMode) {
                thumbSeekMode = true;
            }
        }

        @Override
        public void onScrollEnd(View seekBar, int seekMin, int seekMax, boolean handledByListener) {
            final int progress = currentProgress();
            int time = Math.max(0, Math.min(player.getDuration(), progress));
            if (editReady) {
                if (!thumbDragging && (!handledByListener ||
                        (thumbNailLines.getPressedThumb() == 0
                                && !player.isPlaying()))) {
                    // Pausing also drops any queued addRunnable before the final seek.
                    pausePlaybackAndHide();
                    player.seekTo(time);
                    syncSelectionAt(time);
                }
                updatePosition(time);
            }
        }
    };
    public int savedPosition;
    public boolean needsInsert;
    /**
     * onPrepared resets to savedPosition only before editReady, so later re-prepares don't jump;
     * onProgress drives the timeline and selection during playback.
     */
    public PreviewHost.Callback playbackCallback = new PreviewHost.Callback() {
        @Override
        public void onPrepared() {
            if (player != null) player.handlePrepared();
            if (!editReady) {
                resetAfterSeek();
            }
        }

        @Override
        public void onCompletion() {
            onPlayCompleted();
            // A new sticker still open when the video ends is committed.
            if (addMode) {
                addButton.setText(R.string.add_sticker);
                applyStickerEdit();
                clearEditing();
            }
        }

        @Override
        public void onProgress(int pos, int duration) {
            seekAndSync(pos);
        }
    };
    /**
     * Set to make the next updateTimeLabel skip updateCurrentSticker once; updateTimeLabel clears
     * it.
     */
    public boolean needSelectFromList;
    /**
     * Sticker shown with an editing frame while paused; commitRotate clears it, and it is ended
     * when the position leaves its start..end range.
     */
    public StickerInfo previewSticker;
    /**
     * One-shot request that updateCurrentSticker takes the adapter's selected row instead of
     * searching by time.
     */
    public boolean useAdapterSelection;
    /**
     * Id of the sticker in preview, -1 when none; commitRotate acts only when it is not -1.
     */
    public int selectedStickerId = -1;
    public boolean previewActive;
    /**
     * Held candidate for the preview; updateCurrentSticker assigns it only when null, so it stays
     * until commitRotate or a removal clears it.
     */
    public StickerInfo pendingSticker;

    private void pausePlaybackAndHide() {
        handler.removeCallbacks(addRunnable);
        pausePlayer();
    }

    /**
     * The four values travel in the fragment arguments so they survive re-creation; onCreate reads
     * the two URL keys back.
     */
    public static StickerFragment newInstance(String typeUrl, String dataUrl, boolean hideBottomMenu, boolean isSmallEdit) {
        StickerFragment subtitleFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString("param_type_url", typeUrl);
        args.putString("param_data_url", dataUrl);
        args.putBoolean("param_gone_bottom_menu", hideBottomMenu);
        args.putBoolean("Small_function", isSmallEdit);
        subtitleFragment.setArguments(args);
        return subtitleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "StickerFragment";
        Bundle args = getArguments();
        String type = args.getString("param_type_url");
        // A blank type URL becomes null, and both the loader and StickerDataAdapter see that
        // state.
        typeUrl = TextUtils.isEmpty(type) ? null : type.trim();
        dataUrl = args.getString("param_data_url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // First scroll events read the player position instead of the scroll view.
        rootView = inflater.inflate(R.layout.vepub_fragment_sticker_layout, container, false);
        thumbSeekMode = false;
        selectedId = 0;
        // Callbacks run when the loader answers; onFailed and the data callbacks check isRunning
        // or the handler because they can arrive after the fragment stops.
        dataLoader = new EffectLoader(new EffectLoader.LoadCallback() {
            @Override
            public void onListLoaded(List data) {
            }

            @Override
            public void onLoadFailed() {
                if (isRunning) {
                    hideLoadingState();
                    showToast(R.string.load_http_failed);
                }
            }

            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                // The categories are shown with index 0 selected, the selected category is
                // requested, and every other category from index 1 on is preloaded.
                sortAdapter.setItems(list, 0);
                if (list.size() > 0) {
                    requestSortData();
                    for (int i = 1, size = list.size(); i < size; i++) {
                        ISortApi data = list.get(i);
                        dataLoader.loadData(data.getId(), categoryKey);
                    }
                }
            }

            @Override
            public void onDataLoaded(List data, String category) {
                dataPrepared = true;
                loadedCategory = category;
                if (handler != null && isRunning) {
                    currentCategory = category;
                    // Only the newest list is applied: an older queued MSG_SORT_DATA is dropped
                    // before the new one is posted.
                    handler.removeMessages(MSG_SORT_DATA);
                    handler.obtainMessage(MSG_SORT_DATA, data).sendToTarget();
                    handler.sendEmptyMessage(MSG_ADAPTER_REFRESH);
                    handler.obtainMessage(MSG_DATA_RESET).sendToTarget();
                }
                DialogUtils.dismissLoading();
            }
        }, typeUrl, dataUrl, categoryKey);
        currentItem = null;
        // The handler must exist before any loader callback; onDataLoaded skips posting when it is
        // null.
        initHandler();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editReady = false;
        if (stickerDataAdapter != null) {
            stickerDataAdapter.clearItems();
            stickerDataAdapter = null;
        }
        if (thumbNailLines != null) {
            thumbNailLines.clear();
            thumbNailLines.setReleased(true);
            thumbNailLines.setSubtitleThumbNailListener(null);
        }
        // Nulling the handler makes loader replies that come later skip their messages.
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners added in onInitViews are removed with the view so the scroll view holds no
        // reference to this fragment.
        subtitleScrollView.removeScrollListener(seekBarListener);
        subtitleScrollView.setViewTouchListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rotateView != null) rotateView.pauseView();
        resetPlayIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRotateView();
    }

    public final void resumeRotateView() {
        if (rotateView != null) {
            rotateView.resumeView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabled until onSaveClick has run without a pending download.
        copyButton = findView(R.id.btn_copy_item);
        copyButton.setEnabled(false);
        copyButton.setOnClickListener(this::onCopyClick);
        // initStickerViews must run first: it finds the recyclers and creates the adapter that
        // initFragmentViews uses.
        initStickerViews();
        initFragmentViews();
        specialMenuLayout.setVisibility(View.GONE);
        subtitleAddLayout.setVisibility(View.VISIBLE);
        addButton.setText(R.string.add_sticker);
        Drawable addTop = ContextCompat.getDrawable(context, R.drawable.vepub_ic_sticker);
        addTop.setBounds(0, 0, addTop.getMinimumWidth(), addTop.getMinimumHeight());
        addButton.setCompoundDrawables(null, addTop, null, null);
        // savedPosition was just captured in initFragmentViews; the post runs onPostLayout after
        // layout, when widths are known.
        subtitleScrollView.setPreScrollX(toThumbX(savedPosition));
        subtitleScrollView.post(this::onPostLayout);
    }

    @Override
    public int onBackPressed() {
        // Leaving an add restores the edit bar the add hid.
        addInProgress = false;
        if (editBar != null) {
            editBar.setVisibility(View.VISIBLE);
        }
        return super.onBackPressed();
    }

    @Override
    public int interceptBackPress() {
        // The host asks here first: on the edit page the key leaves it, as the page's cancel does.
        return specialMenuLayout.getVisibility() == View.VISIBLE ? onBackPressed() : super.interceptBackPress();
    }

    @Override
    public void onInitViews() {
        // The scroll and touch listeners feed seeks, and the thumbnail listener handles dragging a
        // sticker's time range on the timeline.
        subtitleScrollView.addScrollListener(seekBarListener);
        subtitleScrollView.setViewTouchListener(touchListener);
        thumbNailLines.setSubtitleThumbNailListener(new ThumbListener() {
            // activeSticker is the sticker being dragged and pressedId its id; startStamp and
            // endStamp are its new range and lastStart the previous start, used for the arrows;
            // needsSeek marks a drag that seeks at its end, and stickerBound limits the reset to
            // the first callback of a drag.
            public StickerInfo activeSticker;
            public int pressedId; // 最终选中的ID，如果判定成功，再修改StickerInfo
            public int startStamp;
            public int endStamp;
            public int lastStart;
            public boolean needsSeek;
            public boolean stickerBound = false;

            @Override
            public void onTouchStart() {
                pausePlaybackAndHide();
            }

            @Override
            public void onTouchEnd() {
                subtitleAddLayout.setVisibility(View.VISIBLE);
                // After a drag that marked needsSeek, the player jumps to the final scroll
                // progress and the direction arrows are hidden.
                if (needsSeek) {
                    player.seekTo(subtitleScrollView.getProgress());
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }

                selectionLocked = false;
                int currentPosition = player.getCurrentPosition();
                int index = indexOfSticker(pressedId);

                if (activeSticker != null) {
                    // The real dragged range is written now; during the drag the sticker was
                    // exported over the whole video.
                    activeSticker.setTimelineRange(startStamp, endStamp);
                    exportSticker(activeSticker);
                }
                touchListener.onActionUp(); // 更新seek位置

                seekAndSync(player.getCurrentPosition());
                // Sorting can move the dragged sticker, so its index is looked up again.
                Collections.sort(itemList);
                index = indexOfSticker(pressedId);
                if (index >= 0) {
                    StickerInfo subInfo = itemList.get(index);
                    // The row stays selected only if the playhead lies inside the new range: with
                    // range 2000..5000, a playhead at 6000 gives -1 and clears the selection.
                    if (!(subInfo.getStart() <= currentPosition && currentPosition <= subInfo.getEnd())) {
                        index = -1;
                    }
                }

                ((StickerAdapter) adapter).setStickers(itemList, index);

                pressedId = 0;
                stickerBound = false;
                if (index >= 0) {
                    selectStickerAt(currentPosition, index);
                } else {
                    clearCurrentSelection();
                }
                thumbDragging = false;
            }

            // type carries the sticker id; each callback stores the live range and locks selection
            // until onTouchEnd.
            @Override
            public void onRangeChanged(int type, int start, int end) {
                thumbDragging = true;
                subtitleAddLayout.setVisibility(View.GONE);
                lastStart = startStamp;
                startStamp = start;
                endStamp = end;
                needsSeek = false;
                subtitleChanging = true;

                int startTimeStamp = player.getPlayer().getCorrectTimeStamp(start);
                if (player != null) {
                    int progress = subtitleScrollView.getProgress();
                    int pressedThumb = thumbNailLines.getPressedThumb();
                    // Pressed thumbs 1 and 2 seek straight to the scroll progress; other values
                    // mark needsSeek for onTouchEnd, and only 0 also seeks now.
                    if (pressedThumb != 1 && pressedThumb != 2) {
                        selectionLocked = true;
                        if (pressedThumb == 0) {
                            player.seekTo(progress);
                            addProgressText.setText(PlaybackTimeFormatter.format(progress, true, true));
                        }
                        needsSeek = true;
                    } else {
                        selectionLocked = true;
                        player.seekTo(progress);
                        addProgressText.setText(PlaybackTimeFormatter.format(progress, true, true));
                    }
                }

                pressedId = type;
                int index = indexOfSticker(type);

                activeSticker = null;
                if (index >= 0) {
                    activeSticker = itemList.get(index);
                    // Done once per drag: the category's styles are reloaded, the sticker's object
                    // is removed from the video, and its range is reset to
                    // progressToMs(0)..progressToMs(duration) and exported.
                    if (activeSticker != null && type == activeSticker.getId() && !stickerBound) {
                        dataLoader.loadData(activeSticker.getCategory(), categoryKey);
                        activeSticker.removeListLiteObject(player.getEditor());
                        activeSticker.setTimelineRange(
                                TimeUtils.progressToMs(0)
                                , TimeUtils.progressToMs(player.getDuration()));

                        exportSticker(activeSticker);
                        itemList.set(index, activeSticker);
                        stickerBound = true; // 防止重复绑定
                    }
                }
                // Arrows show whether the corrected start moved later or earlier than the previous
                // start; an equal value leaves them as they were.
                if (needsSeek) {
                    if (startTimeStamp > lastStart) {
                        findView(R.id.arrow_left).setVisibility(View.GONE);
                        findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (startTimeStamp < lastStart) {
                        findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findView(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Enables the add button from the space check, finds the sticker at the position using index
     * as a search hint, and redraws the adapter and timeline selection only when its id differs
     * from selectedId.
     */
    private void selectStickerAt(int currentPosition, int index) {
        if (selectionLocked) return;
        addButton.setEnabled(!isAddDisabled(currentPosition));
        StickerInfo stickerInfo = (StickerInfo) TimeUtils.findItemAt(itemList, currentPosition, index);
        if (stickerInfo != null) {
            if (stickerInfo.getId() != selectedId) {
                ((StickerAdapter) adapter).selectSticker(stickerInfo);
                thumbNailLines.selectSubInfo(stickerInfo.getId());
            }
            selectedId = stickerInfo.getId();
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            clearCurrentSelection();
        }
    }

    private void clearCurrentSelection() {
        selectedId = 0;
        thumbNailLines.clearSelection();
        adapter.selectPosition(-1);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Disables adding only while the button shows the add label and too little time remains after
     * position.
     */
    private boolean isAddDisabled(int position) {
        return getString(R.string.add).equals(addButton.getText().toString().trim())
                && !checkSpaceForSticker(position, false);
    }

    /**
     * 判断当前位置之后是否还有足够的时长添加贴纸
     */
    private boolean checkSpaceForSticker(int position, boolean showTip) {
        int start = Math.max(position, 0);
        int maxDuration = player.getDuration() - DURATION_OFFSET;
        if (start > maxDuration - Math.min(maxDuration / 20, 500)) {
            if (showTip) {
                showToast(R.string.addsticker_video_between_failed);
            }
            return false;
        }
        return true;
    }

    private void initFragmentViews() {
        addMode = false;

        // container must have been set through setContainer and laid out, since its size becomes
        // the reference for sticker positions.
        durationMs = player.getDuration();
        viewWidth = container.getWidth();
        viewHeight = container.getHeight();

        // A deep copy is kept in secondaryItemList so that onDiscardConfirm can restore the
        // starting stickers.
        copyStickersFromManager(true);
        savedPosition = player.getCurrentPosition();
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);

        thumbNailLines.setEnableAnim(false);
        initThumbNail();
        // resetEditor unregisters this callback; until then every progress tick syncs the
        // timeline.
        player.registerPlaybackListener(playbackCallback);

        player.seekTo(savedPosition);

        playerStateView.setOnClickListener(this::onPlayClick);

        sortRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        sortAdapter = new SortAdapter();
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.enablePoints();
        sortAdapter.setOnItemClickListener(this::onStickerSortClick);

        stickerRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        stickerDataAdapter = new StickerDataAdapter(context, !TextUtils.isEmpty(typeUrl));
        stickerRecycler.setAdapter(stickerDataAdapter);
        stickerRecycler.setListener(new ParallaxRecyclerView.ScrollListener() {
            @Override
            public void onScrolled(int state) {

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
        stickerDataAdapter.setOnItemClickListener(this::onStyleItemClicked);
        // An insert request opens the menu on the first add only when no sticker already covers
        // the saved position; otherwise the request is dropped.
        boolean hasSticker = TimeUtils.findItemAt(itemList, savedPosition, -1) != null;
        if (needsInsert && !hasSticker) {
            showMenuOnAdd = true;
        } else {
            specialMenuLayout.setVisibility(View.GONE);
            needsInsert = false;
        }

        dataPrepared = false;
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            hideLoadingState();
            showToast(R.string.net_url_error);
        } else {
            dataLoader.load();
        }
        ((StickerAdapter) adapter).setStickers(itemList, -1);

        if (showStateView) playerStateView.setVisibility(View.VISIBLE);
    }

    public void setEditBar(RelativeLayout editBar) {
        this.editBar = editBar;
    }

    /**
     * 重新载入数据
     */
    private void copyStickersFromManager(boolean deepCopy) {
        itemList.clear();
        if (deepCopy) {
            secondaryItemList.clear();
        }

        for (StickerInfo info : EditorSession.getInstance().getStickers()) {
            info.resetChanged();
            itemList.add(info);
            if (deepCopy) {
                secondaryItemList.add(info.copy());
            }
        }
    }

    public void updatePosition(int time) {
        updateTimeline(time, false);
    }

    /**
     * fromAdapter stops the list from scrolling itself when the adapter started the seek; the list
     * scrolls only when the section changes.
     */
    public void updateTimeline(int duration, boolean fromAdapter) {
        if (duration < 0) {
            duration = 0;
        }
        updateTimeLabel(duration);

        thumbNailLines.setDuration(duration);
        int section = adapter.positionForTime(duration);
        if (section != currentSection) {
            if (!fromAdapter)
                BaseFragment.scrollToPosition(section, recyclerView);
            currentSection = section;
        }
    }

    /**
     * The index of the selected sticker serves as a hint for finding the sticker at time.
     */
    private void syncSelectionAt(int time) {
        selectStickerAt(time, indexOfSticker(selectedId));
    }

    /**
     * In the insert flow, when nothing changed, the whole screen is left. Otherwise a frame whose
     * sticker is not in itemList is an unsaved new sticker, so its timeline entry goes too.
     */
    @Override
    public void onHideMenu() {
        if (needsInsert && !subtitleChanging && StickerConfigReader.listEquals(itemList, EditorSession.getInstance().getStickers())) {
            resetEditor(false);
            player.onBack();
        } else {
            if (rotateView != null) {
                if (findStickerInList(rotateView.getId()) == null) {
                    thumbNailLines.removeSubInfo(rotateView.getId());
                }
                rotateView.release();
                rotateView = null;
                container.removeAllViews();
            }
            hideSpecialMenu();
            if (addMode) {
                thumbNailLines.clearSelection();
                selectedId = -1;
                syncSelectionAt(player.getCurrentPosition());
            } else {
                // Cancelling an edit puts back the copy onEdit took before editing began.
                if (lastItem != null) {
                    replaceSticker((StickerInfo) lastItem);
                }
            }
            if (stickerDataAdapter != null) stickerDataAdapter.cancelDownloads();
            addMode = false;
        }
    }

    /**
     * Does nothing unless refresh is set; it then follows the player's state after a toggle.
     */
    public void onPlayToggle(boolean refresh) {
        if (refresh) {
            if (player.isPlaying()) {
                resumeEditing();
            } else {
                pausePlaybackAndHide();
            }
        }
    }

    @Override
    public void onTtfDownloaded(String path) {

    }

    public void refreshLines() {
        if (thumbNailLines != null) {
            thumbNailLines.invalidate();
            ((StickerAdapter) adapter).setStickers(itemList, -1);
        }
    }

    public void setEditCallback(EditResultCallback editCallback) {
        this.editCallback = editCallback;
    }

    /**
     * Records the container's aspect ratio and size on the sticker, then removes its old object
     * from the video and exports it again. A 1080x608 container gives an aspect of about 1.776. A
     * null sticker is ignored.
     */
    public final void exportSticker(StickerInfo subInfo) {
        if (subInfo == null) {
            return;
        }
        final int w = container.getWidth();
        final int h = container.getHeight();
        float vw = w;
        float vh = h;
        subInfo.setPreviewAsp(vw / (0.0F + vh));
        subInfo.setParent(vw, vh);
        final VirtualVideo video = player.getEditor();
        subInfo.removeListLiteObject(video);
        new StickerExporter(context, subInfo, w, h).export(video);
    }

    public final void showBottomMenu() {
        if (subtitleAddLayout.getVisibility() != View.VISIBLE)
            subtitleAddLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public IntentFilter getActionFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Sticker_download_success");
        intentFilter.addAction("at least 1 downloading");
        return intentFilter;
    }

    /**
     * While a preview is active, the player isn't paused and the menus aren't swapped; during an
     * add the style selection is left to the user.
     */
    public final void prepareEdit(boolean openMenu) {
        if (player != null && !previewActive) player.pause();
        if (!previewActive) {
            specialMenuLayout.setVisibility(View.VISIBLE);
            subtitleAddLayout.setVisibility(View.GONE);
            if (editorPanel != null) editorPanel.setMenuEnabled(false);
        }
        if (openMenu) {
            bindSelectedView();
            resumeRotateView();
        }

        if (currentItem != null) {
            // The style list marks the current sticker's style when not adding, and nothing when
            // no sticker is current.
            int stylePosition = stickerDataAdapter.indexOfId(currentItem.getStyleId());
            if (!addInProgress)
                stickerDataAdapter.setSelectedPosition(stylePosition);
        } else {
            stickerDataAdapter.setSelectedPosition(-1);
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public final void updateButtons(StickerInfo lastItem) {
        if (lastItem != null) {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
            thumbNailLines.selectSubInfo(lastItem.getId());
        } else {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            thumbNailLines.clearSelection();
        }
    }

    /**
     * Saves only when the sticker's style is known and downloaded.
     */
    public final void onCopyClick(View v) {
        if (currentItem != null) {
            int id = currentItem.getStyleId();
            StickerStyle si = StyleManager.getInstance().getStyle(id);
            if (si != null && si.isDownloaded) {
                DialogUtils.dismissLoading();
                saveEditedSticker();
                if (player.isPlaying())
                    thumbNailLines.invalidate();
            } else {
                Log.e(logTag, "onSaveListener : error " + si);
            }
        } else {
            Log.e(logTag, "onSaveListener is null ");
        }
    }

    public final void onRotateClick(SinglePointRotate p) {
        if (player != null) {
            player.pause();
        }
        int id = p.getId();
        StickerInfo info = findStickerById(id);
        if (info != null) {
            thumbNailLines.selectItem(id, true);
            // Editing works on a copy, so the list entry changes only when applyViewToInfo puts
            // the copy back.
            currentItem = new StickerInfo(info);
            prepareEdit(true);
        }
    }

    public final void onStickerSortClick(int position, Object data) {
        // data is the category id; dataPrepared stays false until its styles arrive.
        dataPrepared = false;
        dataLoader.loadData((String) data, categoryKey);
    }

    /**
     * Applies the style at index to the current sticker if it is downloaded, otherwise starts its
     * download with the row's progress bar.
     */
    public final void onStyleItem(int index) {
        pausePlayer();
        if (rotateView != null) {
            rotateView.setVisibility(View.VISIBLE);
        }
        stickerRecycler.scrollToPosition(index);

        StickerStyle si = stickerDataAdapter.getItem(index);
        selectedStyleIndex = index;
        if (si != null && currentItem != null) {
            if (si.isDownloaded) {
                stickerDataAdapter.setSelectedPosition(index);
                currentItem.setStyleId(si.styleId);
                currentItem.setCategory(si.category, si.categoryId);
                bindSelectedView();
                applyStyle(si);
            } else {
                // The row view is looked up at the index modulo the item count, so with 12 styles
                // index 14 uses the view at position 2.
                int index0 = index % stickerDataAdapter.getItemCount();
                View view = stickerRecycler.getLayoutManager().findViewByPosition(index0);
                if (view != null) {
                    stickerDataAdapter.startDownload(index,
                            (CircleProgressBarView) TimeUtils.findView(view, R.id.ttf_pbar));
                }
            }
            return;
        }
        Log.e(logTag, "onStyleItem->info==null");
    }

    private void onStyleItemClicked(int position, Object data) {
        styleSelectedFlag = true;
        onStyleItem(position);
    }

    /**
     * Both flags make the next time update pick the adapter's selection. Saving needs a downloaded
     * style chosen in this session; the copy button is enabled after any attempt that isn't
     * blocked by a pending download.
     */
    private void onSaveClick(View v) {
        useAdapterSelection = true;
        needSelectFromList = true;
        if (isLoading) {
            DialogUtils.showLoading(getContext(), R.string.isloading);
        } else {
            if (currentItem != null) {
                int id = currentItem.getStyleId();
                selectedId = currentItem.getId();
                StickerStyle si = StyleManager.getInstance().getStyle(id);
                if (si != null && si.isDownloaded && styleSelectedFlag) {
                    DialogUtils.dismissLoading();
                    saveEditedSticker();
                    if (player.isPlaying())
                        thumbNailLines.invalidate();
                    if (editBar != null) {
                        editBar.setVisibility(View.VISIBLE);
                    }
                    addInProgress = false;
                } else {
                    Log.e(logTag, "onSaveListener : error " + si);
                }
            } else {
                Log.e(logTag, "onSaveListener is null ");
            }
            copyButton.setEnabled(true);
        }
    }

    private void onCancelClick(View v) {
        useAdapterSelection = true;
        onHideMenu();
        if (editBar != null) {
            editBar.setVisibility(View.VISIBLE);
        }
        addInProgress = false;
    }

    /**
     * Seeks 50 ms into the video; onSeekEndClick seeks 50 ms before its end.
     */
    private void onSeekStartClick(View v) {
        pausePlayer();
        setProgress(toThumbX(50L));
        updatePosition(50);
    }

    private void onSeekEndClick(View v) {
        pausePlayer();
        setProgress(toThumbX(durationMs - 50));
        updatePosition(durationMs - 50);
    }

    private void initHandler() {
        // Handler(Callback) binds to the looper of the calling thread, the main thread when called
        // from onCreateView.
        handler = new Handler(this::handleMessage);
    }

    /**
     * Returning false leaves each message unconsumed, so Handler's own handleMessage also runs.
     */
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SORT_DATA:
                if (stickerDataAdapter == null) break;
                ArrayList<StickerStyle> items = (ArrayList<StickerStyle>) msg.obj;
                if (items != null && items.size() > 0) {
                    // The saved style position is restored only when the loaded category is that
                    // of the last applied style, or none was applied; otherwise the list starts at
                    // the top.
                    if (TextUtils.isEmpty(pendingCategory)
                            || pendingCategory.equals(loadedCategory)) {
                        stickerDataAdapter.setItemsSelected(items, selectedStyleIndex);
                        stickerRecycler.scrollToPosition(selectedStyleIndex);
                    } else {
                        stickerDataAdapter.setItems(items);
                        stickerRecycler.scrollToPosition(0);
                    }
                    // The onEdit path: once the sticker's category is loaded, its style is applied
                    // and the editor opened, and the selected style is re-applied 100 ms later.
                    if (needSelectFirst) {
                        this.onStyleItem(stickerDataAdapter.indexOfId(currentItem.getStyleId()));
                        prepareEdit(true);
                        thumbNailLines.postDelayed(this::scrollDefaultStyle, 100);
                        needSelectFirst = false;
                    }
                }
                // An add that waited for an empty style list is run now, even when the loaded list
                // is empty.
                if (showOnLoad) {
                    onAddItem();
                    if (editBar != null)
                        editBar.setVisibility(View.INVISIBLE);
                    showOnLoad = false;
                }
                break;
            case MSG_SEEK_CHECK:
                updateCurrentSticker(player.getCurrentPosition(), null);
                break;
            case MSG_DATA_RESET:
                if (isRunning && stickerDataAdapter != null)
                    stickerDataAdapter.refresh();
                break;
            case MSG_ADAPTER_REFRESH:
                if (isRunning && adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }

    public final void scrollDefaultStyle() {
        onStyleItem(stickerDataAdapter.getSelectedPosition());
    }

    /**
     * Linear search using StickerInfo.equals, not identity.
     */
    public final boolean containsSticker(StickerInfo sticker, ArrayList<StickerInfo> items) {
        boolean present = false;
        for (int i = 0, size = items.size(); i < size; i++) {
            StickerInfo subItem = items.get(i);
            if (subItem.equals(sticker)) {
                present = true;
                break;
            }
        }
        return present;
    }

    /**
     * Shows the bottom add bar only when the special menu was visible; the editor panel menu is
     * re-enabled in every case.
     */
    private void hideSpecialMenu() {
        if (specialMenuLayout.getVisibility() == View.VISIBLE) {
            specialMenuLayout.setVisibility(View.GONE);
            showBottomMenu();
        }
        if (editorPanel != null) editorPanel.setMenuEnabled(true);
    }

    @Override
    public boolean isAiAvailable() {
        return false;
    }

    @Override
    public void onItemClick(int position, StickerInfo item) {
        selectedId = item.getId();
        int currentPosition = player.getCurrentPosition();
        // Seeks only when clampToSticker moves the playhead; the sticker is then held as a copy.
        int newTime = clampToSticker(currentPosition, item);
        if (newTime != currentPosition) {
            player.seekTo(newTime);
            seekAndSync(newTime);
        }
        StickerInfo copy = new StickerInfo(item);
        currentItem = copy;
        updateButtons(copy);
    }

    /**
     * Converts the frame's pixel geometry into fractions of viewWidth and viewHeight. With a
     * 1000x600 view, left 250 becomes 0.25 and center (500,300) becomes (0.5,0.5). The sticker
     * then replaces its list entry by id, or is appended as a new one, and becomes the selected
     * row.
     */
    private void applyViewToInfo(boolean refresh) {
        if (rotateView != null) {
            double adaptViewW = viewWidth + 0.0;
            double adaptViewH = viewHeight + 0.0;

            Double left = rotateView.getLeft() / adaptViewW;
            Double top = rotateView.getTop() / adaptViewH;
            float centerX = (float) (rotateView.getCenter().x / adaptViewW);
            float centerY = (float) (rotateView.getCenter().y / adaptViewH);
            float[] centerxy = {centerX, centerY};
            currentItem.setLeft(left);
            currentItem.setTop(top);
            currentItem.setRotateAngle(rotateView.getRotateAngle());
            currentItem.setCenterxy(centerxy);
            currentItem.setDisf(rotateView.getDisf());
            currentItem.setShadowColor(rotateView.getShadowColor());
        }
        thumbNailLines.updateSubInfoRange(currentItem.getId(), currentItem.getStart(),
                currentItem.getEnd());
        int index = indexOfSticker(currentItem.getId());
        if (index > -1)
            itemList.set(index, currentItem);
        else {
            index = (itemList.size());
            itemList.add(currentItem);
        }
        ((StickerAdapter) adapter).setStickers(itemList, (index));
        updateButtons(currentItem);
        if (refresh && player != null) {
            player.pause();
            player.start();
            thumbNailLines.invalidate();
        }
    }

    public void replaceSticker(StickerInfo sticker) {
        // The timeline label shows the input text when present, else the sticker text.
        thumbNailLines.updateSubInfoText(sticker.getId(), TextUtils.isEmpty(sticker.getInputText()) ? sticker.getText() : sticker.getInputText());
        exportSticker(sticker);
        thumbNailLines.selectSubInfo(sticker.getId());
        currentItem = sticker;
        int index = indexOfSticker(sticker.getId());
        if (index >= 0) {
            itemList.set(index, sticker);
            ((StickerAdapter) adapter).setStickers(itemList, (index));
            updateButtons(sticker);
        }
    }

    private void applyRectAndSave(boolean updateThumb) {
        if (rotateView != null)
            applyViewToInfo(updateThumb);
        if (updateThumb) thumbNailLines.invalidate();
    }

    /**
     * Without a frame or a current sticker it only closes the menu. The frame's rectangle is
     * stored first because applyViewToInfo reads the frame, and the frame is released only after
     * export.
     */
    public final void saveEditedSticker() {
        if (rotateView == null || currentItem == null) {
            onHideMenu();
            return;
        }
        pausePlaybackAndHide();
        Rect r = rotateView.getOriginalRect();
        currentItem.setRectOriginal(r);
        applyRectAndSave(false);
        hideSpecialMenu();

        exportSticker(currentItem);
        if (rotateView != null) {
            container.removeView(rotateView);
            rotateView.release();
            rotateView = null;
        }
        if (rotateView != null)
            rotateView.setControl(false);

        addMode = false;
        thumbNailLines.updateSubInfoRange(currentItem.getId(), currentItem.getStart(),
                currentItem.getEnd());
        if (rotateView != null) {
            if (findStickerInList(rotateView.getId()) != null) {
                thumbNailLines.updateSubInfoText(currentItem.getId(), currentItem.getText());
            } else {
                thumbNailLines.removeSubInfo(rotateView.getId());
                thumbNailLines.invalidate();
            }
            rotateView.release();
            rotateView = null;
        }
        // Re-syncs selection and timeline at the current position now that the frame is gone.
        seekAndSync(player.getCurrentPosition());
    }

    private void initThumbNail() {
        initThumbNail(CoreUtils.getMetrics().widthPixels / 2, thumbNailLines, durationMs, subtitleScrollView); // 此步骤需要在setCantouch之后
    }

    /**
     * Starts a new sticker at the playhead; an open preview is committed first.
     */
    @Override
    public void onAddItem() {
        if (previewActive) commitRotate();
        // Before editReady the request is remembered and replayed by refreshAfterEdit.
        if (!editReady) {
            Log.e(logTag, "onBtnAddClick: recovering sticker data ...");
            addPending = true;
            return;
        }
        addPending = false;
        addInProgress = true;
        styleSelectedFlag = false;
        if (player != null && player.isPlaying()) pausePlaybackAndHide();
        if (rotateView != null) {
            thumbNailLines.invalidate();
            rotateView.release();
            rotateView = null;
        }
        HintUtils.hide();

        // With no styles loaded, the current category is requested and the add resumes from
        // MSG_SORT_DATA; network type 0 only shows a network toast.
        if (stickerDataAdapter.getItemCount() == 0) {
            showOnLoad = true;
            Context context = getContext();
            int networkType = CoreUtils.checkNetworkInfo(context);
            if (networkType == 0) {
                TimeUtils.showToast(context, R.string.please_check_network);
            } else {
                DialogUtils.showLoading(context, context.getString(R.string.isloading));
            }
            requestSortData();
        } else {
            if (dataPrepared) {
                if (editorPanel != null) editorPanel.setMenuEnabled(false);
                int currentPosition = player.getCurrentPosition();
                if (!checkSpaceForSticker(currentPosition, true)) {
                    hideSpecialMenu();
                    return;
                }
                if (showMenuOnAdd) {
                    showMenuOnAdd = false;
                    specialMenuLayout.setVisibility(View.VISIBLE);
                    subtitleAddLayout.setVisibility(View.GONE);
                }
                int startOffset = EditorSession.getInstance().getStartOffset();
                int endOffset = EditorSession.getInstance().getEndOffset();
                int duration = getMaxDuration() - endOffset - startOffset;
                addMode = true;
                // The end is capped at startOffset plus the usable length. With a max duration of
                // 20000 and offsets 1000 and 2000, the cap is 18000: an add at 5000 ends at 8010,
                // one at 16500 at 18000.
                int min = Math.min(currentPosition + 3010, startOffset + duration);
                StickerInfo info = new StickerInfo();
                currentItem = info;
                info.setTimelineRange(currentPosition, min);
                currentItem.setId(TimeUtils.nextId());
                // The sticker gets a blank timeline entry but isn't in itemList until
                // applyViewToInfo appends it, which is why frames missing from itemList are
                // treated as unsaved.
                thumbNailLines.addSubInfo(currentPosition, min, "", currentItem.getId());
                stickerDataAdapter.setSelectedPosition(-1);
                selectedStyleIndex = -1;
                // Opens the menu without binding a frame; hideRotateView hides any frame attached
                // by the time it runs, 100 ms later.
                prepareEdit(false);
                thumbNailLines.postDelayed(this::hideRotateView, 100);
            } else {
                Log.e(logTag, "onBtnAddClick: bDataPrepared is " + dataPrepared);
            }
            if (editBar != null) editBar.setVisibility(View.INVISIBLE);
        }
    }

    public final void onAddClickLater() {
        onAddItem();
    }

    /**
     * Only marks the style as selected when the list has loaded; it does not scroll.
     */
    public final void scrollStyleList(StickerInfo item) {
        if (stickerDataAdapter.getItemCount() > 0) {
            stickerDataAdapter.setSelectedPosition(stickerDataAdapter.indexOfId(item.getStyleId()));
        }
    }

    public final void requestSortData() {
        dataPrepared = false;
        dataLoader.loadData(sortAdapter.getSelectedValue(), categoryKey);
    }

    /**
     * The sticker list is visible only when the adapter's section size for this time exceeds 1.
     */
    private void updateTimeLabel(int ms) {
        if (adapter.getSectionSize(ms) > 1) recyclerView.setVisibility(View.VISIBLE);
        else recyclerView.setVisibility(View.GONE);
        if (!needSelectFromList)
            updateCurrentSticker(ms, null);
        needSelectFromList = false;
        addProgressText.setText(PlaybackTimeFormatter.format(ms, true, true));
    }

    /**
     * 在暂停状态下，将当前时间点的贴纸显示为可编辑的预览
     */
    public final void updateCurrentSticker(int ms, StickerInfo sticker) {
        // While playing, any preview is ended and no new one begins.
        if (player.isPlaying()) {
            if (previewSticker != null) {
                commitRotate();
            }
            return;
        }
        // The candidate is an explicit sticker, else the adapter's selection when requested (one
        // time), else the sticker covering ms; pendingSticker, once set, wins over all of these.
        if (sticker != null) {
            if (pendingSticker == null) {
                pendingSticker = sticker;
            }
        } else if (pendingSticker == null) {
            if (useAdapterSelection) {
                if (itemList.size() < 1 || adapter.currentSelection() < 0) {
                    return;
                }
                pendingSticker = itemList.get(adapter.currentSelection());
                useAdapterSelection = false;
            } else {
                pendingSticker = (StickerInfo) TimeUtils.findItemAt(itemList, ms, -1);
            }
        }
        StickerInfo target = pendingSticker;
        if (target != null) {
            // The sticker's exported object is removed and the player refreshed before its frame
            // is shown.
            target.removeListLiteObject(player.getEditor());
            player.getPlayer().refresh();
            if (previewSticker != null) {
                long position = ms;
                // Moving outside the previewed sticker's range commits it and stops.
                if (position < previewSticker.getStart() || position > previewSticker.getEnd()) {
                    commitRotate();
                    return;
                }
            }
            // A different sticker starts a new preview frame; the same sticker again opens the
            // edit menu.
            if (pendingSticker != null && pendingSticker.getId() != selectedStickerId) {
                StickerInfo info = pendingSticker;
                currentItem = info;
                previewSticker = info;
                bindSelectedView();
                resumeRotateView();
                previewActive = true;
                selectedStickerId = pendingSticker.getId();
            } else {
                currentItem = pendingSticker;
                prepareEdit(true);
            }
        } else if (previewSticker != null) {
            long position = ms;
            if (position < previewSticker.getStart() || position > previewSticker.getEnd()) {
                commitRotate();
            }
        }
    }

    /**
     * Ends playback and any preview, forces re-selection, then previews the tapped sticker.
     */
    public final void onStickerItemClick(int position, StickerInfo data) {
        if (player.isPlaying()) pausePlayer();
        if (previewActive) commitRotate();
        selectedId = -1;
        int currentPosition = player.getCurrentPosition();
        selectStickerAt(currentPosition, indexOfSticker(data.getId()));
        updateCurrentSticker(currentPosition, data);
    }

    public void seekAndSync(int refreshMillis) {
        // Selection is synced before scroll and label move to time.
        syncSelectionAt(refreshMillis);
        onSeek(refreshMillis, false);
    }

    @Override
    public void onSeek(int time, boolean fromAdapter) {
        // The scroll view moves to the pixel for time, then list and label follow.
        setProgress(toThumbX(time));
        updateTimeline(time, fromAdapter);
    }

    private void setProgress(int px) {
        subtitleScrollView.appScrollTo(px, false);
    }

    public final StickerInfo findStickerInList(int id) {
        StickerInfo stickerInfo = null;
        for (StickerInfo sticker : itemList) {
            if (sticker.getId() == id) {
                stickerInfo = sticker;
                break;
            }
        }
        return stickerInfo;
    }

    /**
     * Null when the list is empty or no row is selected.
     */
    public final StickerInfo getSelectedSticker() {
        if (itemList.isEmpty() || ((StickerAdapter) adapter).getSelectedPosition() == -1)
            return null;
        return itemList.get(((StickerAdapter) adapter).getSelectedPosition());
    }

    /**
     * Maps a percent clamped to 16..35 linearly onto 0.2..2.8: 16 gives 0.2, 35 gives 2.8, and 21
     * gives 0.2 + 2.6 * 5 / 19, about 0.884.
     */
    public final float computeScale(int percent) {
        return 0.2f + 2.6f * (Math.min(35, Math.max(16, percent)) - 16) / 19;
    }

    public final void hideRotateView() {
        if (isRunning && stickerDataAdapter != null && rotateView != null) {
            rotateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGroupItemDownloaded(int position, StickerStyle styleInfo) {
        // Ignored when there is no position or the style menu is closed.
        if (-1 == position) return;
        if (specialMenuLayout.getVisibility() != View.VISIBLE) return;
        if (currentItem != null) {
            if (styleInfo != null) {
                currentItem.setStyleId(styleInfo.styleId);
                currentItem.setCategory(styleInfo.category, styleInfo.categoryId);
            }
            bindSelectedView();
            StickerStyle target = stickerDataAdapter.getItem(position);
            // The normal style path is used when the finished item is still at that position;
            // otherwise the downloaded style is applied directly.
            if (target != null && TextUtils.equals(target.name, styleInfo.name)) {
                onStyleItem(position);
            } else {
                applyStyle(styleInfo);
            }
        }
        RecyclerView.Adapter dataAdapter = stickerDataAdapter;
        if (dataAdapter != null) {
            dataAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Outside an add, an open selection is cleared before playback starts.
     */
    private void resumeEditing() {
        if (!addMode && currentItem != null) {
            addButton.setText(R.string.add_sticker);
            clearEditing();
        }
        startPlaying();
        ((StickerAdapter) adapter).setStickers(itemList, adapter.currentSelection());
    }

    @Override
    public void onDownloadingChanged(boolean download) {
        isLoading = download;
        if (!download)
            DialogUtils.dismissLoading();
    }

    @Override
    public void onDelete() {
        pausePlaybackAndHide();
        // The adapter's selected row is deleted: its object is removed from the video and
        // recycled, and its frame is found by id, since frames use the sticker id as view id.
        currentItem = getSelectedSticker();
        if (currentItem != null) {
            currentItem.removeListLiteObject(player.getEditor());
            currentItem.recycle();
            View v = container.findViewById(currentItem.getId());
            if (v != null) {
                container.removeView(v);
                ((SinglePointRotate) v).release();
            }
            player.getPlayer().refresh();
            removeStickerById(currentItem.getId());
        }
        clearEditing();
        if (editorPanel != null) editorPanel.setMenuEnabled(true);
        selectedId = -1;
        // selectedId -1 makes whatever sticker lies under the playhead selected next.
        syncSelectionAt(player.getCurrentPosition());
        if (adapter.getSectionSize(player.getCurrentPosition()) > 1)
            recyclerView.setVisibility(View.VISIBLE);
        else recyclerView.setVisibility(View.GONE);
    }

    /**
     * Puts the playhead and timeline at the very end.
     */
    private void onPlayCompleted() {
        updatePosition(durationMs);
        setProgress((int) thumbNailLines.getThumbWidth());
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
    }

    @Override
    public void onEdit() {
        if (previewActive) commitRotate();
        previewActive = false;
        addMode = false;
        StickerInfo sticker = getSelectedSticker();
        if (sticker != null) {
            sticker.removeListLiteObject(player.getEditor());
            currentItem = sticker;
            // The copy lets onHideMenu restore the sticker if editing is cancelled.
            lastItem = sticker.copy();
        }
        if (currentItem != null && !TextUtils.isEmpty(currentItem.getCategory())) {
            // A loaded category opens the editor now; otherwise it is loaded, and MSG_SORT_DATA
            // opens it through needSelectFirst.
            if (currentItem.getCategory().equals(currentCategory)) {
                prepareEdit(true);
            } else {
                DialogUtils.showLoading(getContext(), getString(R.string.loading));
                needSelectFirst = true;
                sortAdapter.selectByValue(currentItem.getCategory());
                dataLoader.loadData(currentItem.getCategory(), categoryKey);
            }
        }
        player.getPlayer().refresh();
        if (editBar != null) {
            editBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextToMusic() {
        // When the add button shows the R.string.right label it acts as add; otherwise open edits
        // are committed, the list is saved to the session, and the host is told to confirm.
        if (context.getString(R.string.right).equals(addButton.getText().toString())) {
            onAddItem();
        } else {
            pausePlaybackAndHide();
            commitRotate();
            if (adapter.currentSelection() >= 0) {
                if (addMode) {
                    applyStickerEdit();
                }
                clearEditing();
            }
            saveStickerList();
            clearEditing();
            player.onSure();
        }
    }

    /**
     * An unchanged list with no range drag exits at once; otherwise the user confirms dropping the
     * changes.
     */
    @Override
    public void onBack() {
        selectedStickerId = -1;
        pausePlaybackAndHide();
        if (StickerConfigReader.listEquals(itemList, EditorSession.getInstance().getStickers()) && !subtitleChanging) {
            resetEditor(false);
            player.onBack();
        } else {
            confirmCancelAll();
        }
    }

    public void requestInsert() {
        needsInsert = true;
    }

    public final void startPlaying() {
        player.start();
        setPlayIcon(R.drawable.vepub_edit_music_pause);
    }

    /**
     * Cancel does nothing; confirm runs onDiscardConfirm.
     */
    private void confirmCancelAll() {
        DialogUtils.createAlertDialog(getActivity(), context.getString(R.string.dialog_tips),
                context.getString(R.string.cancel_all_changed),
                context.getString(R.string.cancel), StickerFragment::onCancelDialog,
                context.getString(R.string.sure), this::onDiscardConfirm, false, null).show();
    }

    public static void onCancelDialog(DialogInterface d, int i) {
    }

    /**
     * Removes every current sticker from the video, reloads itemList without touching the backup,
     * re-exports the backup copies and saves them to the session, which returns video and session
     * to the starting set.
     */
    public final void onDiscardConfirm(DialogInterface dialog, int which) {
        for (int i = 0; i < itemList.size(); i++) {
            StickerInfo info = itemList.get(i);
            info.removeListLiteObject(player.getEditor());
            info.recycle();
        }
        copyStickersFromManager(false);
        for (int i = 0; i < secondaryItemList.size(); i++) {
            exportSticker(secondaryItemList.get(i));
        }
        EditorSession.getInstance().saveStickers(secondaryItemList);
        if (editCallback != null)
            editCallback.onEditResult(1);
        resetEditor(false);
        dialog.dismiss();
        player.onBack();
    }

    /**
     * resetEditor(true) first commits a sticker still being added. Saving is skipped only when
     * both lists have the same non-zero size and every item is found in the saved list; an empty
     * list is always saved.
     */
    private void saveStickerList() {
        resetEditor(true);
        ArrayList<StickerInfo> localList = EditorSession.getInstance().getSavedStickers();
        if (localList != null) {
            int size = itemList.size();
            // 仅当列表非空且内容与已保存的一致时跳过保存
            if (size == localList.size() && size > 0) {
                boolean isSameList = true;
                for (int i = 0; i < size; i++) {
                    if (!containsSticker(itemList.get(i), localList)) {
                        isSameList = false;
                        break;
                    }
                }
                if (isSameList) {
                    return;
                }
            }
        }
        EditorSession.getInstance().saveStickers(itemList);
    }

    /**
     * With an edit callback set nothing is reset. Otherwise an add is committed when updateList is
     * set, or the frame released when not adding; then the playback callback is unregistered and
     * editReady cleared.
     */
    private void resetEditor(boolean updateList) {
        if (editCallback != null) return;
        subtitleChanging = false;
        if (addMode) {
            if (updateList) {
                applyStickerEdit();
            }
        } else {
            if (rotateView != null) {
                rotateView.release();
                rotateView = null;
            }
        }
        if (rotateView != null) {
            if (findStickerInList(rotateView.getId()) == null) {
                thumbNailLines.removeSubInfo(rotateView.getId());
            }
        }

        thumbNailLines.invalidate();
        container.removeAllViews();
        if (stickerDataAdapter != null) stickerDataAdapter.clearItems();
        player.unregisterPlaybackListener(playbackCallback);
        editReady = false;
        pendingCategory = null;
        selectedStyleIndex = 0;
    }

    /**
     * Drops the current sticker and selection and redraws the list with no row selected.
     */
    public void clearEditing() {
        thumbNailLines.clearSelection();
        currentItem = null;
        selectedId = 0;
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        addButton.setText(R.string.add_sticker);
        if (editorPanel != null) editorPanel.setMenuEnabled(true);
        tmpBar.setVisibility(View.VISIBLE);
        if (editorPanel != null) editorPanel.setMenuEnabled(true);
        ((StickerAdapter) adapter).setStickers(itemList, -1);
    }

    /**
     * Reuses a frame already in container with the sticker's id; otherwise it creates one and
     * attaches it 100 ms later. createStickerView returns null for an unknown style, leaving
     * rotateView null.
     */
    public final void bindSelectedView() {
        if (currentItem == null) return;
        SinglePointRotate view = (SinglePointRotate) TimeUtils.findView(container, currentItem.getId());
        rotateView = view;
        if (view == null) {
            rotateView = createStickerView(currentItem);
            container.postDelayed(this::attachEditorView, 100L);
        } else {
            view.setVisibility(View.VISIBLE);
            rotateView.resumeAnimation();
        }
        if (!addInProgress) {
            scrollStyleList(currentItem);
        }
        if (rotateView != null) {
            rotateView.setViewListener(new SinglePointRotate.ViewListener() {
                @Override
                public void onChanged(SinglePointRotate v) {
                    // During an add the sticker is not in itemList yet, so there is nothing to
                    // update.
                    if (addInProgress) return;
                    int index = indexOfSticker(v.getId());
                    if (index >= 0 && index < itemList.size()) {
                        StickerInfo oriInfo = itemList.get(index);
                        oriInfo.setRotateAngle(v.getRotateAngle());
                        oriInfo.setDisf(v.getDisf());
                    }
                }

                @Override
                public void onDelete(SinglePointRotate v) {
                    removeStickerById(v.getId());
                    container.removeView(v);
                    showBottomMenu();
                    if (editorPanel != null) editorPanel.setMenuEnabled(true);
                    addMode = false;
                    clearEditing();
                }
            });
            rotateView.setControl(true);
        }
    }

    /**
     * 使对应的styleList进行选中，及实际贴纸预览效果。
     */
    public final void applyStyle(StickerStyle sc) {
        pausePlayer();
        pendingCategory = sc.category;
        currentItem.setStyleId(sc.styleId);
        currentItem.setCategory(sc.category, sc.categoryId);
        // A scale of exactly 1.0 is treated as unset and replaced by the style's default, or
        // computeScale(21), about 0.884.
        if (currentItem.getDisf() == 1.0F) {
            if (sc.hasDefaultDisf())
                currentItem.setDisf(sc.defaultDisf);
            else currentItem.setDisf(computeScale(21));
        }
        if (rotateView == null)
            return;
        // A sticker already in the list keeps its rotation; a new one takes the style's.
        if (indexOfSticker(currentItem.getId()) >= 0) {
            rotateView.setRotate(currentItem.getRotateAngle());
        } else {
            rotateView.setRotate(sc.rotateAngle);
        }

        if (sc.layers.size() > 0) {
            rotateView.applyStyleParams(true, sc, (int) (currentItem.getEnd() - currentItem.getStart()), true, (currentItem.getDisf()));
        }

        // Type 0 styles get the default text and image style; other types get blank text.
        if (sc.type == 0) {
            rotateView.setInputText(sc.getDefaultText());
            rotateView.setImageStyle(sc);
        } else {
            rotateView.setInputText("");
        }
    }

    /**
     * Commits the current sticker: its geometry is saved and exported, its timeline range and
     * label are updated, the frame is released, and the playhead moves to the sticker's end.
     */
    public final void applyStickerEdit() {
        if (currentItem == null) return;
        addMode = false;
        pausePlaybackAndHide();

        applyRectAndSave(false);
        exportSticker(currentItem);
        int end = currentItem.getEnd();
        thumbNailLines.updateSubInfoRange(currentItem.getId(), currentItem.getStart(), end);
        if (rotateView != null) {
            if (findStickerInList(rotateView.getId()) != null) {
                thumbNailLines.updateSubInfoText(currentItem.getId(), currentItem.getText());
            } else {
                thumbNailLines.removeSubInfo(rotateView.getId());
                thumbNailLines.invalidate();
            }
            rotateView.release();
            rotateView = null;
        }
        seekAndSync(end);
    }

    /**
     * 预览中的贴纸结束编辑，保存其位置并移除编辑框
     */
    public final void commitRotate() {
        // Does nothing unless a preview is active; when there is no current sticker it falls back
        // to previewSticker, then clears all preview state.
        if (selectedStickerId != -1) {
            if (rotateView != null) {
                Rect originalRect = rotateView.getOriginalRect();
                if (previewSticker != null && currentItem == null) {
                    currentItem = previewSticker;
                }
                if (currentItem != null) {
                    currentItem.setRectOriginal(originalRect);
                    applyRectAndSave(false);
                }
                hideSpecialMenu();
                exportSticker(currentItem);
                if (rotateView != null) {
                    container.removeView(rotateView);
                    rotateView.setControl(false);
                    rotateView.release();
                    rotateView = null;
                }
            }
            selectedStickerId = -1;
            pendingSticker = null;
            previewSticker = null;
            currentItem = null;
            previewActive = false;
            selectedId = -1;
        }
    }

    public final StickerInfo findStickerById(int id) {
        StickerInfo sub = null;
        int index = indexOfSticker(id);
        if (index != -1) {
            sub = itemList.get(index);
        }
        return sub;
    }

    /**
     * Synchronized on the fragment; the lookup is by id through TimeUtils.findIndex, with -1 when
     * not found.
     */
    private synchronized int indexOfSticker(int id) {
        return TimeUtils.findIndex(itemList, id);
    }

    public final int getMaxDuration() {
        return player.getDuration() - DURATION_OFFSET;
    }

    /**
     * Converts milliseconds to timeline pixels by thumbWidth / durationMs: with a 30000 px
     * timeline and a 15000 ms video, 5000 ms maps to 10000 px.
     */
    private int toThumbX(long sticker) {
        return (int) (sticker * (thumbNailLines.getThumbWidth() / durationMs));
    }

    /**
     * Returns the removed index, or -1 when no sticker has the id.
     */
    public final int removeStickerAt(int id) {
        int index = indexOfSticker(id);
        if (index > -1 && index <= itemList.size() - 1) {
            itemList.remove(index);
        }
        return index;
    }

    /**
     * Removes the sticker from the timeline and the list and drops every reference to it and to
     * its frame.
     */
    public final void removeStickerById(int id) {
        thumbNailLines.removeSubInfo(id);
        thumbNailLines.invalidate();
        removeStickerAt(id);
        if (specialMenuLayout.getVisibility() == View.VISIBLE) {
            specialMenuLayout.setVisibility(View.GONE);
        }
        if (editorPanel != null) editorPanel.setMenuEnabled(true);
        currentItem = null;
        rotateView = null;
        pendingSticker = null;
        ((StickerAdapter) adapter).setStickers(itemList, -1);
    }

    private void initStickerViews() {
        sortRecycler = (RecyclerView) findView(R.id.sticker_sort);
        stickerRecycler = (ParallaxRecyclerView) findView(R.id.sticker_data);
        tmpBar = (RelativeLayout) findView(R.id.tmpBar);
        setEditBar(tmpBar);
        specialMenuLayout = findView(R.id.special_menu_layout);
        // hideNavButtons hides both step buttons.
        if (hideNavButtons) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        findView(R.id.ivAddStickerSure).setOnClickListener(this::onSaveClick);
        findView(R.id.ivAddStickerCancel).setOnClickListener(this::onCancelClick);
        editButton.setText(R.string.edit);
        setPlayIcon(R.drawable.vepub_edit_music_play);
        // The adapter is created here, before initFragmentViews uses it; row clicks preview the
        // tapped sticker.
        StickerAdapter stickerAdapter = new StickerAdapter(getContext());
        adapter = stickerAdapter;
        stickerAdapter.setOnItemClickListener((ItemClickListener<StickerInfo>) this::onStickerItemClick);
        recyclerView.setAdapter(adapter);
        thumbNailLines.setSceneList(callback.getScenes());
        if (showStateView)
            thumbNailLines.invalidate();
        totalDurationText.setText(PlaybackTimeFormatter.format(player.getDuration(), true, true));

        fastStartButton.setOnClickListener(this::onSeekStartClick);
        fastEndButton.setOnClickListener(this::onSeekEndClick);
    }

    public final void pausePlayer() {
        player.pause();
        resetPlayIcon();
    }

    public void resetPlayIcon() {
        setPlayIcon(R.drawable.vepub_edit_music_play);
    }

    private void setPlayIcon(@DrawableRes int resId) {
        if (playerStateView != null)
            playerStateView.setImageResource(resId);
    }

    /**
     * Runs after the first layout; the flag keeps the first time update from opening a preview.
     */
    public final void onPostLayout() {
        wordHintView.setVisibility(View.GONE);
        needSelectFromList = true;
        refreshAfterEdit();
    }

    /**
     * Used on the first player prepare: it clears the selection, moves to savedPosition and
     * finishes setup.
     */
    public final void resetAfterSeek() {
        selectedId = -1;
        onSeek(savedPosition, false);
        refreshAfterEdit();
    }

    public final void hideLoadingState() {
        if (isRunning) {
            dataPrepared = false;
            DialogUtils.dismissLoading();
        }
    }

    /**
     * Fills the timeline with itemList, shows the drag hint unless inserting, sets editReady and
     * replays a deferred add.
     */
    public final void refreshAfterEdit() {
        setSubtitleList(itemList);
        if (currentItem != null) {
            thumbNailLines.selectSubInfo(currentItem.getId());
        }
        if (FeatureUtils.isHintEnabled() && !needsInsert) {
            HintUtils.showDelayedHint(thumbNailLines, true, true,
                    120, true, thumbNailLines.getpadding(),
                    StickerFragment::onHintDismissed, R.string.drag_thumb_for_insert_sticker, 0.5d);
        } else if (needsInsert) {
            FeatureUtils.showHint();
        }
        editReady = true;
        syncSelectionAt(savedPosition);
        if (addPending) {
            onAddItem();
        }
    }

    public static void onHintDismissed() {
        FeatureUtils.showHint();
    }

    public final void setSubtitleList(List<StickerInfo> list) {
        ArrayList<SubInfo> subInfos = new ArrayList<>();
        for (int i = 0, length = list.size(); i < length; i++) {
            subInfos.add(new SubInfo(list.get(i)));
        }
        thumbNailLines.setSubInfoList(subInfos);
    }

    public final void onPlayClick(View v) {
        if (addMode) {
            addButton.setText(R.string.add_sticker);
            applyStickerEdit();
            thumbNailLines.invalidate();
        } else {
            if (player.isPlaying()) {
                pausePlaybackAndHide();
            } else {
                // Playback restarts from 0 when it is within 300 ms of the end: with a 12000 ms
                // video, a press at 11800 seeks to 0.
                if (Math.abs(player.getCurrentPosition() - player.getDuration()) < 300) {
                    player.seekTo(0);
                }
                selectedId = 0;
                resumeEditing();
            }
        }
    }

    @Override
    public StickerAdapter createAdapter() {
        return new StickerAdapter(getContext());
    }

    /**
     * 根据贴纸信息创建预览编辑框
     */
    public final SinglePointRotate createStickerView(StickerInfo info) {
        StickerStyle styleInfo = StyleManager.getInstance().getStyle(info.getStyleId());
        if (styleInfo == null) {
            Log.e(logTag, "initItemWord: styleInfo is null");
            return null;
        }
        String text = (TextUtils.isEmpty(info.getText()) ? styleInfo.getDefaultText() : info.getText());
        int textColor = (info.getTextColor() == -1 ? styleInfo.getDefaultColor() : info.getTextColor());
        String morePath = styleInfo.layers.size() > 0 ? styleInfo.layers.valueAt(0).path : null;
        int ix = (int) (info.getCenterxy()[0] * viewWidth);
        int iy = (int) (info.getCenterxy()[1] * viewHeight);
        SinglePointRotate sticker = new SinglePointRotate(container.getContext(),
                info.getRotateAngle(), text, textColor, info.getTtfLocalPath(), info.getDisf(),
                new Point(viewWidth, viewHeight),
                new Point(ix, iy),
                info.getTextSize(), info.getShadowColor(), styleInfo, morePath);
        final Paint p = new Paint();

        // 黑色背景
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        // The view draws on a hardware layer using this paint.
        sticker.setLayerType(View.LAYER_TYPE_HARDWARE, p);

        sticker.setOnClickListener((SinglePointRotate.OnRotateClickListener) this::onRotateClick);
        // Left and top are fractions of the view size, turned back into pixels for the first
        // layout.
        Double left = viewWidth * info.getLeft();
        Double top = viewHeight * info.getTop();
        int l = left.intValue();
        int t = top.intValue();
        sticker.setId(info.getId());
        sticker.layout(l, t, l + sticker.getWidth(), t + sticker.getHeight());
        return sticker;
    }

    /**
     * Detaches the frame from any previous parent first, since addView throws for a child that
     * already has one.
     */
    public final void attachEditorView() {
        if (rotateView != null) {
            if (rotateView.getParent() instanceof ViewGroup)
                ((ViewGroup) rotateView.getParent()).removeView(rotateView);
            container.addView(rotateView);
        }
    }
}
