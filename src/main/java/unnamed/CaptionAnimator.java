/*
 * Turns each caption word's timing and CaptionAnimation into back-to-back IAnim segments stored on
 * the word, then draws whichever segment covers the playhead. prepare and preview undo the word's
 * rotation with getRotatedBounds and pass the box to buildAnimations. getFrameParam interpolates
 * the covering segment, rotates it back and hands four corner points to drawRect, while onProgress
 * chooses which word to draw. currentWord, the words list and rotateMatrix are state shared
 * between these calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionAnimation;
import com.dalrivio.publik.model.IAnim;
import com.dalrivio.publik.model.IFrameParam;
import com.dalrivio.publik.model.WordInfo;
import com.dalrivio.publik.ui.CaptionDrawRect;

import java.util.ArrayList;
import java.util.List;

public class CaptionAnimator {
    public CaptionDrawRect drawRect;
    /**
     * Kept free between the in and out transitions when buildAnimations fits them into a line.
     */
    public static final int PADDING = TimeUtils.toMilliseconds(0.2f);
    /**
     * Last-resort candidates for onProgress, tried in list order; setWords replaces the reference
     * without copying.
     */
    public List<WordInfo> words = new ArrayList<>();
    /**
     * Set by preview and cleared by reset; onProgress tries it second.
     */
    public WordInfo currentWord;
    /**
     * Converts fractional push points to canvas coordinates and back.
     */
    public VirtualVideo.Size canvasSize = new VirtualVideo.Size(0, 0);
    /**
     * Reused by every getFrameParam call and reset before each use, so no rotation carries over
     * between frames.
     */
    public Matrix rotateMatrix = new Matrix();

    public CaptionAnimator(int width, int height, CaptionDrawRect drawRect) {
        canvasSize.set(width, height);
        this.drawRect = drawRect;
    }

    /**
     * Appends, in time order, an optional in transition, one middle segment and an optional out
     * transition; the first starts at the word start, each ends where the next begins, and the
     * last ends at the word end.
     */
    public final void buildAnimations(
            int angle,
            @NonNull Rect bounds,
            @Nullable CaptionAnimation captionAnimation,
            int lineDuration,
            @NonNull WordInfo word,
            @NonNull List<IAnim> outAnimList
    ) {
        // No animation means no segments, so the word later draws its static points.
        if (captionAnimation == null) return;
        int inDuration = TimeUtils.toMilliseconds(captionAnimation.getInDuration());
        int outDuration = TimeUtils.toMilliseconds(captionAnimation.getOutDuration());
        int ensureDuration = inDuration + outDuration + PADDING;
        // Both transitions shrink by lineDuration / ensureDuration with integer division: in = out
        // = 500 with a padding of 200 on a 1000 line gives 500 * 1000 / 1200 = 416 each.
        if (ensureDuration >= lineDuration) {
            inDuration = inDuration * lineDuration / ensureDuration;
            outDuration = outDuration * lineDuration / ensureDuration;
        }
        float scale = word.getDisf();
        RectF orgRect = new RectF(bounds);
        int lineFrom = (int) word.getStart();
        if (inDuration > 0 && captionAnimation.getAnimationType() != null) {
            int to = lineFrom + inDuration;
            outAnimList.add(createTransitionAnim(angle, scale, captionAnimation, captionAnimation.getAnimationType(), true, orgRect, lineFrom, to));
            lineFrom = to;
        }
        IAnim midAnim = createAnim(angle);
        midAnim.setScale(scale, scale);
        // The middle stops outDuration early only when an out type exists; otherwise it runs to
        // the word end.
        if (captionAnimation.getAnimationTypeOut() != null) {
            midAnim.setTimelineRange(lineFrom, (int) (word.getEnd() - outDuration));
        } else {
            midAnim.setTimelineRange(lineFrom, (int) (word.getEnd()));
        }
        midAnim.setShowRectangle(orgRect, orgRect);
        outAnimList.add(midAnim);
        if (outDuration > 0 && captionAnimation.getAnimationTypeOut() != null) {
            int to = (int) (word.getEnd());
            lineFrom = to - outDuration;
            outAnimList.add(createTransitionAnim(angle, scale, captionAnimation, captionAnimation.getAnimationTypeOut(), false, orgRect, lineFrom, to));
        }
    }

    /**
     * With no points bounds is null and the word keeps its previous list; unlike preview,
     * currentWord is untouched.
     */
    public void prepare(@NonNull WordInfo word) {
        CaptionAnimation captionAnimation = word.getCaptionAnimation();
        int lineDuration = (int) (word.getEnd() - word.getStart());
        ArrayList<IAnim> animList = new ArrayList<>();
        int angle = (int) (word.getRotateAngle());
        Rect bounds = getRotatedBounds(angle, word.getListPointF());
        if (bounds != null) {
            buildAnimations(angle, bounds, captionAnimation, lineDuration, word, animList);
            word.setAnimList(animList);
        }

    }

    public void reset() {
        currentWord = null;
    }

    /**
     * Start and end angle match, so segments never spin.
     */
    @NonNull
    public final IAnim createAnim(int angle) {
        IAnim anim = new IAnim();
        anim.setShowAngle(angle, angle);
        return anim;
    }

    /**
     * Scales about the centre into a new RectF: 0.5 turns 100 by 50 into 50 by 25; a negative
     * scale returns an unchanged copy.
     */
    public final RectF scaleRect(RectF rectF, float scale) {
        if (scale >= 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale, rectF.centerX(), rectF.centerY());
            RectF anim = new RectF();
            matrix.mapRect(anim, rectF);
            float w = anim.width();
            float h = anim.height();
            // A side under 1.6 grows to 1.6 from the left and top edges, so a zoom of 0 gives a
            // 1.6 square whose top-left corner is the old centre.
            if (w < 1.6f || h < 1.6f) {
                anim.set(
                        anim.left,
                        anim.top,
                        anim.left + Math.max(1.6f, w),
                        anim.top + Math.max(1.6f, h)
                );
            }
            return anim;
        } else {
            return new RectF(rectF);
        }

    }

    /**
     * The point is a fraction of the canvas: (0.5, 0.5) on 1920 by 1080 centres the same-sized
     * rectangle at (960, 540).
     */
    public final RectF rectAtPoint(RectF rectF, PointF point) {
        if (point == null) return new RectF(rectF);
        float w = rectF.width();
        float h = rectF.height();
        float cx = point.x * canvasSize.width;
        float cy = point.y * canvasSize.height;
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * orgRect is the end state of an in transition and the start state of an out transition.
     */
    public final IAnim createTransitionAnim(int angle,
                                       float scale,
                                       CaptionAnimation captionAnimation,
                                       CaptionAnimation.CaptionAnimationType type,
                                       boolean in,
                                       @NonNull RectF orgRect,
                                       int lineFrom,
                                       int lineTo) {
        IAnim anim = createAnim(angle);
        anim.setTimelineRange(lineFrom, lineTo);
        anim.setScale(scale, scale);
        if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM) {
            if (in) {
                anim.setShowRectangle(scaleRect(orgRect, captionAnimation.getZoomIn()), orgRect);
                // Zooming in also raises the scale from 0 to the word scale; zooming out lowers it
                // to 0.
                anim.setScale(0, scale);
            } else {
                anim.setScale(scale, 0);
                anim.setShowRectangle(orgRect, scaleRect(orgRect, captionAnimation.getZoomOut()));
            }
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE) {
            if (in) {
                PointF pointF = captionAnimation.getPushStartPointF();
                // Without a push point the rectangle's own centre is used, so the move has no
                // offset.
                if (pointF == null) {
                    pointF = new PointF(
                            orgRect.centerX() / canvasSize.width,
                            orgRect.centerY() / canvasSize.height);
                }
                anim.setShowRectangle(rectAtPoint(orgRect, pointF), orgRect);
            } else {
                PointF pointF = captionAnimation.getPushEndPointF();
                if (pointF == null) {
                    pointF = new PointF(
                            orgRect.centerX() / canvasSize.width,
                            orgRect.centerY() / canvasSize.height);
                }
                anim.setShowRectangle(orgRect, rectAtPoint(orgRect, pointF));
            }
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND) {
            // These types and any other keep orgRect at both ends.
            anim.setShowRectangle(orgRect, orgRect);
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) {
            anim.setShowRectangle(orgRect, orgRect);
        } else {
            anim.setShowRectangle(orgRect, orgRect);
        }
        return anim;
    }

    /**
     * Returns the frame for the first segment whose range holds the position. It returns null when
     * none does, including at exactly the word end. A word with no or an empty animation list gets
     * its static points at percent 1.
     */
    public IFrameParam getFrameParam(WordInfo word, int position) {
        if (word == null) return null;
        List<IAnim> animList = word.getAnimList();
        IFrameParam iFrameParam = null;
        if (animList != null && !animList.isEmpty()) {
            int count = animList.size();
            for (int i = 0; i < count; i++) {
                IAnim iAnim = animList.get(i);

                // Ranges are half-open, so a shared boundary belongs to the later segment, and
                // percent runs from 0 toward 1.
                if (iAnim.getLineFrom() <= position && position < iAnim.getLineTo()) {
                    float percent = (position - iAnim.getLineFrom() + 0f) /
                            iAnim.getDuration();
                    RectF anim = iAnim.getCurrentRect(percent);
                    float mAngle = iAnim.getCurrentAngle(percent);
                    rotateMatrix.reset();
                    rotateMatrix.postRotate(mAngle, anim.centerX(), anim.centerY());
                    float[] point = new float[8];
                    // Corner order is left-top, left-bottom, right-bottom, right-top, so indices 0
                    // and 2 are opposite corners as getRotatedBounds expects.
                    rotateMatrix.mapPoints(point, new float[]{anim.left, anim.top,
                            anim.left, anim.bottom, anim.right,
                            anim.bottom, anim.right, anim.top});
                    List<PointF> list = new ArrayList<>();
                    list.add(new PointF(point[0], point[1]));
                    list.add(new PointF(point[2], point[3]));
                    list.add(new PointF(point[4], point[5]));
                    list.add(new PointF(point[6], point[7]));
                    iFrameParam = new IFrameParam(percent, list, mAngle, iAnim.getScale(percent));
                    break;
                }
            }
        } else {
            iFrameParam = new IFrameParam(1, word.getListPointF()
                    , word.getRotateAngle(), word.getDisf());
        }
        return iFrameParam;
    }

    /**
     * Rotates points 0 and 2 by minus angle about their midpoint and truncates to int; at angle 0,
     * (10.7, 20.2) and (110.9, 70.5) give Rect(10, 20, 110, 70).
     */
    public final Rect getRotatedBounds(int angle, List<PointF> listPointF) {
        if (listPointF != null && listPointF.size() != 0) {
            PointF topLeft = listPointF.get(0);
            PointF bottomRight = listPointF.get(2);
            Matrix matrix = new Matrix();
            matrix.postRotate(-angle, (topLeft.x + bottomRight.x) / 2,
                    (topLeft.y + bottomRight.y) / 2);
            float[] start = new float[2];
            float[] end = new float[2];
            matrix.mapPoints(start, new float[]{
                    topLeft.x, topLeft.y
            });
            matrix.mapPoints(end, new float[]{
                    bottomRight.x, bottomRight.y
            });
            return new Rect((int) start[0], (int) start[1], (int) end[0], (int) end[1]);
        }
        return null;
    }

    /**
     * The word end is inclusive here but excluded by getFrameParam, so at exactly the end this
     * returns true without drawing.
     */
    public final boolean drawWordAt(int position, WordInfo word) {
        if (word != null && word.getStart() <= position
                && position <= word.getEnd()) {
            IFrameParam iFrameParam = getFrameParam(word, position);
            if (iFrameParam != null) {
                drawRect.setDrawRect(iFrameParam.getList());
            }
            return true;
        }
        return false;
    }

    public void setCurrent(WordInfo word) {
        preview(word, word.getListPointF(), word.getCaptionAnimation());
    }

    /**
     * Needs exactly four points, may use points and animation other than the word's own, and makes
     * the word current.
     */
    public void preview(WordInfo word,
                        List<PointF> listPointF,
                        CaptionAnimation captionAnimation) {
        if (listPointF == null || listPointF.size() != 4) return;
        int duration = (int) (word.getEnd() - word.getStart());
        int angle = (int) word.getRotateAngle();
        Rect bounds = getRotatedBounds(angle, listPointF);
        ArrayList<IAnim> animList = new ArrayList<>();
        buildAnimations(angle, bounds, captionAnimation, duration, word, animList);
        word.setAnimList(animList);
        currentWord = word;
    }

    /**
     * Draws the caption object's points without animation.
     */
    public void seekTo(int position) {
        if (currentWord != null && currentWord.getStart() <= position
                && position <= currentWord.getEnd()) {
            drawRect.setDrawRect(currentWord.getCaptionObject().getListPoint());
        }
    }

    /**
     * Stops at the first word whose range holds the position; the view is hidden only when none
     * does.
     */
    public void onProgress(int position, @Nullable WordInfo current) {
        boolean drawResult = current != null && drawWordAt(position, current);
        if (!drawResult) drawResult = drawWordAt(position, currentWord);
        if (!drawResult) {
            int count = words.size();
            for (int i = 0; i < count; i++) {
                drawResult = drawWordAt(position, words.get(i));
                if (drawResult) {
                    break;
                }
            }
        }
        if (!drawResult) {
            drawRect.setVisibleUI(false);
        }
    }

    public void setWords(List<WordInfo> words) {
        this.words = words;
    }
}
