/*
 * Combines VisualM children into one visual item, keeping them in an ordered list and in a
 * SparseArray indexed by id, and mirrors them into native array slot 7 (current children) and slot
 * 8 (removed children). All additions pass through insertChild, which rejects null, duplicate ids,
 * children that already have a parent, and the group itself. Removals and clears move children
 * into removedChildren, which only detachAll empties. updateTimeline places children end to end,
 * writes their native handles and sets the group length to the running total. Key frames are
 * serialized with DataWriter into native data key 65542, and parcelling writes the children in a
 * Bundle under "child" followed by aspectHint.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.DataWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 单个或者多个{@link VisualM}对象可以组成{@code MGroup}, 并可以应用一个{@link KeyFrame}列表.
 *
 * @see KeyFrame
 */
public class MGroup extends VisualM {
    public static final Parcelable.Creator<MGroup> CREATOR = new Parcelable.Creator<MGroup>() {
        public MGroup createFromParcel(Parcel in) {
            return new MGroup(in);
        }

        public MGroup[] newArray(int size) {
            return new MGroup[size];
        }
    };
    /**
     * Ordered children; a child's position here decides where updateTimeline places it on the
     * timeline.
     */
    private ArrayList<VisualM> children = new ArrayList<>();
    /**
     * Id index kept in step with children by insertChild, removeChild and clearChildren; because
     * insertChild checks it, two children with the same id cannot be held at once.
     */
    private SparseArray<VisualM> childrenById = new SparseArray<>();
    /**
     * Children taken out by removeChild or clearChildren; updateTimeline sends their native
     * handles to slot 8, and they stay here until detachAll clears the list.
     */
    private ArrayList<VisualM> removedChildren = new ArrayList<>();
    /**
     * Stays null until setKeyFrames or addKeyFrame first runs.
     */
    private List<KeyFrame> keyFrames;
    /**
     * When false, setSize replaces the bounds with the full frame; onRectsSet and setHasBounds set
     * it.
     */
    private boolean hasBounds;
    /**
     * Fallback ratio that getDisAspectRatio uses when the group has no ratio of its own and does
     * not have exactly one child; it is written to the parcel after the children.
     */
    private float aspectHint = 0;

    /**
     * Deliberately ignores its argument, so looping can only be turned on through
     * super.setLooping, which addChildren uses.
     */
    @Override

    public void setLooping(boolean looping) {
    }

    @Override

    public int getType() {
        return 4;
    }

    private MGroup(Parcel paramParcel) {
        // readFromParcel restores every field here, including rebuilding the child list from the
        // Bundle.
        readFromParcel(paramParcel);
    }

    /**
     * 返回子对象的数量
     *
     * @return 子对象的数量
     */
    public int getChildCount() {
        return children.size();
    }

    @Override

    public M copy() {
        // Goes through the copy constructor, which deep-copies every child.
        return new MGroup(this);
    }

    public void invalidate() {
        markDirty(2);
    }

    @Override

    public void onUpdate() {
        // Updates the group first and then each direct child; nested groups reach their own
        // children through this same override.
        super.onUpdate();
        for (VisualM child : children) {
            child.onUpdate();
        }
    }

    /**
     * 移除所有子对象并解除引用
     */
    public void clear() {
        // Passes true, so unlike release this also records removal mark 5 on the tracker.
        clearChildren(true);
    }

    /**
     * 通过{@code id}寻找子对象
     *
     * @param id 子对象的{@code id}
     * @return 查找到的子对象，未查找到则返回 null
     */
    public VisualM findById(int id) {
        // Depth-first scan in child order that checks each child before descending into it and
        // does not use the id index; findChild checks the index first.
        for (VisualM child : children) {
            if (child.getId() == id)
                return child;
            if (child instanceof MGroup) {
                final VisualM ret = ((MGroup) child).findById(id);
                if (ret != null)
                    return ret;
            }
        }
        return null;
    }

    /**
     * Return the child at the given index
     *
     * @param index the index of the child to return
     * @return the child at the given index
     */

    public VisualM getChild(int index) {
        if (index < 0 || index >= getChildCount())
            throw new IndexOutOfBoundsException(
                    "Invalid child index " + index + ", size is " + getChildCount());
        return children.get(index);
    }

