/*
 * Forms the abstract base of a transition between a "from" and a "to" side, which come either as
 * groups from the constructor or as copies made by setClips. resolveFrom and resolveTo prefer the
 * group, then the editor's live media with the copy's id, then the copy itself. setSize runs
 * prepare: adjustClips trims the copies to the transition duration, then the subclass's onPrepare
 * decides ready. The copies' native handles then go into array slot 2 at indices 0 and 1. Lengths
 * come from the length field until ready is true with a from copy, after which the from copy's
 * length is used. The parcel form is ready, length, then each copy behind a presence byte.
 */
package com.alvaza.internal.editor.modal;

import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorLog;

public abstract class T extends M implements SizeAware {

    /**
     * Raw transition length; adjustClips halves it while flag 1 is unset.
     */
    protected int length = 0;
    protected VisualM.Interpolator interpolator = VisualM.Interpolator.DECELERATE;
    /**
     * Result of the last prepare; this is a different value from flag 1, which setReady and
     * hasReady use.
     */
    private boolean ready;
    /**
     * Copies owned by this transition; release and finalize act on them, but the groups are left
     * alone.
     */
    private VisualM fromClip, toClip;
    private MGroup fromGroup;
    private MGroup toGroup;

    public T() {
    }

    /**
     * With motion false, or with no group and no editor match, returns the stored copy.
     */
    private VisualM resolveTo(boolean motion, EnhanceVideoEditor editor) {

        if (motion) {
            if (toGroup != null)
                return toGroup;
            if (toClip != null && editor != null) {

                // The copy carries the original's id through setIdentity, so the lookup finds the
                // live clip.
                VisualM find = (VisualM) editor.mediaAt(toClip.getId());
                if (find != null)
                    return find;
            }
        }
        return toClip;
    }

    @Override
    public M copy() {
        throw new RuntimeException("Not support!");
    }

    @Override
    public int getType() {
        return 0;
    }

    public MGroup getToGroup() {
        return toGroup;
    }

    /**
     * Clears flag 1, so adjustClips will work from half the length.
     */
    public T(final MGroup from, final MGroup to) {
        fromGroup = from;
        toGroup = to;
        setReady(false);
    }


    private VisualM resolveFrom(boolean motion, EnhanceVideoEditor editor) {

        if (motion) {
            if (fromGroup != null)
                return fromGroup;

            if (fromClip != null && editor != null) {
                VisualM find = (VisualM) editor.mediaAt(fromClip.getId());
                if (find != null)
                    return find;
            }
        }
        return fromClip;
    }

    /**
     * 获取转场第二片段引用{@link VisualM}对象
     *
     * @param resolved 是否解析{@link VisualM}
     * @return 第二片段
     */
    public VisualM getTo(boolean resolved) {
        // Passes no editor, so a resolved call yields toGroup when set and otherwise the copy,
        // never the editor's clip.
        return resolveTo(resolved, null);
    }

    /**
     * 获取转场第一片段引用{@link VisualM}对象
     *
     * @param resolved 是否解析{@link VisualM}
     * @return 第一片段
     */
    public VisualM getFrom(boolean resolved) {
        return resolveFrom(resolved, null);
    }

    @Override
    public void release() {
        // Releases only the copies made by setClips and drops the references.
        super.release();
        if (fromClip != null) {
            fromClip.release();
            fromClip = null;
        }
        if (toClip != null) {
            toClip.release();
            toClip = null;
        }
    }

