/*
 * Manages overlay media ("collages") placed over the main video in an editor, from picking a photo
 * or video through placing, trimming and deleting it. A picked path goes through addMediaFromPath
 * to prepareNewCollage, which builds a sized and positioned MediaObject; the handler then binds it
 * to a drag view. A right click with isSeekLocked set then calls addCurrentMedia, which registers
 * the collage with collageManager and the thumbnail track. It then calls finishAddAndSeek to
 * reopen it for editing. The methods share currentCollage, currentMedia, dragMediaView and the
 * base class's mode flags (isSeekLocked, wasPlaying, hasDuration, isEditing). Each entry point
 * resets these flags, so the order of calls decides which branch later clicks take.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageManager;
import unnamed.CollageUtils;
import unnamed.DialogUtils;
import unnamed.EditResultCallback;
import unnamed.MediaImporter;
import unnamed.GalleryItem;
import unnamed.EditorSession;
import unnamed.TimeUtils;

public class CollageFragment extends CollageBaseFragment {
    public EditResultCallback editCallback;
    /**
     * Guards addMediaFromPath against a second pick while one is being prepared. It is set there
     * and cleared when msgApplyEdit is handled, when prepareNewCollage drops the media, or when
     * the MediaObject cannot be created.
     */
    public boolean isSelectingMedia;
    public GalleryFragment.MediaClickListener photoCallback;
    public CollageResultCallback resultCallback;
    public GalleryFragment.MediaClickListener videoCallback;
    public final int msgApplyEdit = 120;
    public final int msgRefresh = 121;
    // 120 applies the newly picked media, 121 refreshes the current collage
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Returning false after either case lets the Handler's own handleMessage run as well,
            // per the Android Handler.Callback contract.
            int what = message.what;
            if (what != msgApplyEdit) {
                if (what == msgRefresh) {
                    CollageFragment.this.refreshCollageAndSeek();
                    CollageFragment.this.collageAdapter.notifyDataSetChanged();
                }
            } else {
                CollageFragment.this.seekToMediaStart();
                CollageFragment.this.isSelectingMedia = false;
            }
            return false;
        }
    });

    public interface CollageListener {
        void onCollageExit();

        void onCollageReady();

        void onCollagesChanged(List<CollageInfo> list);

        void onOutOfRange();
    }

    public interface CollageResultCallback {
        void onCollagesResult(ArrayList<CollageInfo> arrayList);
    }

    /**
     * Does nothing until currentMedia is set. The drag view is built from the given collage, but
     * the refresh always targets currentCollage, so callers pass currentCollage or set it first.
     */
    private void bindCollage(CollageInfo collageInfo) {
        if (this.currentMedia == null) {
            return;
        }
        addDragView(collageInfo);
        CollageUtils.refreshCollage(this.currentCollage);
    }

    /**
     * Cancel-button action of the discard dialog; it does nothing, so no collage is touched.
     */
    private static void ignoreDialog(DialogInterface dialogInterface, int i) {
    }

    /**
     * Confirm-button action of the discard dialog. It releases every collage in the manager and
     * removes this fragment's collageCopies from the shared EditorSession. It then reports edit
     * code 1 to editCallback, if one is set, and tells the listener to exit.
     */
    private void discardAllCollages(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        for (CollageInfo collageInfo : this.collageManager.getCollages()) {
            CollageUtils.releaseCollage(collageInfo);
        }
        EditorSession.getInstance().removeCollageCopies(this.collageCopies);
        this.currentCollage = null;
        EditResultCallback editCallback2 = this.editCallback;
        if (editCallback2 != null) {
            editCallback2.onEditChanged(1);
        }
        this.collageListener.onCollageExit();
    }

    /**
     * The two flags are stored under "param_gone_bottom_menu" and "Small_function" for the base
     * fragment to read from its arguments.
     */
    public static CollageFragment newInstance(boolean goneBottomMenu, boolean smallFunction) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        bundle.putBoolean("Small_function", smallFunction);
        CollageFragment collageFragment = new CollageFragment();
        collageFragment.setArguments(bundle);
        return collageFragment;
    }

    /**
     * Runs from the msgApplyEdit message, after prepareNewCollage has set currentCollage and
     * currentMedia. The seek lands 0.01 s after the media's timeline start, which is inside its
     * range.
     */
    private void seekToMediaStart() {
        this.hasDuration = false;
        if (this.currentCollage != null) {
            setEditingFlag(true);
            bindCollage(this.currentCollage);
            this.player.getEditor().seekTo(this.currentMedia.getTimelineFrom() + 0.01f);
        }
    }

    /**
     * Sizes, places and times a newly picked media object, then defers binding to the handler. The
     * whole build runs only when fromActivityResult is set; otherwise the pick is dropped,
     * isSelectingMedia is cleared and currentCollage is nulled.
     */
    private void prepareNewCollage(MediaObject mediaObject) {
        this.isAddMode = false;
        this.isSeekLocked = true;
        if (this.fromActivityResult) {
            // The box is 30% of the container's width. Its height is chosen so the media keeps its
            // aspect ratio on screen. Example: a 1000x500 container and 1920x1080 media give
            // bottom = (0.3*1000/1.778)/500 ≈ 0.3375.
            RectF rectF = new RectF(0.0f, 0.0f, 0.3f, 0.3f);
            rectF.bottom = (((rectF.width() * this.dragContainer.getWidth()) / (mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f))) / this.dragContainer.getHeight()) + 0.0f;
            RectF showRectF = null;
            CollageInfo collageInfo = this.currentCollage;
            if (collageInfo != null && collageInfo.getMediaObject() != null) {
                showRectF = this.currentCollage.getMediaObject().getShowRectF();
            }
            // With no earlier collage rectangle, the box is moved by a random amount of at most
            // 1-right and 1-bottom, so it stays inside the unit square. Otherwise it is centred
            // where the previous collage was shown.
            if (showRectF == null || showRectF.isEmpty()) {
                rectF.offset((float) (Math.random() * (1.0f - rectF.right)), (float) (Math.random() * (1.0f - rectF.bottom)));
            } else {
                rectF.offset(showRectF.centerX() - rectF.centerX(), showRectF.centerY() - rectF.centerY());
            }
            mediaObject.setShowRectF(rectF);
            mediaObject.setBlendEnabled(true);
            float msToSeconds = TimeUtils.toSeconds(this.player.getDuration());
            // Source range is clipped to the project length. Example: a 12 s clip on an 8 s
            // project plays 0 to 8 s of the clip.
            mediaObject.setTimeRange(0.0f, Math.min(mediaObject.getIntrinsicDuration(), msToSeconds));
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mediaObject.setClearImageDefaultAnimation(true);
            }
            // On the timeline the collage runs from the current playhead to the end of the
            // project.
            mediaObject.setTimelineRange(TimeUtils.toSeconds(this.player.getCurrentPosition()), msToSeconds);
            CollageInfo collageInfo2 = this.currentCollage;
            if (collageInfo2 == null) {
                // The first pick creates a CollageInfo whose SubInfo carries the timeline range in
                // milliseconds and the media's hashCode as its id. Later picks only swap the media
                // into the existing collage.
                this.currentCollage = new CollageInfo(mediaObject, null, new SubInfo(TimeUtils.toMilliseconds(mediaObject.getTimelineFrom()), TimeUtils.toMilliseconds(mediaObject.getTimelineTo()), mediaObject.hashCode()));
            } else {
                collageInfo2.setMedia(mediaObject, null);
            }
            if (!this.fromActivityResult) {
                this.isSelectingMedia = false;
                this.currentCollage = null;
                return;
            }
            this.currentMedia = mediaObject;
            // Binding is posted rather than called directly, so seekToMediaStart runs on a later
            // pass of the message loop. isSelectingMedia stays true until that message is handled.
            this.handler.sendEmptyMessage(this.msgApplyEdit);
            return;
        }
        this.isSelectingMedia = false;
        this.currentCollage = null;
    }

    /**
     * Asks before throwing away all changes. Cancel does nothing; confirm runs discardAllCollages.
     * The false argument and null listener are passed to DialogUtils unchanged.
     */
    private void showCancelConfirm() {
        DialogUtils.showAlertDialog(getActivity(), this.context.getString(R.string.dialog_tips), this.context.getString(R.string.cancel_all_changed), this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                CollageFragment.ignoreDialog(dialogInterface, i);
            }
        }, this.context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                CollageFragment.this.discardAllCollages(dialogInterface, i);
            }
        }, false, null).show();
    }

    @Override
    public void onRightClick() {
        if (this.isCollageEditing) {
            this.isCollageEditing = false;
        }
        if (this.isSeekLocked) {
            addCurrentMedia();
            notifyCollagesChanged();
            return;
        }
        this.isAddMode = false;
        int endPosition = 0;
        // When hasDuration is set, playback is paused and its position becomes the collage's end.
        // Otherwise endPosition stays 0, which updateAddMode reads as "keep the collage's current
        // end".
        if (this.hasDuration) {
            pausePlayer();
            this.wasPlaying = true;
            endPosition = this.player.getCurrentPosition();
        }
        if (this.wasPlaying) {
            updateEmptyState();
            updateAddMode(true, endPosition);
        } else if (isCollageGroupVisible()) {
            cancelEditing(false);
        } else {
            this.collageListener.onCollagesChanged(this.collageManager.getCollages());
        }
    }

    @Override
    public boolean onCollageDelete(DragMediaView dragMediaView) {
        pausePlayer();
        boolean deleted = false;
        if (dragMediaView != null) {
            this.dragContainer.removeView(dragMediaView);
            dragMediaView.recycle();
        }
        if (this.currentCollage != null) {
            this.collageManager.removeCollage(this.currentCollage);
            this.thumbNailLines.removeSubInfo(this.currentCollage.getSubInfo().getId());
            CollageUtils.releaseCollage(this.currentCollage);
            this.player.getEditor().refresh();
            this.currentCollage = null;
            deleted = true;
        }
        this.fallbackPosition = this.player.getCurrentPosition();
        this.collageAdapter.setCollages(this.collageManager.getCollages(), -1);
        this.thumbNailLines.clearSelection();
        setEditingFlag(false);
        this.dragMediaView = null;
        this.wasPlaying = false;
        this.isSeekLocked = false;
        showAddMode();
        this.tmpBar.setVisibility(View.VISIBLE);
        // -1 clears the remembered collage id before updateCollageSelection recomputes the
        // selection for the playhead.
        this.lastCollageId = -1;
        updateCollageSelection(this.player.getCurrentPosition());
        return deleted;
    }

    public void hideDragView() {
        View view = this.dragMediaView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCollageSelected(int collageId) {
        this.isDragging = true;
        pausePlayer();
        updateAddMode(false, 0);
        CollageInfo collageAt = this.collageManager.getCollageAt(collageId);
        if (collageAt != null) {
            this.currentCollage = collageAt;
            this.wasPlaying = true;
            showEditMenu(collageAt);
            this.fallbackPosition = collageAt.getSubInfo().getTimelinefrom();
            prepareEditMedia(collageAt);
            seekAndRender(this.player.getCurrentPosition(), false);
            this.lastCollageId = collageAt.getId();
            this.thumbNailLines.selectSubInfo(collageAt.getId());
        }
    }

    public void showDragView() {
        View view = this.dragMediaView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setCollageListener(CollageListener collageListener) {
        this.collageListener = collageListener;
    }

    public void setResultCallback(CollageResultCallback collageResultCallback) {
        this.resultCallback = collageResultCallback;
    }

    public void markPendingSeek() {
        this.pendingSeek = true;
    }

    @Override
    public void updateAddMode(boolean isUpdate, int offset) {
        // Does nothing unless wasPlaying is set. An offset of 0 means "use the collage's current
        // timeline end".
        if (this.wasPlaying) {
            CollageInfo collageInfo = this.currentCollage;
            if (collageInfo != null) {
                if (this.hasDuration) {
                    if (offset == 0) {
                        offset = TimeUtils.toMilliseconds(collageInfo.getMediaObject().getTimelineTo());
                    }
                    trimMediaLine(collageInfo, offset);
                }
                commitDragView(collageInfo);
                this.isSeekLocked = false;
                this.collageManager.updateCollage(collageInfo);
                if (isUpdate) {
                    this.collageAdapter.setCollages(this.collageManager.getCollages(), this.collageManager.indexOfCollage(collageInfo.getId()));
                    // A collage ending exactly at the project duration sends playback back to 0;
                    // any other end resumes from the playhead.
                    if (offset == this.duration) {
                        this.fallbackPosition = 0;
                    } else {
                        this.fallbackPosition = this.player.getCurrentPosition();
                    }
                    CollageUtils.refreshCollage(collageInfo);
                    this.player.seekTo(this.fallbackPosition);
                }
            } else {
                this.isSeekLocked = false;
            }
            this.hasDuration = false;
            this.currentCollage = null;
            this.wasPlaying = false;
        }
    }

    public void setEditCallback(EditResultCallback editCallback2) {
        this.editCallback = editCallback2;
    }

    /**
     * Only the current collage is filtered; with none selected the config is ignored.
     */
    public void applyFilter(VisualFilterConfig visualFilterConfig) {
        CollageInfo collageInfo = this.currentCollage;
        if (collageInfo != null) {
            collageInfo.changeFilter(visualFilterConfig);
        }
    }

    public void setDragContainer(FrameLayout frameLayout) {
        this.dragContainer = frameLayout;
    }

    /**
     * Keeps the collage's timeline start and sets its end to start plus media duration, capped at
     * the project length. Example: start 4 s, duration 5 s on an 8 s project gives 4 to 8 s. It
     * then stores a copy of the updated track entry.
     */
    public void applyTimelineRange() {
        if (this.currentCollage != null) {
            float timelineFrom = this.currentMedia.getTimelineFrom();
            float min = Math.min(this.currentMedia.getDuration() + timelineFrom, TimeUtils.toSeconds(this.player.getDuration()));
            this.currentMedia.setTimelineRange(timelineFrom, min);
            this.currentCollage.setSubInfo(this.thumbNailLines.updateSubInfoRange(this.currentCollage.getSubInfo().getId(), TimeUtils.toMilliseconds(timelineFrom), TimeUtils.toMilliseconds(min)).copy());
            refreshCollageAndSeek();
        }
    }

    /**
     * Hands the listener a new list, so later changes in the manager do not alter what the
     * callback received. Does nothing after onDestroy has nulled the manager.
     */
    public void notifyCollagesChanged() {
        CollageManager collageManager = this.collageManager;
        if (collageManager != null && this.resultCallback != null) {
            this.resultCallback.onCollagesResult(new ArrayList<>(collageManager.getCollages()));
        }
    }

    /**
     * trimStart and trimEnd are source times in seconds. The timeline length is the trimmed length divided by
     * speed. Example: 2 s to 8 s at speed 2 gives 3000 ms after timelinefrom, capped at the player
     * duration.
     */
    public void trimCollage(float trimStart, float trimEnd) {
        if (this.currentCollage == null) {
            return;
        }
        int timelinefrom = this.currentCollage.getSubInfo().getTimelinefrom();
        // The end is computed in milliseconds from the SubInfo start and capped at
        // player.getDuration(). Timeline and source ranges are then set from these values.
        int min = Math.min(TimeUtils.toMilliseconds((trimEnd - trimStart) / this.currentMedia.getSpeed()) + timelinefrom, this.player.getDuration());
        this.currentCollage.setSubInfo(this.thumbNailLines.updateSubInfoRange(this.currentCollage.getSubInfo().getId(), timelinefrom, min).copy());
        this.currentMedia.setTimelineRange(TimeUtils.toSeconds(timelinefrom), TimeUtils.toSeconds(min));
        this.currentMedia.setTimeRange(trimStart, trimEnd);
        refreshCollageAndSeek();
    }

    /**
     * Requires currentCollage and currentMedia to be non-null. Both callers that check this
     * (applyTimelineRange, trimCollage) and the msgRefresh message rely on it. The seek lands 10
     * ms after the collage's start, so its first frame is inside the range.
     */
    public final void refreshCollageAndSeek() {
        this.currentMedia.refresh();
        CollageUtils.refreshCollage(this.currentCollage);
        int secondsToMs = TimeUtils.toMilliseconds(this.currentCollage.getMediaObject().getTimelineFrom()) + 10;
        this.player.seekTo(secondsToMs);
        seekToTime(secondsToMs);
    }

    /**
     * Copies the drag view's rectangle, negated rotation, flip and the getDisf value into the
     * collage, then removes and recycles the view. Returns true only when a drag view existed.
     * isEditing is cleared either way, and a null collage just discards the view.
     */
    public final boolean commitDragView(CollageInfo collageInfo) {
        if (this.dragMediaView != null) {
            int rotateAngle = this.dragMediaView.getRotateAngle();
            if (collageInfo != null) {
                MediaObject mediaObject = collageInfo.getMediaObject();
                mediaObject.setShowRectF(this.dragMediaView.getSrcRectF());
                mediaObject.setShowAngle(-rotateAngle);
                mediaObject.setFlipType(this.dragMediaView.getFlipType());
                collageInfo.setDisf(this.dragMediaView.getDisf());
            }
            this.dragContainer.removeView(this.dragMediaView);
            this.dragMediaView.recycle();
            this.dragMediaView = null;
            this.isEditing = false;
            return true;
        }
        this.isEditing = false;
        return false;
    }

    @Override
    public GalleryFragment.MediaClickListener getVideoCallback() {
        return this.videoCallback;
    }

    /**
     * Sets the collage's timeline end to endMs, in milliseconds. An end at or before the start is
     * moved to start plus 5 ms so the range is never empty. Example: start 2000, end 1500 gives
     * 2000 to 2005. The SubInfo is replaced only when the track returns an entry.
     */
    public final void trimMediaLine(CollageInfo collageInfo, int endMs) {
        if (collageInfo != null) {
            float timelineFrom = collageInfo.getMediaObject().getTimelineFrom();
            int secondsToMs = TimeUtils.toMilliseconds(timelineFrom);
            if (endMs <= secondsToMs) {
                endMs = secondsToMs + 5;
            }
            collageInfo.fixMediaLine(timelineFrom, TimeUtils.toSeconds(endMs));
            SubInfo subInfo = this.thumbNailLines.updateSubInfoRange(collageInfo.getSubInfo().getId(), secondsToMs, endMs);
            if (subInfo != null) {
                collageInfo.setSubInfo(subInfo.copy());
            }
            collageInfo.fixMediaLine(timelineFrom, TimeUtils.toSeconds(endMs));
        }
    }

    @Override
    public GalleryFragment.MediaClickListener getPhotoCallback() {
        return this.photoCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 300 is the request code that onPhotoItemClick and
        // onVideoItemClick pass to the picker.
        if (resultCode != Activity.RESULT_OK || requestCode != 300) {
            return;
        }
        String stringExtra = intent.getStringExtra("extra_media_list");
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }
        if (this.currentCollage == null || !stringExtra.equals(this.currentCollage.getMediaObject().getMediaPath())) {
            // Marks the pick as coming from the picker activity, which is the condition
            // prepareNewCollage checks before building the collage.
            this.fromActivityResult = true;
            addMediaFromPath(stringExtra);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.title = "CollageFragment";
    }

    @Override
    public void onDestroy() {
        // Releases the thumbnail track and the manager and nulls both. Later calls that read them
        // without a null check would fail after this.
        super.onDestroy();
        ThumbNailLines thumbNailLines = this.thumbNailLines;
        if (thumbNailLines != null) {
            thumbNailLines.release(true);
            this.thumbNailLines = null;
        }
        CollageManager collageManager = this.collageManager;
        if (collageManager != null) {
            collageManager.release();
            this.collageManager = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.isSeekLocked = false;
        this.isEditing = false;
        this.hasDuration = false;
    }

    @Override
    public void onLeftClick() {
        if (this.isCollageEditing) {
            this.isCollageEditing = false;
        }
        // The current collage is released before any branch runs, including the branch that then
        // commits it through updateAddMode.
        CollageUtils.releaseCollage(this.currentCollage);
        if (isCollageGroupVisible()) {
            cancelEditing(true);
            onCollageDelete(this.dragMediaView);
            this.isAddMode = false;
            this.isSeekLocked = false;
            this.wasPlaying = false;
            seekToTime(this.player.getCurrentPosition());
        } else if (this.wasPlaying) {
            updateAddMode(true, 0);
        } else if (!this.collageManager.containsCopy(this.collageCopies)) {
            showCancelConfirm();
        } else {
            this.collageListener.onCollageExit();
        }
    }

    /**
     * A null item opens the media picker with request code 300, handled in onActivityResult.
     * Otherwise the photo is run through MediaImporter, and the first imported object's path is
     * added. Picking the photo already in the current collage does nothing.
     */
    public final void onPhotoItemClick(GalleryItem mediaItem2) {
        if (mediaItem2 == null) {
            SelectMediaActivity.startSelectMedia(getContext(), true, 300);
            return;
        }
        this.scrollLayout.setEnableFullParent(false);
        if (this.currentCollage == null || !mediaItem2.image.getDataPath().equals(this.currentCollage.getMediaObject().getMediaPath())) {
            try {
                ArrayList arrayList = new ArrayList();
                arrayList.add(new MediaObject(mediaItem2.image.getDataPath()));
                new MediaImporter(getContext()).importMedia(arrayList, new MediaImporter.ImportCallback() {
                    @Override
                    public void onImportCancelled() {
                    }

                    @Override
                    public void onImported(List<MediaObject> list) {
                        CollageFragment.this.addMediaFromPath(list.get(0).getMediaPath());
                    }
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like onPhotoItemClick, but the path is resolved with TimeUtils.resolveMediaPath and added
     * directly without an import step. If the MediaObject cannot be built, the error is only
     * printed.
     */
    public final void onVideoItemClick(GalleryItem mediaItem2) {
        if (mediaItem2 == null) {
            SelectMediaActivity.startSelectMedia(getContext(), false, 300);
            return;
        }
        try {
            MediaObject mediaObject = new MediaObject(TimeUtils.resolveMediaPath(getContext(), mediaItem2.image.getDataPath()));
            this.scrollLayout.setEnableFullParent(false);
            if (this.currentCollage == null || !mediaObject.getMediaPath().equals(this.currentCollage.getMediaObject().getMediaPath())) {
                addMediaFromPath(mediaObject.getMediaPath());
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the placed collage to the timeline at the playhead. An image gets 3000 ms and a video
     * gets its own duration, both capped at the project duration. Example: at 5000 ms on a 6000 ms
     * project, an image spans 5000 to 6000. The collage is then reopened for editing, with the
     * playhead 10 ms after its start.
     */
    public void addCurrentMedia() {
        pausePlayer();
        int currentPosition = this.player.getCurrentPosition();
        // The drag view is committed before timing is set, so the rectangle, rotation and flip are
        // saved even when there is no current collage.
        commitDragView(this.currentCollage);
        if (this.currentCollage != null) {
            int startPosition = this.player.getCurrentPosition();
            int min = Math.min(startPosition + 3000, this.duration);
            if (this.currentCollage.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                min = Math.min(TimeUtils.toMilliseconds(this.currentCollage.getMediaObject().getDuration()) + startPosition, this.duration);
            }
            this.currentCollage.fixMediaLine(TimeUtils.toSeconds(startPosition), TimeUtils.toSeconds(min));
            SubInfo subInfo = new SubInfo(startPosition, min, this.currentCollage.getId());
            this.currentCollage.setSubInfo(subInfo);
            this.collageManager.addCollage(this.currentCollage);
            this.fallbackPosition = this.currentCollage.getSubInfo().getTimelinefrom();
            CollageUtils.refreshCollage(this.currentCollage);
            this.thumbNailLines.addSubInfo(startPosition, min, "", subInfo.getId());
            enterEditMode(this.currentCollage, subInfo.getId());
            currentPosition = startPosition + 10;
        }
        finishAddAndSeek(currentPosition);
    }

    @Override
    public void onTogglePlay() {
        if (this.player.isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * Makes the collage the edited one and binds its drag view. If the playhead is outside the
     * collage's range, it is moved 50 ms inside. Example: range 2000 to 5000 ms with the playhead
     * at 1000 seeks to 2050; at 6000 it seeks to 4950.
     */
    public final void prepareEditMedia(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }
        pausePlayer();
        this.isSeekLocked = false;
        this.isEditing = true;
        this.currentMedia = collageInfo.getMediaObject();
        bindCollage(collageInfo);
        int currentPosition = this.player.getCurrentPosition();
        if (TimeUtils.toMilliseconds(this.currentMedia.getTimelineFrom()) > currentPosition) {
            currentPosition = TimeUtils.toMilliseconds(this.currentMedia.getTimelineFrom()) + 50;
            this.player.seekTo(currentPosition);
        } else if (currentPosition > TimeUtils.toMilliseconds(this.currentMedia.getTimelineTo())) {
            currentPosition = TimeUtils.toMilliseconds(this.currentMedia.getTimelineTo()) - 50;
            this.player.seekTo(currentPosition);
        }
    }

    /**
     * Ignored while another pick is in progress. Any current collage is released before the new
     * media is prepared in its place.
     */
    public final void addMediaFromPath(@NonNull String mediaPath) {
        try {
            if (!this.isSelectingMedia) {
                this.isSelectingMedia = true;
                if (this.currentCollage != null) {
                    CollageUtils.releaseCollage(this.currentCollage);
                }
                prepareNewCollage(new MediaObject(mediaPath));
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            this.isSelectingMedia = false;
        }
    }

    @Override
    public void onConfirmCollage() {
        int currentPosition = this.player.getCurrentPosition();
        if (this.currentCollage != null) {
            MediaObject mediaObject = this.currentCollage.getMediaObject();
            this.currentCollage.fixMediaLine(mediaObject.getTimelineFrom(), TimeUtils.toSeconds(Math.min(currentPosition, this.duration)));
            SubInfo subInfo = new SubInfo(TimeUtils.toMilliseconds(mediaObject.getTimelineFrom()), TimeUtils.toMilliseconds(mediaObject.getTimelineTo()), this.currentCollage.getId());
            this.currentCollage.setSubInfo(subInfo);
            this.collageManager.updateCollage(this.currentCollage);
            this.fallbackPosition = subInfo.getTimelineTo();
            CollageUtils.refreshCollage(this.currentCollage);
            this.collageAdapter.setCollages(this.collageManager.getCollages(), -1);
            this.thumbNailLines.updateSubInfoRange(subInfo.getId(), subInfo.getTimelinefrom(), subInfo.getTimelineTo());
        }
        this.thumbNailLines.clearSelection();
        this.hasDuration = false;
        this.player.seekTo(currentPosition);
        updateCollageSelection(currentPosition);
        resetAddButton();
        this.tmpBar.setVisibility(View.VISIBLE);
        this.currentCollage = null;
        updateEmptyState();
        if (this.editorPanel != null) {
            this.editorPanel.setCollageChanged(true);
        }
        resetMenuVisibility();
    }

    public void setPlaybackFromSeek(boolean z) {
        // When z is true, the player is restarted if it reports playing and paused if it does not,
        // so its current state is applied again. When z is false, nothing happens.
        if (z) {
            if (this.player.isPlaying()) {
                startPlayer();
            } else {
                pausePlayer();
            }
        }
    }

    public void removeCutout() {
        CollageInfo collageInfo = this.currentCollage;
        if (collageInfo != null) {
            collageInfo.removeCutout();
        }
    }

    /**
     * Swaps new media into the current collage and keeps its place on the timeline. Angle, speed,
     * alpha, filters and effects are copied from the old media. The new box is centred on the old
     * one. The source length is the shorter of the old duration and the new intrinsic length.
     */
    public void replaceCurrentMedia(MediaObject mediaObject) {
        if (this.currentCollage != null) {
            RectF rectF = new RectF(0.0f, 0.0f, 0.3f, 0.3f);
            rectF.bottom = (((rectF.width() * this.dragContainer.getWidth()) / (mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f))) / this.dragContainer.getHeight()) + 0.0f;
            RectF rectF2 = null;
            CollageInfo collageInfo = this.currentCollage;
            if (collageInfo != null && collageInfo.getMediaObject() != null) {
                rectF2 = this.currentCollage.getMediaObject().getShowRectF();
            }
            if (rectF2 == null || rectF2.isEmpty()) {
                rectF.offset((float) (Math.random() * (1.0f - rectF.right)), (float) (Math.random() * (1.0f - rectF.bottom)));
            } else {
                rectF.offset(rectF2.centerX() - rectF.centerX(), rectF2.centerY() - rectF.centerY());
            }
            mediaObject.setShowRectF(rectF);
            mediaObject.setShowAngle(this.currentMedia.getShowAngle());
            mediaObject.setSpeed(this.currentMedia.getSpeed());
            mediaObject.setAlpha(this.currentMedia.getAlpha());
            try {
                mediaObject.changeFilterList(this.currentMedia.getFilterList());
                mediaObject.setEffectInfos(this.currentMedia.getEffectInfos());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            mediaObject.setTimeRange(0.0f, Math.min(this.currentMedia.getDuration(), mediaObject.getIntrinsicDuration()));
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mediaObject.setClearImageDefaultAnimation(true);
            }
            float msToSeconds = TimeUtils.toSeconds(this.player.getDuration());
            float duration = this.currentMedia.getTimelineFrom() + mediaObject.getDuration();
            // The timeline starts where the old media started and ends after the new duration,
            // capped at the project length. Example: start 3 s, 4 s of media on a 6 s project
            // gives 3 to 6 s.
            mediaObject.setTimelineRange(this.currentMedia.getTimelineFrom(), Math.min(duration, msToSeconds));
            CollageUtils.releaseCollage(this.currentCollage);
            this.currentCollage.setMedia(mediaObject, null);
            this.currentMedia = mediaObject;
            // Pending messages are removed first, so each runs only once. They are queued with
            // refresh ahead of apply, so the collage is refreshed and seeked before its drag view
            // is rebound.
            this.handler.removeMessages(this.msgRefresh);
            this.handler.removeMessages(this.msgApplyEdit);
            this.handler.sendEmptyMessage(this.msgRefresh);
            this.handler.sendEmptyMessage(this.msgApplyEdit);
            this.thumbNailLines.updateSubInfoRange(this.currentCollage.getId(), this.currentCollage.getStart(), this.currentCollage.getEnd());
        }
    }

    public CollageFragment() {
        // Gallery clicks are routed to the photo and video handlers; the base class reads these
        // callbacks through getPhotoCallback and getVideoCallback.
        this.photoCallback = mediaItem2 -> CollageFragment.this.onPhotoItemClick(mediaItem2);
        this.videoCallback = mediaItem2 -> CollageFragment.this.onVideoItemClick(mediaItem2);
        this.isSelectingMedia = false;
    }

    /**
     * Leaves edit mode and clears the add-mode flags. If a collage is current, it is selected in
     * the adapter and the track, the player seeks to position, and a fresh drag view is added so
     * editing can continue.
     */
    public final void finishAddAndSeek(int position) {
        exitEditMode();
        this.collageAdapter.setCollages(this.collageManager.getCollages(), -1);
        this.isSeekLocked = false;
        this.hasDuration = false;
        this.wasPlaying = false;
        CollageInfo collageInfo = this.currentCollage;
        if (collageInfo == null) {
            return;
        }
        this.selectedCollage = collageInfo;
        this.lastCollageId = this.selectedCollage.getId();
        this.player.seekTo(position);
        seekToTime(position);
        updateEmptyState();
        showEditMenu(this.currentCollage);
        resetMenuVisibility();
        this.collageAdapter.setChecked(this.currentCollage);
        this.thumbNailLines.selectSubInfo(this.currentCollage.getId());
        this.currentMedia = this.currentCollage.getMediaObject();
        addDragView(this.currentCollage);
    }

    /**
     * Rebuilds the drag view for the current collage; this does nothing unless currentMedia is
     * set.
     */
    public void reloadCurrentCollage() {
        bindCollage(this.currentCollage);
    }
}