    /**
     * Detaches every child and records each indexed child in removedChildren, then resets the
     * length to 0 and empties native slot 7; slot 8 is rebuilt only on the next updateTimeline.
     */
    private synchronized void clearChildren(boolean clearVE) {
        for (VisualM child : children) {
            child.setParent(null);
        }
        for (int i = 0; i < childrenById.size(); i++) {
            final VisualM mm = childrenById.valueAt(i);
            removedChildren.add(mm);
            mm.setParent(null);
        }
        if (clearVE)
            tracker.mark(5L);
        children.clear();
        childrenById.clear();
        setLength(0);
        native_removeArrayData(7);
    }

    /**
     * Appends the given children. Only the last one triggers updateTimeline, so three children
     * cause one relayout after the third is added, and no add marks go to the tracker. A null list
     * still marks state dirty and turns looping on.
     */
    private void addChildren(List<VisualM> children) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                final VisualM m = children.get(i);
                insertChild(m, this.children.size(), i == children.size() - 1, false);
                // A nested group with pending size changes makes this group size-dirty as well.
                if (m instanceof MGroup && ((MGroup) m).isSizeDirty()) {
                    setSizeDirty(true);
                }
            }
        }
        setStateDirty(true);
        super.setLooping(true);
    }

    public void setChildrenChanged(boolean ret) {
        // Flag 8192; insertChild sets it on a child group whenever this group is size-dirty.
        if (ret)
            setFlags(8192L);
        else
            clearFlags(8192L);
    }

    /**
     * 脏标记, 通知效果引擎刷新数据
     *
     * @param stateDirty 是否标记
     * @return {@link MGroup this}
     */
    public MGroup setStateDirty(boolean stateDirty) {
        if (stateDirty)
            setFlags(8L);
        else
            clearFlags(8L);
        return this;
    }

    /**
     * 设置{@link VisualM}的动画效果{@link KeyFrame}列表
     *
     * @param keyFrames {@link KeyFrame}列表
     * @return {@link MGroup this}
     */
    public MGroup setKeyFrames(List<KeyFrame> keyFrames) {
        // Copies the caller's frames into a list this group owns and reuses, so later edits to the
        // argument have no effect; null leaves the list empty.
        if (this.keyFrames == null)
            this.keyFrames = new ArrayList<>();
        else
            this.keyFrames.clear();
        if (keyFrames != null)
            this.keyFrames.addAll(keyFrames);

        // Writes the frame count and then each frame, sends the bytes to native key 65542, and
        // returns the writer with recycle once its bytes have been taken.
        final DataWriter dw = DataWriter.obtain();
        dw.writeCount(this.keyFrames.size());
        for (int i = 0; i < this.keyFrames.size(); ++i) {
            this.keyFrames.get(i).write(dw);
        }
        native_setData(65542, dw.toBytes());
        dw.recycle();
        tracker.mark(1L);
        return this;
    }

    /**
     * Adds a key frame given by the four corners of the group's quad: its rect is the quad's
     * centre and side lengths, its rotation the angle of the top edge.
     */
    public MGroup addKeyFrame(RenderTarget target, int atTime, int alpha) {
        // Width is the length of the top edge and height the length of the left edge. For corners
        // (0,0),(100,0),(0,50),(100,50): width 100, height 50, centre (50,25), rotation
        // atan2(0,100)=0°, giving rect (0,0,100,50).
        float width = (float) Math.hypot(target.rightTop.x - target.leftTop.x, target.rightTop.y - target.leftTop.y);
        float height = (float) Math.hypot(target.leftBottom.x - target.leftTop.x, target.leftBottom.y - target.leftTop.y);
        float centerX = (target.leftTop.x + target.rightTop.x + target.leftBottom.x + target.rightBottom.x) / 4f;
        float centerY = (target.leftTop.y + target.rightTop.y + target.leftBottom.y + target.rightBottom.y) / 4f;
        float rotate = (float) Math.toDegrees(Math.atan2(target.rightTop.y - target.leftTop.y, target.rightTop.x - target.leftTop.x));
        // The rect is axis-aligned around the centre; the quad's tilt is kept only in rotate.
        KeyFrame keyFrame = new KeyFrame(atTime, new RectF(centerX - width / 2, centerY - height / 2,
                centerX + width / 2, centerY + height / 2), rotate);
        keyFrame.setAlpha(alpha);
        // Works on a new list because setKeyFrames clears this.keyFrames before addAll, which
        // would empty the source if it were passed directly.
        List<KeyFrame> frames = this.keyFrames == null ? new ArrayList<>() : new ArrayList<>(this.keyFrames);
        frames.add(keyFrame);
        return setKeyFrames(frames);
    }

    /** Clears the changes not yet read by the engine. */
    public void resetState() {
        // Drops every pending tracker mark and clears state flag 8.
        tracker.clear();
        setStateDirty(false);
    }

    /** Whether its bounds were set, so they are used instead of the full frame. */
    public void setHasBounds(boolean hasBounds) {
        this.hasBounds = hasBounds;
    }

    /**
     * 设置家族变化尺寸标记
     */
    public void setSizeDirty(boolean sizeChanged) {
        // Flag 1024, read by isSizeDirty.
        if (sizeChanged)
            setFlags(1024L);
        else
            clearFlags(1024L);
    }

    @Override
    public boolean setTimelineRange(int timelineStart, int timelineEnd) {
        // Re-lays out the children first so the group length is current before the base class
        // applies the range.
        updateTimeline();
        return super.setTimelineRange(timelineStart, timelineEnd);
    }

    /**
     * 设置时间变化标记
     */
    public void setTimeDirty(boolean timeChanged) {
        // Flag 4096.
        if (timeChanged)
            setFlags(4096L);
        else
            clearFlags(4096L);
    }

    @Override

    public void release() {
        // Passes false, so unlike clear no removal mark goes to the tracker; the children are
        // unparented and recorded before the base release runs.
        clearChildren(false);
        super.release();
    }

    private MGroup(MGroup group) {
        super(group);
        // Each copied child is inserted without layout or mark, its parent becomes the new group,
        // and a single updateTimeline runs at the end.
        for (int i = 0; i < group.children.size(); i++) {
            insertChild((VisualM) group.children.get(i).copy(), children.size(), false, false);
        }
        updateTimeline();
    }

    /**
     * 通过{@code id}寻找子对象
     *
     * @param nativeImpl 是否执行子家族深度搜索
     * @return 查找到的子对象，未查找到则返回 null.
     */
    public VisualM findChild(int id, boolean nativeImpl) {
        // Looks only at direct children through the id index; with nativeImpl false the search
        // stops here.
        VisualM child = childrenById.get(id);
        if (child != null || !nativeImpl)
            return child;

        // Recurses into child groups in list order and returns the first match found.
        for (VisualM movie : children) {
            if (movie instanceof MGroup) {
                final VisualM ret = ((MGroup) movie).findChild(id, nativeImpl);
                if (ret != null)
                    return ret;
            }
        }
        return null;
    }

    @Override
    public void setRects(Rect defClip, Rect outBounds) {
        super.setRects(defClip, outBounds);
    }

    public MGroup(List<VisualM> children) {
        // Unlike the varargs constructor, this does not call setId(0).
        addChildren(children);
    }

    public void setAspectHint(float aspectHint) {
        this.aspectHint = aspectHint;
    }

    /**
     * 通过{@link VisualM#getId()}与对象相互匹配移除子对象
     *
     * @param child 可视覆盖物对象
     * @return 子对象被移除返回 true, 否则返回 false
     */
    public synchronized boolean removeChild(VisualM child) {
        // Matches by id rather than by identity, so the stored child is the one removed even when
        // a different object with the same id is passed.
        if (child != null) {
            final VisualM m = childrenById.get(child.getId());
            if (m != null) {
                childrenById.remove(child.getId());
                children.remove(m);
                // Added to removedChildren before updateTimeline so the relayout already includes
                // it in slot 8.
                removedChildren.add(m);
                m.tracker.clear();
                m.setParent(null);
                // Laid-out children after the removed one move back, closing the gap it leaves.
                updateTimeline();
                tracker.mark(5L, child.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * 由多个{@link VisualM}构造家族
     *
     * @param children {@link VisualM}列表
     */
    public MGroup(VisualM... children) {
        // setId(0) runs after the children are added.
        ArrayList<VisualM> group = new ArrayList<>(children.length);
        Collections.addAll(group, children);
        addChildren(group);
        setId(0);
    }

    /**
     * 设置家族 Size, 并同步子{@link VisualM}列表
     *
     * @param width  分辨率宽度, 单位像素(pixel)
     * @param layer  分辨率高度, 单位像素(pixel)
     * @param editor 编辑器{@link EnhanceVideoEditor}
     */
    @Override
    public void setSize(int width, int layer, EnhanceVideoEditor editor) {
        // Children are sized first. The group takes the new width and height only when one of its
        // display dimensions is still 0, and the base class sees the size last.
        for (VisualM child : children) {
            child.setSize(width, layer, editor);
        }
        if (getDisplayWidth() == 0 || getDisplayHeight() == 0) {
            setWidth(width);
            setLayer(layer);
        }
        if (!hasBounds)
            setBounds(new Rect(0, 0, width, layer));
        super.setSize(width, layer, editor);
    }

    @Override
    public void onRectsSet(Rect borders, Rect outBounds) {
        // Any explicit rect from the base class keeps later setSize calls from overwriting the
        // bounds.
        super.onRectsSet(borders, outBounds);
        hasBounds = true;
    }

    @Override
    public void onRectsSet(RectF borders, RectF outBounds) {
        // Same as the Rect variant, for float rects.
        super.onRectsSet(borders, outBounds);
        hasBounds = true;
    }

    @Override
    public void readFromParcel(Parcel paramParcel) {
        super.readFromParcel(paramParcel);

        // The class loader is passed so the Bundle can recreate VisualM subclasses.
        Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.readFromParcel(paramParcel);

        ArrayList<VisualM> childSimples = bundle.getParcelableArrayList("child");

        // Existing children are dropped without a tracker mark; each restored child then goes
        // through addChild, which records add mark 4, and only the last one triggers relayout.
        clearChildren(false);
        if (childSimples != null) {
            for (int i = 0; i < childSimples.size(); i++) {
                final VisualM m = childSimples.get(i);
                addChild(m, i == childSimples.size() - 1);
            }
        }
        bundle.clear();
        aspectHint = paramParcel.readFloat();
    }

    /**
     * 将子{@link VisualM}添加到家族末尾, 并重新计算时间线
     *
     * @param child 要添加的子{@link VisualM}对象
     * @return 子对象被添加返回 true, 否则返回 false
     */
    public boolean addChild(VisualM child) {
        // Appends and relays out immediately.
        return addChild(child, true);
    }

    /**
     * 将子{@link VisualM}添加到家族末尾
     *
     * @param child   要添加的子{@link VisualM}对象
     * @param relaout 是否重新计算时间线
     * @return 子对象被添加返回 true, 否则返回 false
     * @see #addChild(VisualM)
     */
    public boolean addChild(VisualM child, boolean relaout) {
        return addChild(child, null, relaout);
    }

    /**
     * 在特定{@link VisualM}对象的位置插入子对象, 并重新计算时间线
     *
     * @param child       需要添加的子对象
     * @param insertAfter 插入位置的<b>子对象</b>, 为null则在列表末尾插入
     * @return 子对象被添加返回 true, 否则返回 false
     */
    public boolean addChild(VisualM child, VisualM insertAfter) {
        return addChild(child, insertAfter, true);
    }

    /**
     * 在特定{@link VisualM}对象的位置插入子对象
     *
     * @param child        需要添加的子对象
     * @param insertAfter  插入位置的<b>子对象</b>, 为null则在列表末尾插入
     * @param markRelayout 是否重新计算时间线
     * @return 子对象被添加返回 true, 否则返回 false
     * @see #addChild(VisualM, boolean)
     */
    public boolean addChild(VisualM child, VisualM insertAfter, boolean markRelayout) {
        // insertAfter is resolved through the id index, and the new child takes that child's
        // index. For [A,B,C] with insertAfter B, the result is [A,X,B,C]. An unknown or null
        // insertAfter appends.
        int insertPoint = children.size();
        if (insertAfter != null) {
            VisualM posMovie = childrenById.get(insertAfter.getId());
            if (posMovie != null) {
                int pos = children.indexOf(posMovie);
                if (pos >= 0)
                    insertPoint = pos;
            }
        }
        return insertChild(child, insertPoint, markRelayout, true);
    }

    private synchronized boolean insertChild(VisualM child, int insertPoint, boolean markRelayout,
                                             boolean mark) {
        // Refuses null, an id already present, a child owned by another group, and the group
        // itself, returning false without changing state.
        if (child == null || childrenById.get(child.getId()) != null || child.getParent() != null
                || child == MGroup.this)
            return false;
        // Clamps the index into [0, size]; with 2 children, -3 becomes 0 and 10 becomes 2.
        insertPoint = Math.min(Math.max(0, insertPoint), children.size());
        children.add(insertPoint, child);
        childrenById.put(child.getId(), child);
        if (child instanceof MGroup && isSizeDirty()) {
            ((MGroup) child).setChildrenChanged(true);
        }
        child.setParent(MGroup.this);
        // Discards any changes the child had pending before it joined.
        child.tracker.clear();

        // When markRelayout is true the timeline is redone; when mark is true, add mark 4 is
        // recorded with the child's id.
        if (markRelayout)
            updateTimeline();
        if (mark)
            tracker.mark(4L, child.getId());
        return true;
    }

    @Override
    public float getDisAspectRatio(float ratio) {
        float ret = super.getDisAspectRatio(ratio);
        // Float.compare is used because ret == Float.NaN is never true, while Float.compare treats
        // NaN as equal to NaN.
        if (ret == 0 || Float.compare(ret, Float.NaN) == 0) {
            // Fallback order: the single child's ratio, then a positive aspectHint, then a ratio
            // computed over all children. With no children, the result comes from aspectHint or
            // from calcAspectRatio over an empty list.
            if (children.size() == 1) {
                return children.get(0).getDisAspectRatio(ratio);
            }
            if (aspectHint > 0)
                return aspectHint;
            final ArrayList<AspectRatioMedia> tempList = new ArrayList<>(children);

            return EnhanceVideoEditor.calcAspectRatio(tempList, null, ratio,
                    640, false, false);
        }
        return ret;
    }

    @Override

    public String toString() {
        return String.format(Locale.getDefault(), "%s,gray apng path:%s,childCount(%d)", super.toString(),
                getGrayApngPath(), getChildCount());
    }

    @Override

    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // The write order must stay in step with readFromParcel.
        super.writeToParcel(paramParcel, paramInt);

        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("child", children);

        bundle.writeToParcel(paramParcel, paramInt);
        bundle.clear();
        paramParcel.writeFloat(aspectHint);
    }

    /**
     * 依次排列未布局的子对象, 并同步时间线与已移除子对象到 Native 层
     */
    private void updateTimeline() {
        // Rebuilds slot 7 from scratch in list order. A child that is laidOut, or has neither a
        // positive start nor a positive end (&& binds tighter than ||), is placed at the running
        // start. Otherwise the running start jumps to the child's end. Example: A (length 100,
        // unset) goes to [0,100]; B at [300,400] moves the start to 400; C (length 50, unset) goes
        // to [400,450]; the group length becomes 450.
        native_removeArrayData(7);
        int start = 0, timelineNext;
        for (VisualM child : children) {
            if (child.laidOut || child.getTimelineStart() <= 0
                    && child.getTimelineEnd() <= 0) {
                // For a nested group this call also re-lays out that group's own children first.
                child.setTimelineRange(start, start + child.getLength());

                child.laidOut = true;
                timelineNext = child.getLength();
                start += timelineNext;
            } else {
                start = Math.max(start, child.getTimelineEnd());
                // A child with a positive start but no positive end advances the start by its
                // start plus its length: with the start at 100, start 200 and length 30 bring it
                // to 330.
                if (child.getTimelineEnd() <= 0) {
                    timelineNext = child.getTimelineStart() + child.getLength();
                    start += timelineNext;
                }
            }
            native_setArrayData(7, -1, child.m_lNativeHandle);
        }
        setLength(start);
        // Slot 8 is rebuilt from removedChildren on every pass, so it lists every removal since
        // the last detachAll.
        native_removeArrayData(8);
        for (M removedChild : removedChildren) {
            native_setArrayData(8, -1, removedChild.m_lNativeHandle);
        }
    }

    public boolean isSizeDirty() {
        return hasFlag(1024L);
    }

    /**
     * 将所有子{@link VisualM}与家族脱离
     *
     * @return {@link MGroup this}
     */

    public synchronized MGroup detachAll(boolean reserved) {
        // Children are detached without removing their native data, but they stay in both lists.
        // This is the only place removedChildren and slot 8 are emptied.
        for (VisualM child : children) {
            child.detach(false);
        }
        super.detach(reserved);
        native_removeArrayData(8);
        removedChildren.clear();
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a deep copy through copy and never throws CloneNotSupportedException.
        return copy();
    }

    @Override
    public M detach(boolean removeNative) {
        // Every detach of a group goes through detachAll, so its children are detached too.
        return detachAll(removeNative);
    }
}