    /**
     * 按转场时长调整第一第二片段的截取范围
     */
    public void adjustClips(EnhanceVideoEditor editor) {
        // Requires a non-null editor whenever a copy is set, because editor.mediaAt is called
        // directly.
        int duration = length;

        if (!hasReady())
            duration = (length / 2);

        if (fromClip != null) {
            //拿到第一片段上的转场时长
            VisualM visualM = resolveFrom(true, editor);
            // Finds the other transition attached to the from clip; its length is kept out of the
            // usable span.
            T fromTransition = (T) editor.mediaAt(visualM.getMediaId());
            int fromTransitionTiemline = fromTransition != null ? fromTransition.getLength() : 0;

            int end = fromClip.getClipEnd();
            // The trim takes the last min(span - 5 - other, duration) units, but never fewer than
            // 5. With span 200, other 40 and duration 30 it takes 30; with span 20 and other 40,
            // min(-25, 30) becomes 5.
            int start = end - Math.max(5, Math.min(visualM.computeLength(true) - 5 - fromTransitionTiemline, duration));
            fromClip.setTimeRange(start, end);
        }

        if (toClip != null) {
            VisualM visualM = resolveTo(true, editor);
            T toTransition = (T) editor.mediaAt(visualM.getPairId());
            int toTransitionTimeline = 0;
            if (toTransition != null) {
                toTransitionTimeline = toTransition.getLength();
                int maxLength = visualM.getLength();
                // When the neighbouring transition plus this duration plus 5 overruns the clip,
                // half the clip's computed length is reserved instead.
                if (toTransitionTimeline + duration + 5 > maxLength) {
                    toTransitionTimeline = visualM.computeLength(true) / 2;
                }
            }
            int start = toClip.getClipStart();
            // The to side takes the first min(max(5, span - 5 - other), duration) units; with span
            // 100, other 20 and duration 30 that is min(75, 30) = 30.
            int end = start + Math.min(Math.max(5, visualM.computeLength(true) - 5 - toTransitionTimeline), duration);
            toClip.setTimeRange(start, end);
        }

        // Makes both copies equally long by trimming the longer one; a video's source range is
        // scaled by its speed, so a length of 30 at speed 2 spans 60 source units, truncated to
        // int.
        if (fromClip != null && toClip != null && fromClip.getLength() != toClip.getLength()) {
            int minLength = Math.min(fromClip.getLength(), toClip.getLength());
            if (fromClip.getLength() != minLength) {
                int end = fromClip.getClipEnd();
                int start = fromClip instanceof VideoObject ? end - (int) (minLength * ((VideoObject) fromClip).getSpeed()) : end - minLength;
                fromClip.setTimeRange(start, end);
            }
            if (toClip.getLength() != minLength) {
                int start = toClip.getClipStart();
                int end = toClip instanceof VideoObject ? start + (int) (minLength * ((VideoObject) toClip).getSpeed()) : start + minLength;
                toClip.setTimeRange(start, end);
            }
        }

    }

    /**
     * 将当前转场关联到第一第二片段
     *
     * @param from 第一片段
     * @param to   第二片段
     */
    public void bindClips(VisualM from, VisualM to) {
        // Only registers this transition on both clips; the copies used for rendering come from
        // setClips.
        from.setOutTransition(this);
        to.setInTransition(this);
    }

    /**
     * 设置转场第一第二片段
     *
     * @param from       第一片段
     * @param to         第二片段
     * @param forReplace 为 true 时以空{@link ImageObject}占位
     */
    public void setClips(VisualM from, VisualM to, boolean forReplace) {
        // Both arguments must be non-null. With forReplace set, empty ImageObjects stand in, yet
        // they still take the originals' ids so editor lookups resolve. MOVE motion is set only on
        // real copies.
        this.fromClip = !forReplace ? (from instanceof VideoObject ? new VideoObject((VideoObject) from) : (VisualM) from.copy()) : new ImageObject();
        this.fromClip.setIdentity(from.getId());
        this.toClip = !forReplace ? (to instanceof VideoObject ? new VideoObject(((VideoObject) to)) : (VisualM) to.copy()) : new ImageObject();
        this.toClip.setIdentity(to.getId());
        if (!forReplace) {
            this.fromClip.setMotionType(VisualM.MotionType.MOVE);
            this.toClip.setMotionType(VisualM.MotionType.MOVE);
        }
    }

