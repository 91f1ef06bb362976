/*
 * Keeps every setting of one timeline clip and turns them into the numbers the engine reads. The
 * path constructor probes the file once, as a picture by its bounds or else as a video through the
 * metadata reader. It starts the clip trimmed and placed over its whole length. Setters keep
 * values in range (opacity, right-angle rotation, trim inside the source, positive speed), and
 * getters derive sizes after rotation and lengths after speed. The copy constructor and the parcel
 * pair carry the settings across, while the engine objects stay transient and are built or bound
 * again afterwards.
 */
package com.alvaza.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.internal.ExtMediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One picture or video on the timeline. Times are in seconds: the trim range is in the source's
 * own time, the timeline range is where it plays in its scene, and speed scales the trimmed part.
 */
public class MediaObject implements Parcelable {
    /** A picture plays this long unless told otherwise. */
    public static final float DEFAULT_IMAGE_DURATION = 3f;

    private String mediaPath;
    private MediaType mediaType;
    /**
     * Source pixel size as read from the file, before the rotation in angle is applied; getWidth
     * and getHeight swap the two for a quarter turn.
     */
    private int width;
    private int height;
    /**
     * Whole source length in seconds; setTimeRange clamps the trim values into
     * 0..intrinsicDuration.
     */
    private float intrinsicDuration;
    private float trimStart;
    private float trimEnd;
    private float timelineFrom;
    private float timelineTo;
    /**
     * Divisor of getDuration; setSpeed accepts only positive values.
     */
    private float speed = 1f;
    /**
     * A multiple of 90 in [0, 360) whenever it was set through setAngle.
     */
    private int angle;
    private int mixFactor = 100;
    private float audioFadeIn;
    private MusicFilterType musicFilterType;
    private float pitch = 0.5f;
    private float audioFadeOut;
    private boolean audioMute;
    private Object tag;
    /**
     * Opacity 0..255, clamped by setAlpha.
     */
    private int alpha = 255;
    private int showAngle;
    private RectF clipRectF;
    private RectF showRectF;
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private boolean blendEnabled;
    private boolean clearImageDefaultAnimation;
    private MaskObject maskObject;
    private BlendParameters blendParameters;
    private final List<VisualFilterConfig> filterList = new ArrayList<>();
    /**
     * Null means no animation; writeToParcel marks that with a count of -1.
     */
    private List<AnimationGroup> animGroupList;
    private ArrayList<EffectInfo> effectInfos;
    private boolean hasAudio;
    private boolean independentMixFactor;
    private boolean speedHoldPitch;
    private List<PointF> speedCurvePoints;
    /** The engine's state of this media: its bound picture, rects and draw hooks (not kept in a copy or parcel). */
    private transient ExtMediaObject internalObj;
    /**
     * Set by bindImageObjectInternal; transient, so copies and parcels start without it.
     */
    private transient ImageObject bindedImageObject;
    private transient float outputAspectRatio;

    public MediaObject(String mediaPath) throws InvalidArgumentException {
        this(null, mediaPath);
    }

