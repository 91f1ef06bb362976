/*
 * Turns a MediaObject into the editor's ImageObject or VideoObject and fills an MGroup with its
 * animation keyframes. createImage builds the object by copying path, duration, size, speed and
 * trim; it optionally sets rects on the media's internal object, links the two, and binds the
 * object back to the media with an aspect ratio. The five-argument applyAnimation sets clip and
 * timeline ranges, then calls the six-argument one. That overload computes display bounds with
 * MediaRectCalc, resets the group, and adds keyframes from the first AnimationGroup either as
 * rectangles or as four mapped corner points.
 */
package com.alvaza.utils.timeline;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.RenderTarget;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.timeline.animation.AnimationResult;

import java.util.ArrayList;
import java.util.List;

public class MediaImageBuilder {
    /**
     * When skipRects is true, the scene and clip rects are left as they are; the layer value is
     * always written through setMediaType.
     */
    public static ImageObject createImage(boolean skipRects, MediaObject mediaObject, Rect rect, Rect cropRect, int layer, boolean link) {
        if (!skipRects) {
            mediaObject.getInternalObj().setSceneRect(rect);
            mediaObject.getInternalObj().setClipRect(cropRect);
        }
        mediaObject.getInternalObj().setMediaType(layer);
        ImageObject imageObject;
        // Any type other than MEDIA_VIDEO_TYPE becomes a plain ImageObject with static motion and
        // a single speed. Video gets a VideoObject that carries the decoder choice, pitch-holding
        // speed and speed curve.
        if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
            imageObject = new ImageObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            imageObject.setMotionType(VisualM.MotionType.STATIC);
            imageObject.setSpeed(mediaObject.getSpeed());
        } else {
            VideoObject videoObject = new VideoObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), false);
            imageObject = videoObject;
            imageObject.setMotionType(VisualM.MotionType.STATIC);
            videoObject.setForceSwDecoder(mediaObject.isForceSWDecoder());
            videoObject.setSpeed(mediaObject.getSpeed(), mediaObject.getSpeedHoldPitch());
            videoObject.setSpeedCurve(mediaObject.getSpeedCurvePoints());
            // The trim is applied only when start is below end, so equal or reversed values leave
            // the whole clip in use.
            if (mediaObject.getTrimStart() < mediaObject.getTrimEnd()) {
                imageObject.setClipRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
            }
        }
        if (link) {
            ImageUtils.linkImage(mediaObject, imageObject);
        }
        // Aspect ratio is the rect's width over its height, e.g. 1920 by 1080 gives about 1.78. A
        // null or empty rect gives 1.0, which also keeps a zero height out of the division.
        mediaObject.bindImageObjectInternal(imageObject, rect != null && !rect.isEmpty() ? ((float) rect.width()) / ((float) rect.height()) : 1.0f);
        imageObject.setFlipped(true);
        imageObject.setZIndex(0);
        return imageObject;
    }

    /**
     * Only the first AnimationGroup is used, and its object list must be non-empty, since index 0
     * is read without a check.
     */
    public static AnimationResult applyAnimation(boolean skipRects, MediaObject object, ImageObject imageObject, Rect rect, Rect targetRect, MGroup group) {
        List<AnimationGroup> animGroupList = object.getAnimGroupList();
        int i = 0;
        boolean hasAnimation = animGroupList != null && animGroupList.size() > 0;
        RectF bounds = MediaRectCalc.compute(skipRects, object, imageObject, false, rect, targetRect);
        object.getInternalObj().setFlagged(hasAnimation);
        // The group's keyframes and state are cleared on every call, so a media without animations
        // ends with no keyframes rather than stale ones.
        group.setKeyFrames(null);
        group.resetState();
        group.setHasBounds(true);
        AnimationResult animationResult = new AnimationResult();
        if (hasAnimation) {
            AnimationGroup animationGroup = animGroupList.get(0);
            List<AnimationObject> animationObjectList = animationGroup.getAnimationObjectList();
            int size = animationObjectList.size();
            float lineDuration;
            // Line duration is the timeline span when that range is valid, e.g. from 2 to 7 gives
            // 5. Otherwise it is the group's own line duration, or the media duration if that is
            // 0.
            if (object.getTimelineFrom() >= 0.0f && object.getTimelineTo() > object.getTimelineFrom()) {
                lineDuration = object.getTimelineTo() - object.getTimelineFrom();
            } else {
                lineDuration = animationGroup.getLineDuration();
                if (lineDuration == 0.0f) {
                    lineDuration = object.getDuration();
                }
            }
            // The first object decides the mode for the whole list: rectangle keyframes mapped
            // against targetRect's size, or corner points mapped against rect.
            if (animationObjectList.get(0).isShowByRectF()) {
                List<VisualM.KeyFrame> keyFrames = new ArrayList<>();
                VirtualVideo.Size frameSize = new VirtualVideo.Size(targetRect.width(), targetRect.height());
                while (i < size) {
                    AnimationObject animationObject = animationObjectList.get(i);
                    // In rectangle mode, the first frame outside 0 to lineDuration ends the loop,
                    // so later frames are dropped even if their times are in range.
                    if (animationObject.getAtTime() < 0.0f || animationObject.getAtTime() > lineDuration) {
                        break;
                    }
                    RectF frameRect = RectMapper.map(animationObject.getRectPosition(), frameSize);
                    VisualM.KeyFrame keyFrame = new VisualM.KeyFrame(MiscUtils.s2ms(animationObject.getAtTime()), frameRect, animationObject.getRotate());
                    keyFrame.setAlpha(ImageUtils.toAlpha(animationObject.getAlpha()));
                    keyFrames.add(keyFrame);
                    i++;
                }
                group.setKeyFrames(keyFrames);
                animationResult.setAnimatedByRect(true);
            } else {
                PointF topRight;
                PointF bottomLeft;
                PointF bottomRight;
                int frameIndex = 1;
                AnimationObject firstFrame = animationObjectList.get(0);
                // The first corner frame is added without any time check; each later frame is
                // tested against lineDuration on its own.
                PointF topLeft = mapPoint(firstFrame.getLt(), rect);
                topRight = mapPoint(firstFrame.getRt(), rect);
                bottomLeft = mapPoint(firstFrame.getLb(), rect);
                bottomRight = mapPoint(firstFrame.getRb(), rect);
                RenderTarget renderTarget = new RenderTarget(topLeft, topRight, bottomLeft, bottomRight);
                int alpha = ImageUtils.toAlpha(firstFrame.getAlpha());
                group.addKeyFrame(renderTarget, MiscUtils.s2ms(firstFrame.getAtTime()), alpha);
                animationObjectList.get(size - 1).getAtTime();
                object.getSpeed();
                while (frameIndex < size) {
                    AnimationObject frame = animationObjectList.get(frameIndex);
                    topLeft = mapPoint(frame.getLt(), rect);
                    topRight = mapPoint(frame.getRt(), rect);
                    bottomLeft = mapPoint(frame.getLb(), rect);
                    bottomRight = mapPoint(frame.getRb(), rect);
                    RenderTarget nextTarget = new RenderTarget(topLeft, topRight, bottomLeft, bottomRight);
                    int nextAlpha = ImageUtils.toAlpha(frame.getAlpha());
                    // A frame past the line duration is skipped and the loop goes on, whereas the
                    // rectangle branch stops at the first such frame.
                    if (frame.getAtTime() <= lineDuration) {
                        frame.getAtTime();
                        object.getSpeed();
                        group.addKeyFrame(nextTarget, MiscUtils.s2ms(frame.getAtTime()), nextAlpha);
                    } else {
                        // Diagnostic text for frames past the line duration; it is built but not output
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("fixMediaAnim: time error： atTime:");
                        stringBuilder.append(frame.getAtTime());
                        stringBuilder.append(">> mo:");
                        stringBuilder.append(object.getIntrinsicDuration());
                        stringBuilder.append(">>");
                        stringBuilder.append(lineDuration);
                    }
                    frameIndex++;
                }
            }
        }
        // The bounds are still returned in the result when skipRects keeps them off the internal
        // object.
        if (!skipRects) {
            object.getInternalObj().setShowRect(bounds);
        }
        animationResult.setBounds(bounds);
        return animationResult;
    }

    /**
     * Delegates to ImageUtils.mapPoint with the same arguments.
     */
    public static PointF mapPoint(PointF pointF, Rect rect) {
        return ImageUtils.mapPoint(pointF, rect);
    }

    /**
     * Clip range is set only for videos and motion images with start below end. The timeline
     * always starts at 0 and runs to the line duration when the timeline range is valid, otherwise
     * to the full duration.
     */
    public static AnimationResult applyAnimation(MediaObject mediaObject, MGroup mGroup, ImageObject imageObject, Rect rect, Rect targetRect) {
        if ((imageObject instanceof VideoObject) || mediaObject.isMotionImage()) {
            if (mediaObject.getTrimStart() < mediaObject.getTrimEnd()) {
                imageObject.setClipRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
            }
        }
        if (mediaObject.getTimelineFrom() >= 0.0f && mediaObject.getTimelineFrom() < mediaObject.getTimelineTo()) {
            imageObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getLineDuration()));
        } else {
            imageObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
        }
        // The arguments cross over: this method's targetRect fills the rect slot, which is used
        // for corner mapping, and its rect fills the targetRect slot, which sets the
        // rectangle-mode frame size. skipRects is always false here.
        return applyAnimation(false, mediaObject, imageObject, targetRect, rect, mGroup);
    }
}
