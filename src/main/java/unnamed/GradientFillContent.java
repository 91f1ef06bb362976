/*
 * Fills a stroke's paint with an animated linear or radial gradient before the base stroke draws
 * it. The constructor builds three keyframe animations (colour stops, start point, end point) from
 * the GradientStroke, registers this object as their listener and adds them to the layer. On each
 * draw the current bounds go into rect, then a gradient is looked up in a per-type cache keyed on
 * the rounded progress of the three animations, or built from their current values and stored. The
 * chosen shader is set on the inherited paint and BaseStrokeContent then draws.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientStroke;
import com.airbnb.lottie.model.content.GradientType;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.LinearGradient;
import com.alvaza.graphics.Matrix;
import com.alvaza.graphics.RadialGradient;
import com.alvaza.graphics.Shader;

public class GradientFillContent extends BaseStrokeContent {
    public final String name;
    public final boolean hidden;
    public final GradientType gradientType;
    /**
     * Number of steps each animation's progress is rounded to for the cache key: the composition
     * duration divided by 32, truncated, so 3200 gives 100, and anything under 32 gives 0, which
     * makes every key 17 and keeps one gradient per type.
     */
    public final int cacheSteps;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    public final BaseKeyframeAnimation<GradientColor, GradientColor> colorStopsAnimation;

    /**
     * Gradients already built, keyed by getCacheKey; linear and radial are kept in separate maps
     * so one type never returns the other's shader.
     */
    public final SparseArray<LinearGradient> linearGradientCache = new SparseArray<>();
    public final SparseArray<RadialGradient> radialGradientCache = new SparseArray<>();
    /**
     * Reused bounds buffer that draw fills through getBounds and both gradient builders read for
     * their coordinates.
     */
    public final RectF rect = new RectF();

    /**
     * Cap, join, miter limit, opacity, width and dash settings go to the base stroke; each of the
     * three animations is then created, listened to and added to the layer in the same way.
     */
    public GradientFillContent(AnimationHost animationHost, BaseContentLayer layer, GradientStroke fill) {
        super(animationHost, layer, fill.getCapType().toPaintCap(), fill.getJoinType().toPaintJoin(),
                fill.getMiterLimit(), fill.getOpacity(), fill.getWidth(), fill.getLineDashPattern(), fill.getDashOffset());
        this.name = fill.getName();
        this.gradientType = fill.getGradientType();
        this.hidden = fill.isHidden();
        this.cacheSteps = (int) (animationHost.getComposition().getDuration() / 32f);

        colorStopsAnimation = fill.getGradientColor().createAnimation();
        colorStopsAnimation.addUpdateListener(this);
        layer.addAnimation(colorStopsAnimation);

        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);

        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);
    }

    private int[] adjustColors(int[] colors) {
        return colors;
    }

    private int getCacheKey() {
        // Progress is scaled and rounded, so progress 0.5 with 100 steps gives 50.
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorProgress = Math.round(colorStopsAnimation.getProgress() * cacheSteps);
        // Each nonzero step multiplies the hash by 31 times that step, and zero steps leave it
        // alone, so all-zero gives 17; start 50, end 0 and colour 100 give 17 * 31 * 50 = 26350,
        // then 26350 * 31 * 100 = 81685000.
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    private RadialGradient createRadialGradient() {
        // The lookup comes first, so animation values are read and a gradient is allocated only on
        // a miss.
        int cacheKey = getCacheKey();
        RadialGradient cachedGradient = radialGradientCache.get(cacheKey);
        if (cachedGradient != null) {
            return cachedGradient;
        }
        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = colorStopsAnimation.getValue();
        int[] colors = adjustColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        // Points are offsets from the centre of rect, truncated to int: left 10, width 100 and
        // start x 5 give 60 + 5 = 65.
        int startX = (int) (rect.left + rect.width() / 2f + startPoint.x);
        int startY = (int) (rect.top + rect.height() / 2f + startPoint.y);
        int endX = (int) (rect.left + rect.width() / 2f + endPoint.x);
        int endY = (int) (rect.top + rect.height() / 2f + endPoint.y);
        // The radius is the distance from start to end, at least one pixel. For example, start
        // (0,0) and end (30,40) give 50.
        float r = (float) Math.hypot(endX - startX, endY - startY);
        if (r <= 0) {
            r = 1f;
        }
        // The gradient is centred on the start point, with radius r reaching the end point.
        RadialGradient gradient = new RadialGradient(
                startX, startY, r, colors, positions, Shader.TileMode.CLAMP);
        radialGradientCache.put(cacheKey, gradient);
        return gradient;
    }

    private LinearGradient createLinearGradient() {
        int cacheKey = getCacheKey();
        LinearGradient cachedGradient = linearGradientCache.get(cacheKey);
        if (cachedGradient != null) {
            return cachedGradient;
        }
        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = colorStopsAnimation.getValue();
        int[] colors = adjustColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        // The same centre-offset rule as the radial builder places both ends of the line.
        int linearStartX = (int) (rect.left + rect.width() / 2f + startPoint.x);
        int linearStartY = (int) (rect.top + rect.height() / 2f + startPoint.y);
        int linearEndX = (int) (rect.left + rect.width() / 2f + endPoint.x);
        int linearEndY = (int) (rect.top + rect.height() / 2f + endPoint.y);
        LinearGradient gradient = new LinearGradient(linearStartX, linearStartY,
                linearEndX, linearEndY, colors, positions, Shader.TileMode.CLAMP);
        linearGradientCache.put(cacheKey, gradient);
        return gradient;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // Bounds must be computed before either builder runs, since both read rect.
        getBounds(rect, parentMatrix, false);
        // Any type other than LINEAR takes the radial path.
        Shader gradient = gradientType == GradientType.LINEAR
                ? createLinearGradient()
                : createRadialGradient();
        // The shader stays on the paint through the base class draw that follows.
        paint.setShader(gradient);
        super.draw(canvas, parentMatrix, parentAlpha);
    }
}