    @Override
    public void setSize(int width, int layer, EnhanceVideoEditor editor) {
        // The nested lock is on the same monitor and is reentrant, so it acts as one lock.
        synchronized (this) {
            synchronized (this) {
                // While prepare runs, ready is false if an earlier nonzero width or height
                // changes, and keeps its old value otherwise; afterwards it holds prepare's
                // result.
                if (width != getWidth() && getWidth() != 0
                        || layer != getHeight() && getHeight() != 0)
                    ready = false;
                setWidth(width);
                setHeight(layer);

                ready = prepare(editor);
                // Index 0 holds the from copy and index 1 the to copy; 0 is sent when a copy is
                // absent.
                native_setArrayData(2, 0, fromClip == null ? 0L : fromClip.m_lNativeHandle);
                native_setArrayData(2, 1,
                        toClip == null ? 0L : toClip.m_lNativeHandle);
            }
        }
    }

    private boolean prepare(EnhanceVideoEditor editor) {
        // Clips are trimmed before the subclass sees them.
        adjustClips(editor);
        return onPrepare(editor);
    }

    @Override
    public void setLength(int length) {
        super.setLength(length);
    }

    /**
     * The field is clamped to at least 15, but the base class receives the raw value: 10 stores 15
     * here and 10 in the base class.
     */
    public void setLengthClamped(int length) {
        this.length = Math.max(length, 15);
        setLength(length);
    }

    /**
     * The returned value becomes ready and so decides whether getLength follows the from copy.
     */
    public abstract boolean onPrepare(EnhanceVideoEditor editor);

    @Override
    public void readFromParcel(Parcel paramParcel) {
        super.readFromParcel(paramParcel);
        // Order matches writeToParcel: ready, length, then the from and to copies, each after a
        // presence byte.
        ready = paramParcel.readByte() == 1;
        length = paramParcel.readInt();
        if (paramParcel.readByte() == 1) {
            fromClip = (VisualM) paramParcel.readParcelable(VisualM.class
                    .getClassLoader());
        }
        if (paramParcel.readByte() == 1) {
            toClip = (VisualM) paramParcel.readParcelable(VisualM.class
                    .getClassLoader());
        }
    }

    public void setClips(VisualM from, VisualM to) {
        setClips(from, to, false);
    }

    public void setReady(boolean flag) {
        // Flag 1 is what adjustClips checks; it is separate from the ready field.
        if (flag)
            setFlags(1L);
        else
            clearFlags(1L);
    }

    public VisualM getToClip() {
        return getTo(false);
    }

    @Override
    public boolean setTimeRange(int paramInt1, int paramInt2) {
        // Always refuses and returns false.
        EditorLog.error("AlvaZa(T)", "Not support call setTimeRange");
        return false;
    }

    public boolean hasReady() {
        return hasFlag(1L);
    }

    @Override
    public boolean setTimelineRange(int paramInt1, int paramInt2) {
        // Always refuses and returns false.
        EditorLog.error("AlvaZa(T)", "Not support call setTimelineRange");
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // copy throws RuntimeException, so cloning a transition fails.
        return copy();
    }

    /**
     * 获取转场Clips时长
     *
     * @return 时长
     */
    @Override
    public int getDuration() {
        // Same rule as getLength.
        return fromClip != null && ready ? fromClip.getLength() : length;
    }

    @Override
    public void finalize() throws Throwable {
        // Finalizes the owned copies directly after the base class.
        super.finalize();
        if (fromClip != null) {
            fromClip.finalize();
            fromClip = null;
        }
        if (toClip != null) {
            toClip.finalize();
            toClip = null;
        }
    }

    @Override
    public int getLength() {
        // Uses the from copy's trimmed length only after a successful prepare; otherwise uses the
        // length field.
        return fromClip != null && ready ? fromClip.getLength() : length;
    }

    public VisualM getFromClip() {
        return getFrom(false);
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeByte((byte) (ready ? 1 : 0));
        paramParcel.writeInt(length);
        // A presence byte comes before each copy so readFromParcel knows whether to read one.
        if (fromClip != null) {
            paramParcel.writeByte((byte) 1);
            paramParcel.writeParcelable(fromClip, paramInt);
        } else {
            paramParcel.writeByte((byte) 0);
        }
        if (toClip != null) {
            paramParcel.writeByte((byte) 1);
            paramParcel.writeParcelable(toClip, paramInt);
        } else {
            paramParcel.writeByte((byte) 0);
        }
    }

}
