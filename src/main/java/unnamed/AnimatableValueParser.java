/*
 * Turns a JSON property into a list of Lottie keyframes. readTree loads the next JSON value into
 * plain maps, lists, doubles, strings and booleans, and keyframes walks that tree, converting each
 * value with toPoint or toFloat. parsePoint and parseFloat chain the two steps, and
 * AnimatablePathValueParser calls the same helpers directly on a tree it has read itself.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Reads an animated property of an animation's JSON ({"k": value} or {"k": [keyframes]}, each
 * keyframe {"t": frame, "s": start, "e": end, "h": 1 to hold}) into its keyframes, linearly
 * interpolated; lengths are scaled to the screen density.
 */
public final class AnimatableValueParser {
    public static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition) throws IOException {
        return new AnimatablePointValue(keyframes(readTree(reader), composition, AnimatableValueParser::toPoint));
    }

    public static AnimatableFloatValue parseFloat(JsonReader reader, LottieComposition composition) throws IOException {
        return new AnimatableFloatValue(keyframes(readTree(reader), composition, AnimatableValueParser::toFloat));
    }

    /**
     * Expects a list whose first two numbers are x and y, and scales both by Utils.dpScale(); for
     * example, [10, 20] at a scale of 2 gives (20, 40).
     */
    static PointF toPoint(Object value) {
        List<?> values = (List<?>) value;
        return new PointF(((Number) values.get(0)).floatValue() * Utils.dpScale(), ((Number) values.get(1)).floatValue() * Utils.dpScale());
    }

    /**
     * Accepts a bare number or a list whose first element is used, so 5 and [5, 7] both give 5
     * times Utils.dpScale(), whatever the property is.
     */
    static Float toFloat(Object value) {
        Object number = value instanceof List ? ((List<?>) value).get(0) : value;
        return ((Number) number).floatValue() * Utils.dpScale();
    }

    static <T> List<Keyframe<T>> keyframes(Object property, LottieComposition composition, Function<Object, T> valueOf) {
        Object k = ((Map<?, ?>) property).get("k");
        List<Keyframe<T>> keyframes = new ArrayList<>();
        // A "k" that is not a non-empty list of maps is one fixed value. For example, {"k": [1,
        // 2]} gives a single keyframe built from [1, 2] with no frame times.
        if (!(k instanceof List) || ((List<?>) k).isEmpty() || !(((List<?>) k).get(0) instanceof Map)) {
            keyframes.add(new Keyframe<>(valueOf.apply(k)));
            return keyframes;
        }
        List<?> frames = (List<?>) k;
        for (int i = 0; i < frames.size(); i++) {
            Map<?, ?> frame = (Map<?, ?>) frames.get(i);
            // The following frame supplies this keyframe's end frame and, when this frame has no
            // "e", its end value.
            Map<?, ?> next = i + 1 < frames.size() ? (Map<?, ?>) frames.get(i + 1) : null;
            // A frame without "s" adds no keyframe, but the frame before it still reads it as its
            // next frame for the end time.
            if (!frame.containsKey("s")) {
                continue;
            }
            Object end = frame.get("s");
            if (frame.containsKey("e")) {
                end = frame.get("e");
            } else if (next != null && next.containsKey("s") && !Double.valueOf(1).equals(frame.get("h"))) {
                end = next.get("s");
            }
            // The last frame gets a null end frame. For example,
            // [{"t":0,"s":[10]},{"t":30,"s":[20]}] gives a keyframe from frame 0 to 30 going from
            // 10 to 20 (scaled), then one at frame 30 holding 20.
            Float endFrame = next == null ? null : ((Number) next.get("t")).floatValue();
            keyframes.add(new Keyframe<>(composition, valueOf.apply(frame.get("s")), valueOf.apply(end),
                    new LinearInterpolator(), ((Number) frame.get("t")).floatValue(), endFrame));
        }
        return keyframes;
    }

    /**
     * The next JSON value as maps, lists, numbers (double), strings and booleans.
     */
    static Object readTree(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> object = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // Recurses once for each member; the LinkedHashMap keeps the JSON key order.
                    object.put(reader.nextName(), readTree(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                List<Object> array = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readTree(reader));
                }
                reader.endArray();
                return array;
            case NUMBER:
                // Every number, integral or not, comes back as a Double, which is why callers cast
                // to Number before converting.
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                return reader.nextString();
            default:
                // A JSON null or any other token is consumed and becomes null, so the reader stays
                // positioned on the next value.
                reader.skipValue();
                return null;
        }
    }
}