    /**
     * Reads the kind, size and duration of the file: a file the platform decodes as a picture is
     * a picture, one with a video or audio track is a video.
     */
    public MediaObject(Context context, String mediaPath) throws InvalidArgumentException {
        // Rejects a null or empty path and a missing file before any decoding is tried.
        if (TextUtils.isEmpty(mediaPath) || !new File(mediaPath).exists()) {
            throw new InvalidArgumentException("Media not found: " + mediaPath);
        }
        this.mediaPath = mediaPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; outWidth and outHeight
        // stay non-positive when BitmapFactory cannot read the file as a picture.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaPath, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            mediaType = MediaType.MEDIA_IMAGE_TYPE;
            width = options.outWidth;
            height = options.outHeight;
            // A picture has no length of its own, so it gets the 3-second default.
            intrinsicDuration = DEFAULT_IMAGE_DURATION;
        } else {
            mediaType = MediaType.MEDIA_VIDEO_TYPE;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mediaPath);
                // Missing or non-numeric metadata becomes 0 through parseInt, so an audio-only
                // file gets width and height 0.
                width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // The metadata duration is in milliseconds: "12345" becomes 12.345 seconds.
                intrinsicDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
                hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Unsupported media: " + mediaPath);
            } finally {
                try {
                    // Released in finally so the native retriever is freed on both the success and
                    // the failure path; an error while releasing is swallowed so it cannot replace
                    // the earlier exception.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // The whole source starts trimmed in and placed from scene time 0 to its full length, e.g.
        // a picture at 0..3.
        trimEnd = intrinsicDuration;
        timelineTo = intrinsicDuration;
    }

    /**
     * Copies every setting. The clip and show rectangles and the filter list are new objects, but
     * the mask, blend parameters, filter entries, animation groups, effect list and speed curve
     * are the same objects as in other, so changing them in place affects both. The transient
     * engine fields are left unset.
     */
    public MediaObject(MediaObject other) {
        mediaPath = other.mediaPath;
        mediaType = other.mediaType;
        width = other.width;
        height = other.height;
        intrinsicDuration = other.intrinsicDuration;
        trimStart = other.trimStart;
        trimEnd = other.trimEnd;
        timelineFrom = other.timelineFrom;
        timelineTo = other.timelineTo;
        speed = other.speed;
        angle = other.angle;
        mixFactor = other.mixFactor;
        audioFadeIn = other.audioFadeIn;
        musicFilterType = other.musicFilterType;
        pitch = other.pitch;
        audioFadeOut = other.audioFadeOut;
        audioMute = other.audioMute;
        tag = other.tag;
        alpha = other.alpha;
        showAngle = other.showAngle;
        clipRectF = other.clipRectF == null ? null : new RectF(other.clipRectF);
        showRectF = other.showRectF == null ? null : new RectF(other.showRectF);
        flipType = other.flipType;
        aspectRatioFitMode = other.aspectRatioFitMode;
        blendEnabled = other.blendEnabled;
        blendParameters = other.blendParameters;
        clearImageDefaultAnimation = other.clearImageDefaultAnimation;
        maskObject = other.maskObject;
        filterList.addAll(other.filterList);
        animGroupList = other.animGroupList;
        effectInfos = other.effectInfos;
        hasAudio = other.hasAudio;
        independentMixFactor = other.independentMixFactor;
        speedHoldPitch = other.speedHoldPitch;
        speedCurvePoints = other.speedCurvePoints;
    }

    /**
     * Turns null or a non-number into 0 instead of throwing, so unusable metadata yields zero
     * sizes or length.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public MediaObject copy() {
        return new MediaObject(this);
    }

    /**
     * Creates the engine wrapper on first use and returns the same one afterwards; a copy or
     * unparcelled object builds its own.
     */
    public ExtMediaObject getInternalObj() {
        if (internalObj == null) {
            internalObj = new ExtMediaObject(this);
        }
        return internalObj;
    }

    /** Binds the engine picture built for this media and the aspect ratio it is shown at. */
    public void bindImageObjectInternal(ImageObject imageObject, float outputAspectRatio) {
        this.bindedImageObject = imageObject;
        this.outputAspectRatio = outputAspectRatio;
    }

    public ImageObject getBindedImageObject() {
        return bindedImageObject;
    }

    public float getOutputAspectRatio() {
        return outputAspectRatio;
    }

    /** A video's sound track is present. */
    public boolean isHasAudio() {
        return hasAudio;
    }

    /** Its volume is mixed on its own instead of with the scene's. */
    public boolean isIndependentMixFactor() {
        return independentMixFactor;
    }

    public void setIndependentMixFactor(boolean independentMixFactor) {
        this.independentMixFactor = independentMixFactor;
    }

    /** Decoded in software when the engine is configured so. */
    public boolean isForceSWDecoder() {
        // Reads the engine-wide setting on every call, so this media holds no setting of its own
        // for it.
        return AlvaZa.isForceSWDecoder();
    }

    public boolean getSpeedHoldPitch() {
        return speedHoldPitch;
    }

    /** Points of a speed curve (time fraction, speed); null for a constant speed. */
    public List<PointF> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    /** Whether the scene background shows around it. */
    public boolean isBackgroundVisiable() {
        return false;
    }

    /** How long it plays on the timeline (seconds). */
    public float getLineDuration() {
        // Taken from the placement alone, unlike getDuration, which follows trim and speed: a clip
        // placed at 2..7 gives 5 whatever its speed.
        return timelineTo - timelineFrom;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getWidth() {
        // Reports the size as shown: a 1920x1080 video with angle 90 or 270 returns 1080 here and
        // 1920 from getHeight.
        return angle % 180 == 0 ? width : height;
    }

    public int getHeight() {
        return angle % 180 == 0 ? height : width;
    }

    /** Width of the source, before rotation. */
    public int getWidthInternal() {
        return width;
    }

    public int getHeightInternal() {
        return height;
    }

    /** Turned on its side (90 or 270 degrees). */
    public boolean checkIsLandRotate() {
        // After setAngle the angle is a multiple of 90 below 360, so this is true for 90 and 270.
        return angle % 180 != 0;
    }

    /** An animated picture (GIF or WebP). */
    public boolean isMotionImage() {
        // Locale.US keeps the lowercasing independent of the device language before the suffix
        // test; a video whose path has these suffixes still answers false.
        String path = mediaPath.toLowerCase(Locale.US);
        return mediaType == MediaType.MEDIA_IMAGE_TYPE && (path.endsWith(".gif") || path.endsWith(".webp"));
    }

    /** Opacity, 0 to 255. */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        // Clamps into 0..255: 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /** Opacity as a fraction (0..1). */
    public void setAlpha(float alpha) {
        // Scales a fraction to 0..255 and rounds: 0.5 gives 128, and values outside 0..1 are
        // clamped by the int overload.
        setAlpha(Math.round(alpha * 255));
    }

    /** Rotation of the shown picture in degrees (the source keeps its own). */
    public int getShowAngle() {
        return showAngle;
    }

    public void setShowAngle(int showAngle) {
        this.showAngle = showAngle;
    }

    /** Part of the source shown, in source pixels; null for all of it. */
    public RectF getClipRectF() {
        return clipRectF;
    }

    public void setClipRectF(RectF clipRectF) {
        // Stores a copy so a later change to the caller's rectangle does not move the clip.
        this.clipRectF = clipRectF == null ? null : new RectF(clipRectF);
    }

    public Rect getClipRect() {
        if (clipRectF == null) {
            return null;
        }
        Rect rect = new Rect();
        // Rounds each edge to the nearest integer, e.g. a left edge of 10.6 becomes 11.
        clipRectF.round(rect);
        return rect;
    }

    public void setClipRect(Rect clipRect) {
        // Goes through setClipRectF so null still means the whole source.
        setClipRectF(clipRect == null ? null : new RectF(clipRect));
    }

    /** Where it is shown in the frame, as fractions 0 to 1; null for the whole frame. */
    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF == null ? null : new RectF(showRectF);
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        // A null flip is stored as no flip, so getFlipType does not return null.
        this.flipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        this.aspectRatioFitMode = aspectRatioFitMode;
    }

    /** Blends with what is under it (picture in picture). */
    public void setBlendEnabled(boolean blendEnabled) {
        this.blendEnabled = blendEnabled;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    /** How it blends with what is under it; null for no blend. */
    public void setBlendParameters(BlendParameters blendParameters) {
        this.blendParameters = blendParameters;
    }

    public BlendParameters getBlendParameters() {
        return blendParameters;
    }

    /** A picture gets no default (Ken Burns) motion. */
    public void setClearImageDefaultAnimation(boolean clear) {
        clearImageDefaultAnimation = clear;
    }

    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    public MaskObject getMaskObject() {
        return maskObject;
    }

    public void setMaskObject(MaskObject maskObject) {
        this.maskObject = maskObject;
    }

    public List<VisualFilterConfig> getFilterList() {
        return filterList;
    }

    /**
     * Replaces its filters with this one.
     *
     * @throws InvalidArgumentException for a null filter
     */
    public void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException {
        // The check comes before clearing, so a rejected call leaves the current filters in place.
        if (filter == null) {
            throw new InvalidArgumentException("filter is null");
        }
        // Clearing first leaves exactly one filter after the call.
        filterList.clear();
        filterList.add(filter);
    }

    /** Replaces its filters with the registered filter id at that value. */
    public void changeFilter(int filterId, float value) {
        filterList.clear();
        // Builds a config for the id with the value as its default setting and keeps it as the
        // only filter.
        filterList.add(new VisualFilterConfig(filterId).setDefaultValue(value));
    }

    public void changeFilterList(List<VisualFilterConfig> filters) {
        // A null list leaves the media with no filters; the given configs themselves are added,
        // not copies of them.
        filterList.clear();
        if (filters != null) {
            filterList.addAll(filters);
        }
    }

    /** Length of the whole source in seconds. */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /** Only pictures take a length; a video's is its own. */
    public void setIntrinsicDuration(float duration) {
        // Resetting trim and placement to 0..duration drops any earlier trim or position: a
        // picture set to 5 seconds plays 0..5 in its scene. Zero or negative lengths, and any
        // video, are ignored.
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE && duration > 0) {
            intrinsicDuration = duration;
            trimStart = 0;
            trimEnd = duration;
            timelineFrom = 0;
            timelineTo = duration;
        }
    }

    /**
     * Trims the source to [start, end] seconds. An end at or below 0 means the source's end; both
     * are clamped into the source and swapped if reversed.
     */
    public void setTimeRange(float start, float end) {
        // With a 10-second source: (8, 3) swaps to 3..8; (-2, 0) gives 0..10; (12, 0) clamps start
        // to 10 and ends at 10, an empty trim.
        if (end <= 0 || end > intrinsicDuration) {
            end = intrinsicDuration;
        }
        start = Math.max(0, Math.min(start, intrinsicDuration));
        // Swapping after the clamping keeps both ends inside the source.
        if (start > end) {
            float swap = start;
            start = end;
            end = swap;
        }
        trimStart = start;
        trimEnd = end;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /** Playing length on the timeline: the trimmed part at the set speed. */
    public float getDuration() {
        // Example: trim 3..8 at speed 2 plays 2.5 seconds; the timeline range is not consulted.
        return (trimEnd - trimStart) / speed;
    }

    public void setSpeed(float speed) {
        // Zero or negative speeds are ignored, keeping getDuration's divisor positive.
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** Places the media at [from, to] seconds of its scene. */
    public void setTimelineRange(float from, float to) {
        // Stored as given, with no check against the duration or the order of the two ends.
        timelineFrom = from;
        timelineTo = to;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    public int getAngle() {
        return angle;
    }

    /** Rotation in degrees, kept as a right angle in [0, 360). */
    public void setAngle(int angle) {
        // Truncates toward zero to a multiple of 90, then wraps into 0..359: 100 gives 90, 450
        // gives 90, -90 gives 270 and -100 gives 270.
        this.angle = ((angle / 90 * 90) % 360 + 360) % 360;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /** The sound's fade in and fade out, in seconds. */
    public void setAudioFadeInOut(float fadeIn, float fadeOut) {
        audioFadeIn = fadeIn;
        audioFadeOut = fadeOut;
    }

    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    /** The sound effect; null for the normal sound. */
    public void setMusicFilterType(MusicFilterType musicFilterType) {
        this.musicFilterType = musicFilterType;
    }

    /** The sound effect with its pitch (0..1, 0.5 unchanged) for the custom one. */
    public void setMusicFilterType(MusicFilterType musicFilterType, float pitch) {
        this.musicFilterType = musicFilterType;
        // Both are stored as given; the pitch is not range-checked.
        this.pitch = pitch;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    /** The media's animations, null when it has none. */
    public List<AnimationGroup> getAnimGroupList() {
        return animGroupList;
    }

    /** Animates the media through these key frames (one group); null removes its animation. */
    public void setAnimationList_2(List<AnimationObject> animationObjects) {
        if (animationObjects == null) {
            animGroupList = null;
        } else {
            animGroupList = new ArrayList<>();
            // Wraps all frames in one new group whose line duration stays 0; the group copies the
            // list's elements, so later edits to the caller's list do not reach it, though the
            // frame objects themselves are shared.
            animGroupList.add(new AnimationGroup(animationObjects));
        }
    }

    public ArrayList<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    public void setEffectInfos(ArrayList<EffectInfo> effectInfos) throws InvalidArgumentException {
        this.effectInfos = effectInfos;
    }

    /** Has the player redraw the media with its changed settings (the renderer is not rebuilt). */
    public void refresh() {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * mirrored in the other. Enums come back from their ordinals, so their constant order must not
     * change between writing and reading.
     */
    protected MediaObject(Parcel in) {
        mediaPath = in.readString();
        mediaType = MediaType.values()[in.readInt()];
        width = in.readInt();
        height = in.readInt();
        intrinsicDuration = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        speed = in.readFloat();
        angle = in.readInt();
        mixFactor = in.readInt();
        // Booleans travel as one byte each, nonzero meaning true.
        audioMute = in.readByte() != 0;
        alpha = in.readInt();
        showAngle = in.readInt();
        // A null rectangle written by writeParcelable comes back as null.
        clipRectF = in.readParcelable(RectF.class.getClassLoader(), RectF.class);
        showRectF = in.readParcelable(RectF.class.getClassLoader(), RectF.class);
        flipType = FlipType.values()[in.readInt()];
        aspectRatioFitMode = AspectRatioFitMode.values()[in.readInt()];
        blendEnabled = in.readByte() != 0;
        clearImageDefaultAnimation = in.readByte() != 0;
        hasAudio = in.readByte() != 0;
        independentMixFactor = in.readByte() != 0;
        audioFadeIn = in.readFloat();
        audioFadeOut = in.readFloat();
        int musicFilter = in.readInt();
        // -1 marks a null sound effect.
        musicFilterType = musicFilter < 0 ? null : MusicFilterType.valueOf(musicFilter);
        pitch = in.readFloat();
        // Each filter is rebuilt from the three values written per entry: id, file path and
        // default value.
        for (int i = in.readInt(); i > 0; i--) {
            filterList.add(new VisualFilterConfig(in.readInt()).setFilterFilePath(in.readString()).setDefaultValue(in.readFloat()));
        }
        // A flag byte says whether mask fields follow; Java evaluates the chained arguments left
        // to right, so the reads match the write order.
        if (in.readByte() != 0) {
            maskObject = new MaskObject().setMaskId(in.readInt()).setName(in.readString())
                    .setCenter(in.readFloat(), in.readFloat()).setSize(in.readFloat(), in.readFloat())
                    .setAngle(in.readFloat()).setDisf(in.readFloat()).setCornerRadius(in.readFloat())
                    .setFeather(in.readFloat()).setInvert(in.readByte() != 0);
        }
        // -1 stands for a null animation list, while 0 gives an empty list; the loop below runs
        // for neither.
        int groups = in.readInt();
        if (groups >= 0) {
            animGroupList = new ArrayList<>();
        }
        for (int i = 0; i < groups; i++) {
            float lineDuration = in.readFloat();
            List<AnimationObject> frames = new ArrayList<>();
            for (int j = in.readInt(); j > 0; j--) {
                AnimationObject frame = new AnimationObject(in.readFloat());
                // Corners first, then the rectangle: the corner setter clears the rectangle and
                // the rectangle setter rewrites the corners from it, so a frame shown by rectangle
                // ends up with both as written.
                frame.setRectPosition(in.readParcelable(PointF.class.getClassLoader(), PointF.class), in.readParcelable(PointF.class.getClassLoader(), PointF.class),
                        in.readParcelable(PointF.class.getClassLoader(), PointF.class), in.readParcelable(PointF.class.getClassLoader(), PointF.class));
                RectF rectPosition = in.readParcelable(RectF.class.getClassLoader(), RectF.class);
                if (rectPosition != null) {
                    frame.setRectPosition(rectPosition);
                }
                frame.setRotate(in.readFloat());
                frame.setAlpha(in.readFloat());
                frames.add(frame);
            }
            AnimationGroup group = new AnimationGroup(frames);
            // lineDuration was read before the frames, matching the write order.
            group.setLineDuration(lineDuration);
            animGroupList.add(group);
        }
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. The tag, effect list, blend
     * parameters, speed curve and speed pitch setting are not written, so an unparcelled object
     * has them null or false, and its transient engine fields start empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeInt(mediaType.ordinal());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(speed);
        dest.writeInt(angle);
        dest.writeInt(mixFactor);
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeInt(alpha);
        dest.writeInt(showAngle);
        dest.writeParcelable(clipRectF, flags);
        dest.writeParcelable(showRectF, flags);
        dest.writeInt(flipType.ordinal());
        dest.writeInt(aspectRatioFitMode.ordinal());
        dest.writeByte((byte) (blendEnabled ? 1 : 0));
        dest.writeByte((byte) (clearImageDefaultAnimation ? 1 : 0));
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeByte((byte) (independentMixFactor ? 1 : 0));
        dest.writeFloat(audioFadeIn);
        dest.writeFloat(audioFadeOut);
        // Ordinal of the sound effect, or -1 for none.
        dest.writeInt(musicFilterType == null ? -1 : musicFilterType.ordinal());
        dest.writeFloat(pitch);
        dest.writeInt(filterList.size());
        for (VisualFilterConfig filter : filterList) {
            dest.writeInt(filter.getId());
            dest.writeString(filter.getFilterFilePath());
            dest.writeFloat(filter.getDefaultValue());
        }
        dest.writeByte((byte) (maskObject != null ? 1 : 0));
        if (maskObject != null) {
            dest.writeInt(maskObject.getMaskId());
            dest.writeString(maskObject.getName());
            dest.writeFloat(maskObject.getCenter().x);
            dest.writeFloat(maskObject.getCenter().y);
            dest.writeFloat(maskObject.getSize().getWidth());
            dest.writeFloat(maskObject.getSize().getHeight());
            dest.writeFloat(maskObject.getAngle());
            dest.writeFloat(maskObject.getDisf());
            dest.writeFloat(maskObject.getCornerRadius());
            dest.writeFloat(maskObject.getFeather());
            dest.writeByte((byte) (maskObject.isInvert() ? 1 : 0));
        }
        // A count of -1 tells a null list apart from an empty one; the loop condition also guards
        // against null.
        dest.writeInt(animGroupList == null ? -1 : animGroupList.size());
        for (int i = 0; animGroupList != null && i < animGroupList.size(); i++) {
            dest.writeFloat(animGroupList.get(i).getLineDuration());
            dest.writeInt(animGroupList.get(i).getAnimationObjectList().size());
            for (AnimationObject frame : animGroupList.get(i).getAnimationObjectList()) {
                dest.writeFloat(frame.getAtTime());
                dest.writeParcelable(frame.getLt(), flags);
                dest.writeParcelable(frame.getRt(), flags);
                dest.writeParcelable(frame.getRb(), flags);
                dest.writeParcelable(frame.getLb(), flags);
                // Written even when null, so the reader can tell a rectangle frame from a corner
                // frame.
                dest.writeParcelable(frame.getRectPosition(), flags);
                dest.writeFloat(frame.getRotate());
                dest.writeFloat(frame.getAlpha());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild MediaObject instances through the Parcel constructor.
     */
    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };
}
