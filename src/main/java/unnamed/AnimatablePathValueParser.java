/*
 * Parses a position property from an animation's JSON. It reads the property whole into maps and
 * lists, then builds either one point animation or two independent float animations for x and y.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.Map;

/**
 * Reads an animated position: one point property, or x and y animated apart ({"s": true, "x": ...,
 * "y": ...}).
 */
public final class AnimatablePathValueParser {
    /**
     * The property tree is read first so its "s" flag can be checked before a parser is chosen. A
     * missing or false flag gives the point path, parsed from the same map.
     */
    public static AnimatableValue<PointF, PointF> parseSplitPath(JsonReader reader, LottieComposition composition) throws IOException {
        Map<?, ?> property = (Map<?, ?>) AnimatableValueParser.readTree(reader);
        if (Boolean.TRUE.equals(property.get("s"))) {
            // Each of "x" and "y" is its own property map with its own "k", so the two axes may
            // have different keyframe times.
            return new AnimatableSplitDimensionPathValue(
                    new AnimatableFloatValue(AnimatableValueParser.keyframes(property.get("x"), composition, AnimatableValueParser::toFloat)),
                    new AnimatableFloatValue(AnimatableValueParser.keyframes(property.get("y"), composition, AnimatableValueParser::toFloat)));
        }
        return new AnimatablePathValue(AnimatableValueParser.keyframes(property, composition, AnimatableValueParser::toPoint));
    }
}
