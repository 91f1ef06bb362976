package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.alvaza.VirtualVideo;
import com.dalrivio.publik.ui.SubInfo;

import java.util.ArrayList;

/**
 * The panels' timeline: the edit's thumbnails with the panel's items as ranges over them (ms),
 * one of them current. It is the OSD timeline under the names the panels call.
 */
public class ThumbNailLines extends OSDThumbNailLines {
    public boolean isAudio;
    public boolean smallMode;
    public boolean playMode;
    public boolean canFastMove = true;
    public boolean released;

    public ThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(int start, int end, String text, int id) {
        addSubInfo(start, end, text, id);
    }

    public SubInfo updateItem(int id, int start, int end) {
        return updateSubInfoRange(id, start, end);
    }

    public SubInfo updateRange(int id, int start, int end) {
        return updateSubInfoRange(id, start, end);
    }

    public void updateText(int id, String text) {
        updateSubInfoText(id, text);
    }

    public void removeItem(int id) {
        removeSubInfo(id);
    }

    public void removeById(int id) {
        removeSubInfo(id);
    }

    public void selectItem(int id) {
        selectSubInfo(id);
    }

    public void selectItem(int id, boolean animate) {
        setEnableAnim(animate);
        selectSubInfo(id);
    }

    public void setCurrentId(int id) {
        selectSubInfo(id);
    }

    public void setCurrent(int id) {
        selectSubInfo(id);
    }

    public void highlight(int id) {
        selectSubInfo(id);
    }

    public void focusItem(int id) {
        selectSubInfo(id);
    }

    public void showCurrent(int id) {
        selectSubInfo(id);
    }

    public void scrollToItem(int id) {
        selectSubInfo(id);
    }

    /** No item is current. */
    public void clearCurrent() {
        selectedInfo = null;
        clearSelection();
        invalidate();
    }

    public void unselect() {
        clearCurrent();
    }

    public void finishEdit() {
        clearCurrent();
    }

    public void resetUi() {
        clearCurrent();
    }

    public void clearAll() {
        subInfos.clear();
        clearCurrent();
    }

    public void setSubInfos(ArrayList<SubInfo> items) {
        setSubInfoList(items);
    }

    public void setItems(ArrayList<SubInfo> items) {
        setSubInfoList(items);
    }

    public void prepareData(ArrayList<SubInfo> items) {
        setSubInfoList(items);
    }

    public int[] getItemRange(int id) {
        return getSelectedRange(id);
    }

    public int[] getRange(int id) {
        return getSelectedRange(id);
    }

    /** The play position (ms). */
    public void setProgress(int position) {
        setDuration(position);
    }

    /**
     * No range handle is held, so a scroll of the timeline is the user's seek. The panels ask this
     * under several names.
     */
    public boolean isIdle() {
        return getPressedThumb() == 0;
    }

    public boolean isTouching() {
        return isIdle();
    }

    public boolean isThumbTouching() {
        return isIdle();
    }

    public boolean canSeek() {
        return isIdle();
    }

    public void resetTouch() {
        pressedThumb = 0;
    }

    /** A new item fits at a position (ms) between the opening and the trailer. */
    public boolean canAdd(int position, int duration, int width, int head, int tail) {
        return position >= head && position < duration - tail;
    }

    public int getSelectedBmpWidth() {
        return handleWidth;
    }

    public void rebuild() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void refreshItems() {
        invalidate();
    }

    public void showTimeline() {
        invalidate();
    }

    public void refreshCover() {
        invalidate();
    }

    public void setVirtualVideo(VirtualVideo video) {
        thumbLoader.setVideo(video);
    }

    public void initCover() {
        loadSceneThumbs();
    }

    public void stopLoad() {
        thumbLoader.release();
    }

    public void release() {
        release(false);
    }

    public void recycle(boolean removeBitmaps) {
        release(removeBitmaps);
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public void setSmallMode() {
        smallMode = true;
    }

    public void enablePlayMode() {
        playMode = true;
    }

    public void setCanFastMove(boolean canFastMove) {
        this.canFastMove = canFastMove;
    }

    public SubInfo updateItemTimeline(int id, long start, long end) {
        return updateSubInfoRangeLong(id, start, end);
    }

    public void setItemBounds(int id, int start, int end) {
        updateSubInfoRange(id, start, end);
    }

    public void setItemText(int id, String text) {
        updateSubInfoText(id, text);
    }

    public void setEditingItem(int id) {
        selectSubInfo(id);
    }

    public void setEditItem(int id) {
        selectSubInfo(id);
    }

    public void setCurrentItem(int id) {
        selectSubInfo(id);
    }

    public void clearSelected() {
        clearCurrent();
    }

    /** The timeline's size for an edit of a length (ms), as the freeze panel names it. */
    public int[] computeSize(int duration, int halfScreenWidth) {
        return computeThumbLayout(duration, halfScreenWidth);
    }

    public void refreshScenes() {
        loadSceneThumbs();
    }

    public void showScenes() {
        loadSceneThumbs();
    }

    public void resetSelected() {
        clearCurrent();
    }

    /** Whether the items can be moved, as the freeze panel names it. */
    public void setIsMoved(boolean moved) {
        setMoveItem(moved);
    }

    public void highlightItem(int id) {
        selectSubInfo(id);
    }

    public boolean isDragging() {
        return isIdle();
    }

    public void invalidateItems() {
        invalidate();
    }

    public void enableSmallMode() {
        setSmallMode();
    }

    public void clearItems() {
        clearAll();
    }

    public void reset() {
        clearCurrent();
    }

    /** Playback started: no item stays current. */
    public void onPlaybackStarted() {
        clearCurrent();
    }
    public void setEditIndex(int id) {
        selectSubInfo(id);
    }

    public void startEdit() {
        invalidate();
    }

    public void setCurrentById(int id) {
        selectSubInfo(id);
    }

    public void setSelectedItem(int id) {
        selectSubInfo(id);
    }

    public void enablePlayState() {
        enablePlayMode();
    }

    /** A thumb of the selected item is held. */
    public boolean isItemPressed() {
        return !isIdle();
    }

    public void replaceItem(int id, int start, int end) {
        updateItem(id, start, end);
    }
}
