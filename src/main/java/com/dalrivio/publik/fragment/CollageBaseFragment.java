/*
 * Lets the user place overlay media on a video timeline and edit it. Each item is shown both as a
 * draggable range on a thumbnail strip and as a movable, rotatable on-screen view. Playback
 * progress, timeline scrolls and thumb drags all pass through seekToTime or updateTimeProgress
 * into selectCollageAt, which picks the item under the playhead. That item becomes currentCollage
 * and currentMedia, and its DragMediaView is rebuilt. The flags isSeekingFromUser, isSeekLocked,
 * isAddMode and isDragging suspend that selection, and the add button's text doubles as the
 * add-versus-complete mode. The lifecycle must run onAttach, then onCreateView, then onViewCreated
 * (which binds the listeners); subclasses supply the abstract add, delete, select, play and
 * confirm hooks.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.CollageAdapter;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.ScrollLayout;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageCallback;
import unnamed.CollageHistory;
import unnamed.CollageManager;
import unnamed.PreviewHost;
import unnamed.EditorPanel;
import unnamed.EditorSession;
import unnamed.ItemClickListener;
import unnamed.GalleryItem;
import unnamed.MenuController;
import unnamed.MenuListener;
import unnamed.Player;
import unnamed.PlayStateListener;
import unnamed.SceneHost;
import unnamed.SeekBarListener;
import unnamed.ThumbListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TimelineTouchHelper;

public abstract class CollageBaseFragment extends RBaseFragment {

    /**
     * Container for the gallery picker; it is shown only while adding media, and addLayout is
     * hidden at the same time.
     */
    public ViewGroup panelGroup;
    /**
     * 外层拖拽的View
     */
    public DragMediaView dragMediaView;
    /**
     * Media of the selected item; the drag view's touch listener writes position, rotation and
     * flip straight into it.
     */
    public MediaObject currentMedia;
    public ViewGroup addLayout;
    public TextView tvAdded;
    public FrameLayout dragContainer;
    /**
     * Set by setEditingFlag and cleared by cancelEditing; nothing in this class reads it for
     * decisions.
     */
    public boolean isEditing = false;
    /**
     * Timeline length in milliseconds, used as the divisor in timeToPixel; it stays at 1000 until
     * onViewCreated or onPrepared copies the player's duration.
     */
    public int duration = 1000;
    public PreviewHost player;
    public SceneHost sceneProvider;
    public ScrollLayout scrollLayout;
    public CollageManager collageManager;
    public MenuController menuController;
    public View clipPartMenuLayout;
    public DragBorderLineView borderLineView;
    public RectF sourceRect;
    public int rotationAngle;
    /**
     * Becomes true on the player's first onPrepared; later onPrepared calls re-seek instead.
     */
    public boolean isReady = false;
    public boolean pendingSeek = false;
    /**
     * True while a menu action is running on the selected item; updateTimeProgress then reports
     * the playhead leaving every item through collageListener.
     */
    public boolean isCollageEditing = false;
    /**
     * Pixel height converted in onCreateView into a fraction of the parent's height for the
     * ScrollLayout; set it before the view is created.
     */
    public int defaultHeightPx = 500;
    public View wordHintView;
    public TextView tvAddProgress;
    public LinearLayout timeLayout;
    public ImageView btnFastStart;
    public ImageView btnFastEnd;
    public TextView tvTotalDuration;
    public ImageView playStateIcon;
    public TimelineHorizontalScrollView timelineScroll;
    public LinearLayout subtitleLineMedia;
    public ThumbNailLines thumbNailLines;
    public RecyclerView recyclerView;
    public View tmpBar;
    public CollageAdapter collageAdapter;
    public Button addButton;
    public ExtButton deleteButton;
    public TextView tvTitle;

    // 当前显示 / 编辑的 CollageInfo
    public CollageInfo currentCollage;
    public View recycleParent;
    public View mediaTypeLayout;
    public CollageCallback collageCallback;
    /**
     * Time to seek to when the player is prepared again and no item is current; cancelEditing
     * resets it to 0.
     */
    public int fallbackPosition = 0;
    /**
     * Set on playback completion when hasDuration is true; it then switches onConfirmAction and
     * onProgress to the updateAddMode path.
     */
    public boolean wasPlaying = false;
    /**
     * When true, seekAndRender stretches the current item's range end to follow each seek time.
     */
    public boolean hasDuration = false;
    public boolean isSeekLocked = false;
    // 是否点击了添加
    public boolean isAddMode = false;
    // 拖拽状态锁
    public boolean isDragging = false;
    /**
     * Id of the item last selected by time; -1 means none, which forces the next selection to
     * rebuild the drag view.
     */
    public int lastCollageId = -1;
    public CollageInfo selectedCollage = null;
    public GalleryFragment galleryFragment;
    public boolean isSeekingFromUser = false;
    /**
     * Adapter index last scrolled to; it lets updateTimeProgress scroll the list only when the
     * index changes.
     */
    public int lastSelectedIndex = 0;
    public RadioGroup formatGroup;
    public RadioButton videoRadio;
    public CollageFragment.CollageListener collageListener;
    /** The timeline has been scrolled since the panel opened. */
    public boolean isTimelineScrolled;
    /** The panel shows its play button. */
    public boolean showPlayControl = true;
    /** The media being added came back from the picker. */
    public boolean fromActivityResult;
    public RadioButton photoRadio;
    public boolean isInRange = false;
    /**
     * 0 selects video and 1 selects photo in the gallery; it keeps its value between gallery
     * openings.
     */
    public int mediaTypeIndex = 0;

    /**
     * Turns drags on the item list into seeks through onSeekRequest; attached in onCreateView and
     * detached in onDestroyView.
     */
    public TimelineTouchHelper dragController;
    /**
     * Copies of every item taken when the view is created, made with the CollageInfo copy
     * constructor so later edits leave them unchanged.
     */
    public List<CollageInfo> collageCopies = new ArrayList<>();

    /**
     * Drops every trace of a selection: fields, thumb highlight, list check, menu and the
     * on-screen drag view.
     */
    private void clearSelection() {
        selectedCollage = null;
        lastCollageId = -1;
        thumbNailLines.clearCurrent();
        collageAdapter.setCheckedIndex(-1);
        updateMenu(false, null);
        removeDragView();
    }

    /**
     * Scrolls the timeline back to pixel 0 and shows the play icon; used when playback completes.
     */
    private void stopPlayback() {
        seekAndRenderInternal(0);
        updateTimeProgress(0);
        playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Takes a pixel offset, not a time; callers convert with timeToPixel first (0 is the same in
     * both).
     */
    private void seekAndRenderInternal(int pos) {
        timelineScroll.scrollToPx(pos, true);
    }

    /**
     * Maps an item id to its list position; selectCollageAt uses it as a search hint.
     */
    private int getCollageIndex(int collageId) {
        return TimeUtils.getIndexById(collageManager.getList(), collageId);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        if (addButton != null) {
            addButton.setOnClickListener(btnAdd -> onAddClicked(btnAdd));
        }

        // 时间轴滑动
        thumbNailLines.setSubtitleThumbNailListener(new ThumbListener() {
            // Snapshot of the media's timeline range and trim range, taken on the first move of a
            // left or right edge drag; onTouchUp measures the drag against these.
            public float savedFrom;
            public float savedTo;
            public float savedTrimStart;
            public float savedTrimEnd;
            // Tell onTouchUp which edge was dragged; onTouchUp clears them only in the video path.
            public boolean rightStarted = false;
            public boolean leftStarted = false;
            // Range in milliseconds reported by the last onMove; onTouchUp adjusts these and then
            // applies them.
            public int startTime, endTime;
            // Previous startTime, compared with the new start in onMove to choose which direction
            // arrow to show.
            public int lastStart;
            // Row index from the last onMove; onTouchUp reloads the item from it, so a touch-up
            // without a move uses the default 0.
            public int index;
            // True when the whole range was dragged rather than one edge; only its start and end
            // move, and the trim range is untouched.
            public boolean wholeMove;

            @Override
            public void onTouchDown() {
                pausePlayer();
            }

            @Override
            public void onTouchUp() {
                // The time label hidden during the drag returns, and user seeking ends so
                // selection by time works again.
                timeLayout.setVisibility(View.VISIBLE);
                isSeekingFromUser = false;
                pausePlayer();
                currentCollage = collageManager.getCollage(index);
                currentMedia = currentCollage.getMediaObject();
                if (wholeMove) {
                    // Snaps the start to a timestamp the editor accepts before storing it; the end
                    // is stored as reported.
                    startTime = player.getEditor().getCorrectTimeStamp(startTime);
                    player.seekTo(timelineScroll.getProgress());
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                    currentCollage.getSubInfo().setTimeLine(startTime, endTime);
                    currentCollage.getMediaObject().setTimelineRange(TimeUtils.toSeconds(startTime), TimeUtils.toSeconds(endTime));
                } else {

                    // Only video has a trim range tied to the source clip, so edge drags convert
                    // timeline change into trim change; other media just take the new range below.
                    if (currentMedia.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                        if (rightStarted) {
                            // Worked example at speed 2 with saved timeline 6–9 s and trim 2–8 s:
                            // dragging the end to 10 s gives a 1000 ms delta, so trim end = 8 + 1
                            // × 2 = 10 s. The trim span is then 8 s source, which is 4 s of
                            // timeline, so the range ends at 6 + 4 = 10 s.
                            endTime = Math.min(TimeUtils.toMilliseconds(currentMedia.getTimelineTo()), endTime);
                            int tempTime = endTime - TimeUtils.toMilliseconds(savedTo);
                            float tempfloat = savedTrimEnd + TimeUtils.toSeconds(tempTime) * currentMedia.getSpeed();
                            // The new trim end is clamped between the saved trim start and the
                            // clip's intrinsic duration, so a drag can neither invert nor overrun
                            // the source.
                            currentMedia.setTimeRange(savedTrimStart, Math.min(currentMedia.getIntrinsicDuration()
                                    , Math.max(savedTrimStart, tempfloat)));
                            tempfloat = (currentMedia.getTrimEnd() - currentMedia.getTrimStart()) / currentMedia.getSpeed();
                            //用来回显
                            float end = Math.min(savedFrom + tempfloat, currentMedia.getTimelineTo());
                            currentMedia.setTimelineRange(savedFrom, end);
                            endTime = TimeUtils.toMilliseconds(end);
                        }
                        if (leftStarted) {
                            // Worked example with the same media: dragging the start to 5 s gives
                            // a −1000 ms delta, so trim start = 2 − 1 × 2 = 0 s. The span is then
                            // (8 − 0) / 2 = 4 s, and the start becomes 9 − 4 = 5 s.
                            startTime = Math.max(startTime, TimeUtils.toMilliseconds(currentMedia.getTimelineFrom()));
                            int tempTime = startTime - TimeUtils.toMilliseconds(savedFrom);
                            float tempfloat = savedTrimStart + TimeUtils.toSeconds(tempTime) * currentMedia.getSpeed();
                            // The trim start is floored at 0 and the saved trim end is kept, so
                            // only the left edge changes.
                            currentMedia.setTimeRange(Math.max(0, tempfloat), savedTrimEnd);
                            tempfloat = (currentMedia.getTrimEnd() - currentMedia.getTrimStart()) / currentMedia.getSpeed();
                            //用来回显的
                            float start = Math.max(0, Math.max(savedTo - tempfloat, currentMedia.getTimelineFrom()));
                            currentMedia.setTimelineRange(start, savedTo);
                            startTime = TimeUtils.toMilliseconds(start);
                        }
                        // Both flags are cleared, so the next edge drag takes a fresh snapshot.
                        leftStarted = rightStarted = false;
                    }
                    startTime = player.getEditor().getCorrectTimeStamp(startTime);
                    currentCollage.updateMixInfo(startTime, endTime);
                }
                // Both paths end here: the strip is redrawn from the item's SubInfo and the change
                // is recorded in CollageHistory.
                SubInfo subInfo2 = currentCollage.getSubInfo();
                thumbNailLines.updateSubInfoRange(subInfo2.getId(), subInfo2.getTimelinefrom(), subInfo2.getTimelineTo());
                CollageHistory.update(currentCollage);
                int position = player.getCurrentPosition();
                // With no media or drag view there is nothing to show or hide; the method just
                // re-syncs the timeline to the player.
                if (currentMedia == null || dragMediaView == null) {
                    seekToTime(position);
                    return;
                }
                float timeline = TimeUtils.toSeconds(position);
                // The on-screen view is hidden when the playhead lies outside the item's edited
                // range; the bounds are inclusive.
                if (timeline < currentMedia.getTimelineFrom() || timeline > currentMedia.getTimelineTo()) {
                    dragMediaView.setVisibility(View.GONE);
                } else {
                    dragMediaView.setVisibility(View.VISIBLE);
                }
                seekToTime(position);
            }

            @Override
            public void onMove(int thumbIndex, int timelineStart, int timelineEnd) {
                timeLayout.setVisibility(View.GONE);
                pausePlayer();
                // The old start is saved before being overwritten, so the arrow logic below
                // compares consecutive moves.
                this.lastStart = startTime;
                this.index = thumbIndex;
                startTime = timelineStart;
                endTime = timelineEnd;
                // Reset on every move; only the middle-drag branch sets it again, so onTouchUp
                // sees how the last move was made.
                this.wholeMove = false;
                int scrollX = timelineScroll.getProgress();
                // currentMedia is taken from the row being dragged, which comes from
                // thumbIndex.
                currentMedia = collageManager.getCollage(thumbIndex).getMediaObject();
                if (currentMedia.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    CollageInfo collageInfo = collageManager.getCollage(thumbIndex);
                    SubInfo subInfo = collageInfo.getSubInfo();
                    final int pressedThumb = thumbNailLines.getPressedThumb();
                    if (pressedThumb == 2) { //右侧
                        // 第一次进来临时还原下裁剪范围
                        if (!rightStarted) {
                            rightStarted = true;
                            this.savedFrom = currentMedia.getTimelineFrom();
                            this.savedTo = currentMedia.getTimelineTo();
                            this.savedTrimStart = currentMedia.getTrimStart();
                            this.savedTrimEnd = currentMedia.getTrimEnd();
                            // On the first right-edge move the trim end is opened to the full clip
                            // and the timeline end is extended to match, capped at the video's
                            // duration. The editor is then updated, so the drag can reach past the
                            // old end while the preview plays the extra footage.
                            currentMedia.setTimeRange(currentMedia.getTrimStart(), currentMedia.getIntrinsicDuration());
                            float timelineFrom = currentMedia.getTimelineFrom();
                            float calculatedEnd = timelineFrom + (currentMedia.getTrimEnd() - currentMedia.getTrimStart()) / currentMedia.getSpeed();
                            float endPos = Math.min(calculatedEnd, TimeUtils.toSeconds(player.getDuration()));
                            currentMedia.setTimelineRange(timelineFrom, endPos);
                            player.getEditor().updatePIPMediaObject(currentMedia);
                        }
                        float timelineTo = currentMedia.getTimelineTo();
                        float currentTo = TimeUtils.toSeconds(endTime);
                        // Once the drag passes the widest end the clip allows, the end is pinned
                        // there and fast move is turned off, so the strip stops growing.
                        if (currentTo >= timelineTo) {
                            endTime = TimeUtils.toMilliseconds(timelineTo);
                            thumbNailLines.setCanFastMove(false);
                            thumbNailLines.updateSubInfoRange(subInfo.getId(), subInfo.getTimelinefrom(), endTime);
                        } else {
                            thumbNailLines.setCanFastMove(true);
                        }
                        player.seekTo(scrollX);
                    } else if (pressedThumb == 1) { //左侧
                        if (!leftStarted) {
                            leftStarted = true;
                            this.savedFrom = currentMedia.getTimelineFrom();
                            this.savedTo = currentMedia.getTimelineTo();
                            this.savedTrimStart = currentMedia.getTrimStart();
                            this.savedTrimEnd = currentMedia.getTrimEnd();
                            // On the first left-edge move the trim start becomes max(0, trimStart
                            // − timelineFrom), and the timeline start is moved back by the same
                            // span at the media's speed. For example, trim 2–8 s on timeline 6–9 s
                            // at speed 2 gives trim 0–8 s and timeline 5–9 s.
                            float timelineTos = currentMedia.getTrimStart() - currentMedia.getTimelineFrom();
                            currentMedia.setTimeRange(Math.max(0, timelineTos), currentMedia.getTrimEnd());
                            float currentTos = currentMedia.getTimelineTo();
                            float timelineTosr = currentMedia.getTrimEnd() - currentMedia.getTrimStart();
                            currentMedia.setTimelineRange(Math.max(0, currentTos - timelineTosr / currentMedia.getSpeed()), currentTos);
                            player.getEditor().updatePIPMediaObject(currentMedia);
                        }
                        float timelineFroml = currentMedia.getTimelineFrom();
                        float currentFroml = TimeUtils.toSeconds(startTime);
                        // A start dragged before the widest start allowed is pinned there,
                        // mirroring the right-edge clamp.
                        if (currentFroml <= timelineFroml) {
                            startTime = TimeUtils.toMilliseconds(timelineFroml);
                            thumbNailLines.setCanFastMove(false);
                            thumbNailLines.updateSubInfoRange(subInfo.getId(), startTime, subInfo.getTimelineTo());
                        } else {
                            thumbNailLines.setCanFastMove(true);
                        }
                        player.seekTo(scrollX);
                    } else {
                        // A middle drag moves the whole item; user seeking is marked so
                        // selectCollageAt leaves the current selection alone while the row moves.
                        CollageBaseFragment.this.isSeekingFromUser = true;
                        player.seekTo(scrollX);
                        updateTimeProgress(scrollX);
                        wholeMove = true;
                        thumbNailLines.setCanFastMove(true);
                    }
                } else {
                    // Non-video media has no trim to open, so edge drags only move the preview to
                    // the scroll position; onTouchUp then applies the new range.
                    if (thumbNailLines.getPressedThumb() == 2) { // 右
                        player.seekTo(scrollX);

                    } else if (thumbNailLines.getPressedThumb() == 1) {   //左侧
                        player.seekTo(scrollX);

                    } else {//中间
                        CollageBaseFragment.this.isSeekingFromUser = true;
                        player.seekTo(scrollX);
                        updateTimeProgress(scrollX);
                        wholeMove = true;
                    }
                }
                // 显示滑动左右箭头
                if (wholeMove) {
                    // The arrow points the way the row moved since the last onMove; equal starts
                    // leave the arrows as they were.
                    if (timelineStart > this.lastStart) {
                        findView(R.id.arrow_left).setVisibility(View.GONE);
                        findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (timelineStart < this.lastStart) {
                        findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                        findView(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }

            }
        });

        // 点击 Item 回调 → Fragment 处理
        collageAdapter.setOnItemClickListener(new ItemClickListener<CollageInfo>() {
            @Override
            public void onItemClick(int pos, CollageInfo item) {
                // 选中
                selectedCollage = item;
                // selectedCollage is set first, so the subclass hook can read it.
                onCollageSelected(item.getId());


            }
        });
        playStateIcon.setOnClickListener(v -> onTogglePlay());

        if (deleteButton != null) {
            // After a delete, the item list stays visible only while more than one item covers the
            // current time, the same rule updateTimeProgress applies.
            deleteButton.setOnClickListener(v -> {
                onCollageDelete(dragMediaView);
                if (collageAdapter.getCountAt(player.getCurrentPosition()) > 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
        timelineScroll.addScrollListener(timelineListener);
        // 触摸区域监听
        timelineScroll.setViewTouchListener(new PlayStateListener() {
            @Override
            public void onActionUp() {
                // Clamps the scroll progress to [0, duration] before updating the label and the
                // selection, so overscroll never yields a negative or too-late time.
                timelineScroll.resetScroll();
                int p = timelineScroll.getProgress();
                int duration = player.getDuration();
                p = Math.max(0, Math.min(duration, p));
                updateTimeProgress(p);
                updateCollageSelection(p);

            }

            @Override
            public void onActionDown() {
            }

            @Override
            public void onActionMove() {

                int p = timelineScroll.getProgress();
                int duration = player.getDuration();
                p = Math.max(0, Math.min(duration, p));
                updateTimeProgress(p);
                updateCollageSelection(p);


            }
        });

    }

    /**
     * Checks the position only while the button shows the add text; in complete mode adding is
     * never disabled.
     */
    private boolean shouldDisableAdd(int pxPosition) {
        boolean res = false;
        String addStr = getString(R.string.add_collage);
        String buttonStr = addButton.getText().toString().trim();
        if (addStr.equals(buttonStr)) {
            res = !checkAddAllowed(pxPosition, false);
        }
        return res;
    }

    /**
     * Worked example with a 60000 ms video, 1000 ms head and 2000 ms trailer: availableRange =
     * 60000 − 10 − 2000 − 1000 = 56990. Positions before 1000 fail the head check and positions
     * past 57990 fail the end check. Threshold = min(56990 / 20, 500) = 500, so anything past
     * 57490 also fails; showTips decides whether a toast says why.
     */
    private boolean checkAddAllowed(int posTime, boolean showTips) {
        // 处理负数位置
        posTime = Math.max(posTime, 0);
        int headTime = EditorSession.getInstance().getHeadTime();
        // 1. 检查开头限制
        if (posTime < headTime) {
            if (showTips) {
                showToast(R.string.addecollage_video_head_failed);
            }
            return false;
        }

        // 2. 检查结尾限制
        int trailerTime = EditorSession.getInstance().getTrailerTime();
        // The range left for additions excludes the head, the trailer and a 10 ms margin.
        int availableRange = player.getDuration() - 10 - trailerTime - headTime;

        if (posTime > headTime + availableRange) {
            if (showTips) {
                showToast(R.string.addcollage_video_end_failed);
            }
            return false;
        }

        // 3. 检查时间间隔，取1/20范围或500ms中的较小值
        int threshold = Math.min(availableRange / 20, 500);

        if (posTime > headTime + availableRange - threshold) {
            if (showTips) {
                showToast(R.string.addcollage_video_between_failed);
            }
            return false;
        }

        // 通过所有检查
        return true;
    }

    /**
     * 判断素材旋转角度是否在45-135度或225-315度之间
     */
    private boolean isUpright() {
        // Java's % keeps the sign, so the checks treat 0–359 as intended. For example, 100 gives
        // |10| ≤ 45, so true; 250 gives 250 − 270 = −20, so true; 0 gives −270, so false.
        int angle = currentMedia.getShowAngle();
        angle %= 360;
        if (Math.abs(angle - 90) > 45) {
            angle -= 270;
            if (Math.abs(angle) > 45) {
                return false;
            }
        }
        return true;
    }

    private void updateTimeProgress(int ptsMs) {
        updateTimeProgress(ptsMs, false);
    }

    private void updateTimeProgress(int ptsMs, boolean isSeek) {
        // Range bounds are exclusive here, so a time exactly on an item's start or end counts as
        // outside.
        if (isCollageEditing) {
            isInRange = false;
            for (int i = 0; i < collageManager.getList().size(); i++) {
                if (ptsMs < collageManager.getList().get(i).getEnd() &&
                        ptsMs > collageManager.getList().get(i).getStart()) {
                    isInRange = true;
                }
            }
            if (!isInRange) {
                if (collageListener != null) {
                    collageListener.onOutOfRange();
                }
            }
        }
        int currentTime = ptsMs;
        if (currentTime < 0) {
            currentTime = 0;

        }
        tvAddProgress.setText(PlaybackTimeFormatter.formatTime(currentTime, true, true));
        thumbNailLines.setDuration(currentTime);
        // The list scrolls to the item under the playhead only when that index changes, and not
        // when the seek came from the list itself (isSeek), so a list drag is not fought by
        // auto-scroll.
        int newPosIndex = collageAdapter.getIndexAt(currentTime);
        if (newPosIndex != lastSelectedIndex) {
            if (!isSeek) {
                BaseFragment.scrollToPosition(newPosIndex, recyclerView);
            }
            lastSelectedIndex = newPosIndex;
        }
        // The horizontal list appears only when more than one item overlaps this time; with one or
        // none, the timeline alone is enough.
        if (collageAdapter.getCountAt(currentTime) > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onFastStartClicked(View b) {
        PreviewHost host = player;
        if (host.isPlaying()) {
            host.pause();
        }
        // Jumps to 50 ms rather than 0, keeping the playhead just inside the timeline.
        int t = 50;
        int pxx = timeToPixel(t);
        seekAndRenderInternal(pxx);

        updateTimeProgress(t);

    }

    private void onFastEndClicked(View b) {
        PreviewHost host = player;
        if (host.isPlaying()) {
            host.pause();
        }
        // The scroll goes to the very end, while the label shows duration − 50 ms.
        int pxx = timeToPixel(duration);
        seekAndRenderInternal(pxx);
        updateTimeProgress(duration - 50);


    }

    private void onCancelClicked(View v) {
        onLeftClick();
    }


    public int getMenuIndex() {
        return menuController.getIndex();
    }

    /**
     * Discards the item being edited: it leaves the manager and the strip, and with isShowHis it
     * is also removed from history and the editor re-renders. The scroll sync is posted so it runs
     * after the layout changes made by showAddMode and exitEditMode.
     */
    public void cancelEditing(boolean isShowHis) {
        removeDragView();
        if (currentCollage != null) {
            collageManager.removeCollage(currentCollage);
            thumbNailLines.removeSubInfo(currentCollage.getSubInfo().getId());
            if (isShowHis) {
                CollageHistory.remove(currentCollage);
                player.getEditor().refresh();
            }
            currentCollage = null;
        }
        thumbNailLines.clearCurrent();
        fallbackPosition = 0;
        setEditingFlag(false);

        showAddMode();
        exitEditMode();
        isEditing = false;
        timelineScroll.post(new Runnable() {
            @Override
            public void run() {
                int pos = player.getCurrentPosition();
                int px = timeToPixel(pos);
                timelineScroll.scrollToPx(px, false);
            }
        });
    }

    /**
     * Detaches the view before recycling it and then nulls the field; other methods test the field
     * for null to mean no view.
     */
    public void removeDragView() {
        if (dragMediaView == null) return;
        dragContainer.removeView(dragMediaView);
        dragMediaView.recycle();
        dragMediaView = null;
    }

    /**
     * Each call toggles one flip axis. Upright media (about 90 or 270 degrees, see isUpright)
     * toggle the vertical flag (H↔VH, NONE↔V); other media toggle the horizontal flag (V↔VH,
     * NONE↔H). The chosen type is then copied to the media, and the preview re-renders.
     */
    public void cycleFlipForward() {
        if (dragMediaView == null || currentMedia == null) return;
        boolean isUpright = isUpright();
        FlipType currentType = dragMediaView.getFlipType();

        if (isUpright) {
            if (currentType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == currentType) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL == currentType) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }
        } else {
            if (currentType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (currentType == FlipType.FLIP_TYPE_VERTICAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == currentType) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        }
        currentMedia.setFlipType(dragMediaView.getFlipType());
        currentMedia.refresh();
        player.getEditor().refresh();
    }

    /**
     * Mirror of cycleFlipForward: upright media toggle the horizontal flag (V↔VH, NONE↔H) and
     * other media toggle the vertical flag (H↔VH, NONE↔V).
     */
    public void cycleFlipBackward() {
        if (dragMediaView == null || currentMedia == null) return;
        boolean isUpright = isUpright();
        FlipType currentType = dragMediaView.getFlipType();

        if (isUpright) {
            if (currentType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (currentType == FlipType.FLIP_TYPE_VERTICAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == currentType) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        } else {
            if (currentType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            } else if (currentType == FlipType.FLIP_TYPE_HORIZONTAL) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL == currentType) {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                dragMediaView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }
        }
        currentMedia.setFlipType(dragMediaView.getFlipType());
        currentMedia.refresh();
        player.getEditor().refresh();
    }

    /**
     * Switches the add button to complete; onAddClicked reads that text to route the next press to
     * onConfirmAction. The outer panel's action is disabled until editing ends.
     */
    public void enterEditMode(CollageInfo collage, int thumbIndex) {
        thumbNailLines.selectSubInfo(thumbIndex);
        thumbNailLines.invalidate();
        updateMenu(true, collage);
        addButton.setText(R.string.complete);
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(false);
        }
    }

    public void pauseOnEvent() {
        pausePlayer();
    }

    /**
     * Restores the add text and disables nothing, so the next press starts a new addition.
     */
    public void showAddMode() {
        setMenuVisible(false);
        addButton.setText(R.string.add_collage);
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(true);
        }
        resetMenuVisibility();
    }

    public void resetAddButton() {
        addButton.setText(R.string.add_collage);
        setMenuVisible(false);
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(true);
        }
    }

    /**
     * 业务逻辑：
     * - 转换时间点
     * - 调用 seekAndRender
     * - 找到当前位置对应的 CollageInfo
     */
    public void seekToTime(int timePtsMs) {
        // The seek is not marked as coming from the list, so the item list may auto-scroll.
        seekAndRender(timePtsMs, false);
        updateCollageSelection(timePtsMs);

    }

    /**
     * The manager, the history and the strip are updated together, so the three stay in step for
     * each new item.
     */
    public final void addCollageInternal(CollageInfo info) {
        collageManager.addCollage(info);
        CollageHistory.add(info);
        refreshSubInfos();
    }

    public void seekAndRender(int timeMs, boolean isAdded) {
        // While hasDuration is set, the current item's end follows each seek, so playing or
        // scrolling stretches its range.
        if (hasDuration && currentCollage != null) {
            SubInfo sub = currentCollage.getSubInfo();
            thumbNailLines.updateSubInfoRange(sub.getId(), sub.getTimelinefrom(), timeMs);
        }
        int px = timeToPixel(timeMs);
        seekAndRenderInternal(px);
        updateTimeProgress(timeMs, isAdded);
    }

    /**
     * 根据时间更新选中项
     */
    public void updateCollageSelection(int timePtsMs) {
        // The last item's index is passed as a search hint; an id of -1 gives whatever
        // TimeUtils.getIndexById returns for a missing id.
        int index = getCollageIndex(lastCollageId);
        selectCollageAt(timePtsMs, index);
    }

    /**
     * 显示编辑菜单
     */
    public void showEditMenu(CollageInfo collage) {
        updateMenu(true, collage);
        addButton.setVisibility(View.VISIBLE);
        addButton.setText(R.string.add_collage);
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(true);
        }
    }

    /**
     * Picks the item covering the given time and makes it current. A change of item rebuilds the
     * drag view, while the same item only has its view shown or hidden by the inclusive range. No
     * match clears everything.
     */
    public void selectCollageAt(int timePtsMs, int collageIndex) {
        // 检查状态
        if (isSeekingFromUser || isSeekLocked
                || isAddMode || isDragging) {
            return;
        }
        addButton.setEnabled(!shouldDisableAdd(timePtsMs));
        CollageInfo info = (CollageInfo) TimeUtils.getItemAt(collageManager.getList(), timePtsMs, collageIndex);
        if (info != null) {
            if (info.getId() != lastCollageId) {
                collageAdapter.setCheckedItem(info);
                thumbNailLines.selectSubInfo(info.getId());
                lastCollageId = info.getId();
                currentCollage = info;
                currentMedia = info.getMediaObject();
                addDragView(currentCollage);
            } else {
                if (dragMediaView != null) {
                    int visi = dragMediaView.getVisibility();
                    if (timePtsMs < info.getStart() || timePtsMs > info.getEnd()) {
                        if (visi == View.VISIBLE) {
                            dragMediaView.setVisibility(View.GONE);
                        }
                    } else {
                        if (visi != View.VISIBLE) {
                            dragMediaView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            updateMenu(true, info);
        } else {
            lastCollageId = -1;
            clearSelection();
        }

    }

    /**
     * With no items, the title text replaces the list area.
     */
    public void updateEmptyState() {
        if (collageAdapter.getItemCount() > 0) {
            recycleParent.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            recycleParent.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void addCollageAndSeek(CollageInfo info) {
        addCollageInternal(info);
        // The seek is 5 ms past the new item's start, so the playhead lands inside the item rather
        // than on its boundary.
        int seekMs = MiscUtils.s2ms(info.getMediaObject().getTimelineFrom()) + 5;
        seekToTime(seekMs);
    }

    public final void onAddClicked(View v) {
        String text = addButton.getText().toString();
        pausePlayer();
        // The button text decides the action. Add first clears the selection and the drag view, so
        // the gallery flow starts from nothing selected.
        if (text.equals(getString(R.string.add_collage))) {
            updateAddMode(true, 0);
            selectedCollage = null;
            currentCollage = null;
            currentMedia = null;
            lastCollageId = -1;
            removeDragView();
            isAddMode = true;
            enterGalleryMode();
        } else if (text.equals(getString(R.string.complete))) {
            onConfirmAction();
        }
    }

    public final void onConfirmAction() {
        // After a completed play-through (wasPlaying) the confirm press refreshes add mode at the
        // current position instead of finishing the item.
        if (wasPlaying) {
            updateEmptyState();
            updateAddMode(true, player.getCurrentPosition());
        } else {
            onConfirmCollage();
        }
    }

    public final void onSeekRequest(int timeMs) {
        Player host = player;
        if (host != null) {
            host.seekTo(timeMs);
        }
        // isAdded is true, so updateTimeProgress does not scroll the list that produced this seek.
        seekAndRender(timeMs, true);
    }

    /**
     * Ends a menu action. isCollageEditing is cleared before seekToTime, so the out-of-range check
     * stops firing and the selection resyncs to the playhead.
     */
    public void finishCollageEdit() {
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(true);
        }
        pausePlayer();
        isCollageEditing = false;
        tmpBar.setVisibility(View.VISIBLE);
        if (collageAdapter.getCountAt(player.getCurrentPosition()) > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        seekToTime(player.getCurrentPosition());
    }

    /**
     * 更新旧的合影项并添加新的合影项
     */
    public void replaceCollage(CollageInfo oldInfo, CollageInfo newInfo) {
        // The old item's changed range is recorded in history and redrawn before the new item is
        // added, so both appear on the strip.
        CollageHistory.update(oldInfo);

        // 更新时间轴 UI
        thumbNailLines.updateSubInfoRange(
                oldInfo.getId(),
                TimeUtils.toMilliseconds(oldInfo.getMediaObject().getTimelineFrom()),
                TimeUtils.toMilliseconds(oldInfo.getMediaObject().getTimelineTo())
        );

        addCollageInternal(newInfo);

    }

    /**
     * The strip's ranges are rebuilt from the manager's list in order, and the adapter is given -1
     * for its index argument.
     */
    public void refreshSubInfos() {
        ArrayList<SubInfo> list = new ArrayList<>();
        for (int i = 0, size = collageManager.getList().size(); i < size; i++) {
            list.add(collageManager.getList().get(i).getSubInfo());
        }
        thumbNailLines.setSubInfoList(list);
        collageAdapter.updateData(collageManager.getList(), -1);

    }

    /**
     * 暂停播放器并更新播放状态图标
     */
    public void pausePlayer() {
        player.pause();
        playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
    }

    public int getMenuSelected() {
        return menuController.getSelected();
    }

    /**
     * 开始播放器并更新播放状态图标
     */
    public void startPlayer() {
        player.start();
        playStateIcon.setImageResource(R.drawable.vepub_edit_music_pause);
    }

    public CollageInfo getCurrentCollage() {
        return currentCollage;
    }

    /**
     * Prepares the selected media for a menu action. A hidden drag view whose media is off the
     * playhead seeks 10 ms past the media's start, so the action previews it. Returns true only
     * when a callback exists, which lets the menu listeners call collageCallback without a null
     * check.
     */
    public final boolean applyCurrentCollage() {
        if (currentMedia != null) {
            isCollageEditing = true;
            if (dragMediaView != null && dragMediaView.getVisibility() == View.GONE) {
                int time = player.getCurrentPosition();
                if (time < TimeUtils.toMilliseconds(currentMedia.getTimelineFrom())
                        || time > TimeUtils.toMilliseconds(currentMedia.getTimelineTo())) {
                    time = TimeUtils.toMilliseconds(currentMedia.getTimelineFrom()) + 10;
                    player.seekTo(time);
                    seekAndRender(time, false);
                }
            }
            if (collageCallback != null) {
                collageCallback.onSelectMedia(currentMedia);
                return true;
            }
        }
        return false;
    }

    public void exitEditMode() {
        scrollLayout.setEnableFullParent(false);
        removeFragment(galleryFragment);
        updateEmptyState();
        mediaTypeLayout.setVisibility(View.GONE);
        panelGroup.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }

    public void refreshMenu() {
        menuController.refresh();
    }

    /**
     * 转换时间为像素
     */
    public int timeToPixel(long ptsMs) {
        if (thumbNailLines == null) {
            return 0;
        }
        return (int) (ptsMs * (thumbNailLines.getThumbWidth() / duration));
    }

    public void resetMenuVisibility() {
        updateEmptyState();
        if (hideTitleBar) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the view to the negated stored angle minus 90, then stores the negation of the view's
     * angle. Stored angles are kept as the negation of view angles, as in addDragView and
     * onTouchMove.
     */
    public void rotateMedia() {
        if (dragMediaView != null && currentMedia != null) {
            dragMediaView.setAngle(-currentMedia.getShowAngle() - 90);
            currentMedia.setShowAngle(-dragMediaView.getRotateAngle());
            currentMedia.refresh();
            player.getEditor().refresh();
        }
    }

    /**
     * 让当前合影项显示（选中状态）
     */
    public void addDragView(CollageInfo collageInfo) {
        if (dragMediaView != null) {
            dragContainer.removeView(dragMediaView);
            dragMediaView.recycle();
            dragMediaView = null;
        }
        int[] area = new int[]{dragContainer.getWidth(), dragContainer.getHeight()};
        RectF showRectF = currentMedia.getShowRectF();
        Rect rect = new Rect((int) (showRectF.left * area[0]), (int) (showRectF.top * area[1]),
                (int) (showRectF.right * area[0]), (int) (showRectF.bottom * area[1]));
        dragMediaView = new DragMediaView(dragContainer.getContext(), -currentMedia.getShowAngle(), area, rect, FlipType.FLIP_TYPE_NONE);
        dragMediaView.setShowControl(true);
        dragMediaView.setControl(true);
        dragMediaView.setDelListener(diDelListener);
        dragMediaView.setTouchListener(new DragMediaView.TouchListener() {
            // The drag counts as centred within 10 dp of the container's middle on either axis.
            public final int snapDistance = CoreUtils.dpToPixel(10);
            public int lastX = 0;
            public int lastY;
            public long lastPickTime = 0L;

            @Override
            public void onTouchMove() {
                DragMediaView view = dragMediaView;
                if (view != null) {
                    RectF rectRatio1 = view.getSrcRectF();
                    DragBorderLineView borderLineView1 = CollageBaseFragment.this.borderLineView;
                    if (borderLineView1 != null) {
                        int width = dragContainer.getWidth();
                        Point center = CollageBaseFragment.this.dragMediaView.getCenter();
                        int centerX = width / 2;
                        int distanceX = Math.abs(center.x - centerX);
                        boolean isCenterV = distanceX < snapDistance;
                        borderLineView1.setShowVertical(isCenterV);
                        int height = dragContainer.getHeight();
                        int centerY = height / 2;
                        int distanceY = Math.abs(center.y - centerY);
                        boolean isCenterH = distanceY < snapDistance;
                        borderLineView1.setShowHorizontal(isCenterH);
                        // Haptic feedback fires at most once per second, and only after the centre
                        // has moved more than the snap distance from where it last fired, so
                        // hovering on a guide does not buzz repeatedly.
                        if ((isCenterV || isCenterH) && (System.currentTimeMillis() - lastPickTime) > 1000 && (Math.abs(lastX - center.x) > snapDistance || Math.abs(lastY - center.y) > snapDistance)) {
                            lastPickTime = System.currentTimeMillis();
                            lastX = center.x;
                            lastY = center.y;
                            TimeUtils.performSnapFeedback(getActivity());
                        }
                    }
                    // Every move writes the view's rectangle and negated angle back into the media
                    // and re-renders the editor. Playback is paused first, so the preview shows
                    // the edited frame.
                    sourceRect = rectRatio1;
                    int angle = dragMediaView.getRotateAngle();
                    angle = -angle;
                    rotationAngle = angle;
                    currentMedia.setShowAngle(angle);
                    currentMedia.setShowRectF(rectRatio1);
                    if (player.isPlaying()) {
                        pausePlayer();
                    }
                    currentMedia.refresh();
                    player.getEditor().refresh();
                }
            }

            @Override
            public void onTouchUp() {
                DragBorderLineView borderLineView1 = CollageBaseFragment.this.borderLineView;
                if (borderLineView1 != null) {
                    borderLineView1.setShowVertical(false);
                    borderLineView1.setShowHorizontal(false);
                }
            }
        });

        dragContainer.addView(dragMediaView);
        // The view's id equals the item's SubInfo id, tying the on-screen view to its strip row.
        dragMediaView.setId(collageInfo.getSubInfo().getId());

    }

    public void setBorderLineView(DragBorderLineView borderLineView) {
        this.borderLineView = borderLineView;
    }

    public void setEditingFlag(boolean enabled) {
        isEditing = enabled;
    }

    public void setDragControl(boolean control) {
        if (dragMediaView != null) {
            dragMediaView.setControl(control);
        }
    }

    public final void setMenuVisible(boolean visible) {
        updateMenu(visible, null);
    }

    public boolean isCollageGroupVisible() {
        return panelGroup != null && panelGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * When visible, info must be non-null, since its media type selects the image or video menu
     * layout.
     */
    public final void updateMenu(boolean visible, CollageInfo info) {
        ViewGroup menu = (ViewGroup) findView(R.id.mMenuGroup);
        if (visible) {
            menuController.setImageType(info.getMediaObject().getMediaType() == MediaType.MEDIA_IMAGE_TYPE);
            menu.setVisibility(View.VISIBLE);
        } else {
            menu.setVisibility(View.GONE);
        }
    }

    public void setCollageCallback(CollageCallback callback) {
        this.collageCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement PreviewHost and the activity must implement SceneHost, or
        // these casts throw ClassCastException.
        player = (PreviewHost) context;
        sceneProvider = (SceneHost) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isTimelineScrolled = false;
        // The manager wraps the session's shared list, so additions and removals here change the
        // project's list.
        collageManager = new CollageManager(EditorSession.getInstance().getCollageList());
        rootView = inflater.inflate(R.layout.vepub_fragment_collage_layout, container, false);
        menuController = new MenuController(getContext(), rootView);
        menuController.setListener(new MenuListener() {
            @Override
            public void onReplace() {
                if (applyCurrentCollage()) {
                    collageCallback.onReplace();
                }
            }

            @Override
            public void onVolume() {
                if (applyCurrentCollage()) {
                    collageCallback.onVolume();
                }
            }

            @Override
            public void onSpeed() {
                if (applyCurrentCollage()) {
                    collageCallback.onSpeed();
                }
            }

            @Override
            public void onCopy() {
                if (applyCurrentCollage()) {
                    collageCallback.onCopy();
                }
            }

            @Override
            public void onSplit() {
                if (applyCurrentCollage()) {
                    collageCallback.onSplit();
                }
            }

            @Override
            public void onDelete() {
                if (applyCurrentCollage()) {
                    collageCallback.onDelete();
                }
            }

            @Override
            public void onFlip() {
                if (applyCurrentCollage()) {
                    collageCallback.onFlip();
                }
            }

            @Override
            public void onMirror() {
                if (applyCurrentCollage()) {
                    collageCallback.onMirror();
                }
            }

            @Override
            public void onRotate() {
                if (applyCurrentCollage()) {
                    collageCallback.onRotate();
                }
            }

            @Override
            public void onCrop() {
                if (applyCurrentCollage()) {
                    collageCallback.onCrop();
                }
            }

            @Override
            public void onAlpha() {
                if (applyCurrentCollage()) {
                    collageCallback.onAlpha();
                }
            }

            @Override
            public void onFilter() {
                if (applyCurrentCollage()) {
                    collageCallback.onFilter();
                }
            }

            @Override
            public void onMask() {
                if (applyCurrentCollage()) {
                    collageCallback.onMask();
                }
            }

            @Override
            public void onBeauty() {
                if (applyCurrentCollage()) {
                    collageCallback.onBeauty();
                }
            }

            @Override
            public void onAdjust() {
                if (applyCurrentCollage()) {
                    collageCallback.onAdjust();
                }
            }

            @Override
            public void onAnimation() {
                if (applyCurrentCollage()) {
                    collageCallback.onAnimation();
                }
            }

            @Override
            public void onMix() {
                if (applyCurrentCollage()) {
                    collageCallback.onMix();
                }
            }


        });
        clipPartMenuLayout = findView(R.id.clip_part_menu_layout);
        lastCollageId = -1;
        scrollLayout = (ScrollLayout) findView(R.id.collageScrollLayout);
        Rect bounds = new Rect();
        // container must be non-null and have a ViewGroup parent. The default height becomes a
        // fraction of the parent, for example 500 / 2000 = 0.25; the + 0f forces float division.
        container.getGlobalVisibleRect(bounds);
        Rect parentBounds = new Rect();
        ((ViewGroup) container.getParent()).getGlobalVisibleRect(parentBounds);
        float defaultHeight = defaultHeightPx / (parentBounds.height() + 0f);
        scrollLayout.setDefaultHeight(defaultHeight);
        tvAdded = (TextView) findView(R.id.tvAdded);
        tvAdded.setVisibility(View.GONE);
        isEditing = false;
        addLayout = (ViewGroup) findView(R.id.add_layout);
        panelGroup = (ViewGroup) findView(R.id.fragmentParents);
        panelGroup.setVisibility(View.GONE);
        isReady = false;

        wordHintView = findView(R.id.word_hint_view);
        tvAddProgress = (TextView) findView(R.id.tvAddProgress);
        timeLayout = (LinearLayout) findView(R.id.llTime);
        btnFastStart = (ImageView) findView(R.id.btn_fast_start);
        btnFastEnd = (ImageView) findView(R.id.btn_fast_end);
        tvTotalDuration = (TextView) findView(R.id.tv_total_duration);
        playStateIcon = (ImageView) findView(R.id.ivPlayerState);
        timelineScroll = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        subtitleLineMedia = (LinearLayout) findView(R.id.subtitleline_media);
        thumbNailLines = (ThumbNailLines) findView(R.id.subline_view);
        thumbNailLines.setEnableAnim(false);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setScrollView(timelineScroll);
        addButton = (Button) findView(R.id.btn_add_item);
        deleteButton = (ExtButton) findView(R.id.btn_del_item);
        tvTitle = (TextView) findView(R.id.tvTitle);
        // Registered here and unregistered in onDestroyView, so callbacks stop once the views they
        // touch are gone.
        player.registerPlaybackListener(playerCallback);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        collageAdapter = new CollageAdapter(tvAdded, collageManager.getList());
        collageAdapter.setTitleView(tvTitle);
        recyclerView.setAdapter(collageAdapter);
        // List drags become seeks with the isAdded flag set, through onSeekRequest.
        dragController = new TimelineTouchHelper(recyclerView, layoutManager, collageAdapter, pos -> onSeekRequest(pos));
        dragController.attach();
        mediaTypeLayout = findView(R.id.mediaTypeLayout);
        recycleParent = findView(R.id.recycleParent);
        formatGroup = (RadioGroup) findView(R.id.rgFormat);
        videoRadio = (RadioButton) findView(R.id.rbVideo);
        photoRadio = (RadioButton) findView(R.id.rbPhoto);
        tmpBar = findView(R.id.tmpBar);
        resetMenuVisibility();

        // The copies are rebuilt from scratch each time the view is created, so they hold the
        // items as they were when this view opened.
        collageCopies.clear();
        for (CollageInfo collageInfo : collageManager.getList()) {
            collageCopies.add(new CollageInfo(collageInfo));
        }
        tvTotalDuration.setText(PlaybackTimeFormatter.formatTime(player.getDuration(), true, true));
        btnFastStart.setOnClickListener(b -> onFastStartClicked(b));
        btnFastEnd.setOnClickListener(b -> onFastEndClicked(b));
        findView(R.id.btnCancel).setOnClickListener(v -> onCancelClicked(v));
        findView(R.id.btnSure).setOnClickListener(v -> onSureClicked(v));
        // The first selection runs before bindListeners, with lastCollageId already -1, so any
        // item at the playhead gets a drag view at once.
        updateCollageSelection(player.getCurrentPosition());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        galleryFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes every registration made during view setup, then clears the drag container,
        // so no listener outlives the views.
        dragController.detach();
        player.unregisterPlaybackListener(playerCallback);
        timelineScroll.removeScrollListener(timelineListener);
        thumbNailLines.setSubtitleThumbNailListener(null);
        galleryFragment = null;
        if (dragContainer != null) {
            dragContainer.removeAllViewsInLayout();
        }
        if (dragMediaView != null) {
            dragMediaView.recycle();
            dragMediaView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playStateIcon != null) {
            playStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuController.init();
        // Duration must be set before alignTimelineToCenter and timeToPixel use it.
        duration = player.getDuration();
        timelineScroll.setCanTouch(true);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        thumbNailLines.setNeedOverall(true);
        thumbNailLines.setSceneList(sceneProvider.getSceneList());
        if (showPlayControl) {
            playStateIcon.setVisibility(View.VISIBLE);
            thumbNailLines.enablePlayMode();
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("");
        alignTimelineToCenter();
        int currentPosition = player.getCurrentPosition();
        // The starting scroll is given as a pixel offset for the current position, so the strip
        // opens at the playhead.
        timelineScroll.setPreScrollX(timeToPixel(currentPosition));
        updateTimeProgress(currentPosition, false);
        // Both tasks are posted, so they run after the first layout; finishSetupTask fills the
        // strip and clears lastCollageId for a fresh selection.
        timelineScroll.post(() -> hideHint());
        timelineScroll.post(finishSetupTask);
        // Listeners are bound last, after every view and the duration they use are ready.
        bindListeners();


    }

    /**
     * A padding of half the screen width lets time 0 and the end both scroll to the screen's
     * centre line.
     */
    private void alignTimelineToCenter() {
        initThumbTimeline(
                CoreUtils.getMetrics().widthPixels / 2,
                thumbNailLines,
                duration,
                timelineScroll
        );
    }

    public void setDefaultHeightPx(int defaultHeightPx) {
        this.defaultHeightPx = defaultHeightPx;
    }

    public final void hideHint() {
        wordHintView.setVisibility(View.GONE);
    }

    /**
     * Called with true and a time: 0 when adding starts, the duration on completion, or the
     * playhead after a play-through.
     */
    public abstract void updateAddMode(boolean isUpdate, int offset);

    /**
     * 点击删除当前合影
     */
    public abstract boolean onCollageDelete(DragMediaView view);

    /**
     * 点击 RecyclerView Item 时的回调
     *
     * @param collageId 被点击的 Collage ID
     */
    public abstract void onCollageSelected(int collageId);

    /**
     * Bound to the play/pause icon in bindListeners; implementations can use startPlayer and
     * pausePlayer, which keep the icon in step.
     */
    public abstract void onTogglePlay();

    /**
     * 点击确认时执行的收尾操作
     */
    public abstract void onConfirmCollage();

    /**
     * Runs once after layout: fills the strip and list from the manager and clears pendingSeek and
     * lastCollageId.
     */
    public Runnable finishSetupTask = new Runnable() {
        @Override
        public void run() {
            refreshSubInfos();
            pendingSeek = false;
            lastCollageId = -1;
        }
    };

    public PreviewHost.PlayerCallback playerCallback = new PreviewHost.PlayerCallback() {
        @Override
        public void onPrepared() {
            // Duration is refreshed on every preparation. Only re-preparations seek, back to the
            // current item's start or else to fallbackPosition, so the view keeps its place after
            // the editor rebuilds.
            duration = player.getDuration();
            if (!isReady) {
                isReady = true;
            } else {
                if (currentCollage != null) {
                    SubInfo sub = currentCollage.getSubInfo();
                    seekToTime(sub.getTimelinefrom());
                } else {
                    seekToTime(fallbackPosition);
                }
            }
        }

        @Override
        public void onCompletion() {
            // A playback end with hasDuration set turns into add mode at the full duration, and
            // wasPlaying switches later confirms to that path.
            if (hasDuration) {
                wasPlaying = true;
                updateAddMode(true, duration);
            }
            stopPlayback();
        }

        @Override
        public void onProgress(int currentTime, int totalTime) {
            // Every progress tick drives the whole UI through seekToTime. While an item is
            // selected after a play-through and no menu action runs, add mode follows the
            // playhead.
            seekToTime(currentTime);
            if (!isCollageEditing && currentCollage != null && wasPlaying
                    && player.isPlaying()) {
                updateEmptyState();
                updateAddMode(true, player.getCurrentPosition());
                playStateIcon.setImageResource(R.drawable.vepub_edit_music_pause);
            }
        }
    };
    public SeekBarListener timelineListener = new SeekBarListener() {
        // Until the first scroll has ended, the player's position is used instead of the scroll
        // offset, which may not yet match it.
        private int currentProgress() {
            int progress;
            if (isTimelineScrolled) {
                progress = timelineScroll.getProgress();
            } else {
                progress = player.getCurrentPosition();
            }
            return progress;
        }

        @Override
        public void onScrollBegin(View v, int thidx, int endPxx, boolean isStart) {
            int tp = currentProgress();
            // && binds tighter than ||, so the player seeks whenever isStart is false, or when no
            // thumb is pressed and playback is paused.
            if (!isStart || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying()) {
                player.seekTo(tp);
                updateCollageSelection(tp);
                pausePlayer();
            }
            updateTimeProgress(tp);
        }

        @Override
        public void onScrollProgress(View v, int thidx, int endPxx, boolean isStart) {
            int tp = currentProgress();
            int p = tp;
            int duration = player.getDuration();
            p = Math.max(0, Math.min(duration, p));
            // Here the second condition tests any pressed item rather than thumb 0; the progress
            // is clamped to [0, duration] first.
            if (!isStart || thumbNailLines.isItemPressed() && !player.isPlaying()) {
                player.seekTo(p);
                updateCollageSelection(p);
            }
            updateTimeProgress(p);
            if (currentMedia != null && dragMediaView != null) {
                int pts = p;
                // The drag view is shown only while the playhead lies within its media's inclusive
                // timeline range.
                if (TimeUtils.toSeconds(pts) < currentMedia.getTimelineFrom() || TimeUtils.toSeconds(pts) > currentMedia.getTimelineTo()) {
                    dragMediaView.setVisibility(View.GONE);
                } else {
                    dragMediaView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onScrollEnd(View v, int thidx, int endPxx, boolean isStart) {
            int tp = currentProgress();
            int p = tp;
            int duration = player.getDuration();
            p = Math.max(0, Math.min(duration, p));
            if (!isStart || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying()) {
                player.seekTo(p);
                updateCollageSelection(p);
            }
            updateTimeProgress(p);
            if (currentMedia != null && dragMediaView != null) {
                if (TimeUtils.toSeconds(p) < currentMedia.getTimelineFrom() || TimeUtils.toSeconds(p) > currentMedia.getTimelineTo()) {
                    dragMediaView.setVisibility(View.GONE);
                } else {
                    dragMediaView.setVisibility(View.VISIBLE);
                }
            }
            // After the first scroll end, currentProgress trusts the scroll offset, and the drag
            // lock is released.
            if (!isTimelineScrolled) {
                isTimelineScrolled = true;
            }
            isDragging = false;
        }
    };
    /**
     * Routes the delete control on the drag view to the same subclass hook as the delete button; a
     * cancel does nothing.
     */
    private DragMediaView.OnDeleteListener diDelListener = new DragMediaView.OnDeleteListener() {


        @Override
        public void onDelete(DragMediaView vie) {
            onCollageDelete(vie);
        }

        @Override
        public void onCancel() {

        }

    };

    private void enterGalleryMode() {
        // The add position is checked with toasts shown. On failure the add mode set by
        // onAddClicked is cleared, and the panel stays closed.
        int pxPosition = player.getCurrentPosition();
        if (!checkAddAllowed(pxPosition, true)) {
            isAddMode = false;
            return;
        }
        EditorPanel panel = editorPanel;
        if (panel != null) {
            panel.setActionEnabled(false);
        }
        addLayout.setVisibility(View.GONE);
        panelGroup.setVisibility(View.VISIBLE);
        // Radio listeners are reattached on each opening. They record the choice in mediaTypeIndex
        // and switch a gallery that already exists.
        videoRadio.setOnClickListener(new View.OnClickListener() {//视频
            @Override
            public void onClick(View v) {
                mediaTypeIndex = 0;
                if (galleryFragment != null) {
                    galleryFragment.showVideo();
                }
            }
        });
        photoRadio.setOnClickListener(new View.OnClickListener() {//图片
            @Override
            public void onClick(View v) {
                mediaTypeIndex = 1;
                if (galleryFragment != null) {
                    galleryFragment.showPhoto();
                }
            }
        });
        // The gallery fragment is reused between openings until a destroy callback nulls it.
        if (galleryFragment == null) {
            galleryFragment = GalleryFragment.newInstance();
        }

        formatGroup.check(mediaTypeIndex == 0 ? R.id.rbVideo : R.id.rbPhoto);
        galleryFragment.setShowVideo(mediaTypeIndex == 0);
        galleryFragment.setOnExpandListener(new GalleryFragment.OnExpandListener() {
            @Override
            public void onExpand() {
                // Each expand request toggles between full-parent and normal height.
                scrollLayout.setEnableFullParent(!scrollLayout.isFullParent());
            }
        });
        galleryFragment.setOnGalleryListener(new GalleryFragment.OnGalleryListener() {
            @Override
            public void onVideo(GalleryItem item) {
                getVideoCallback().onMedia(item);
            }

            @Override
            public void onTypeChanged(boolean isVideo) {
                // Changes made inside the gallery update the radio group and mediaTypeIndex, so
                // the next opening restores them.
                mediaTypeIndex = !isVideo ? 1 : 0;
                formatGroup.check(mediaTypeIndex == 0 ? R.id.rbVideo : R.id.rbPhoto);
            }

            @Override
            public void onPhoto(GalleryItem item) {
                getPhotoCallback().onMedia(item);

            }


        });
        showFragment(R.id.fragmentParent, galleryFragment);
        recycleParent.setVisibility(View.GONE);
        mediaTypeLayout.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        findView(R.id.tmpBar).setVisibility(View.VISIBLE);
    }

    /**
     * The gallery's picked video and photo go to these subclass listeners.
     */
    public abstract GalleryFragment.OnMediaListener getVideoCallback();

    public abstract GalleryFragment.OnMediaListener getPhotoCallback();

    private void onSureClicked(View k) {
        onRightClick();
    }
}
