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

    public void selectItem(int id, boolean animate) {
        setEnableAnim(animate);
        selectSubInfo(id);
    }

    /** No item is current. */
    public void clearCurrent() {
        selectedInfo = null;
        clearSelection();
        invalidate();
    }

    public void clearAll() {
        subInfos.clear();
        clearCurrent();
    }

    /**
     * No range handle is held, so a scroll of the timeline is the user's seek.
     */
    public boolean isIdle() {
        return getPressedThumb() == 0;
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

    /** Time 0's x on the strip; below 0, half the screen (getpadding). */
    public int lead = -1;

    /**
     * The strip's size as the freeze panel lays it out: the thumbnails with a handle's width at
     * each end and time 0 after the first; the panel's margins bring time 0 to the middle.
     */
    public int[] computeSize(int duration, int halfScreenWidth) {
        lead = handleWidth;
        int[] size = computeThumbLayout(duration, halfScreenWidth);
        return new int[]{size[0] + 2 * handleWidth, size[1]};
    }

    @Override
    public int getpadding() {
        return lead < 0 ? super.getpadding() : lead;
    }

    public void setVirtualVideo(VirtualVideo video) {
        thumbLoader.setVideo(video);
    }

    public void stopLoad() {
        thumbLoader.release();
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

    /** A thumb of the selected item is held. */
    public boolean isItemPressed() {
        return !isIdle();
    }
}
