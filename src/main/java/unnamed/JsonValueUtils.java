/*
 * Parses one 2D point from a Lottie JSON reader in any of three layouts, and scales both
 * coordinates by one factor.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads the points of an animation's JSON: two numbers, bare or in an array, or an {"x", "y"}
 * object.
 */
public final class JsonValueUtils {
    public static PointF readPoint(JsonReader reader, float scale) throws IOException {
        float x;
        float y;
        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
            // A key that is missing from the object leaves that coordinate at 0.
            x = 0f;
            y = 0f;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("x".equals(name)) {
                    x = (float) reader.nextDouble();
                } else if ("y".equals(name)) {
                    y = (float) reader.nextDouble();
                } else {
                    // Unknown keys are skipped so the reader stays in step.
                    reader.skipValue();
                }
            }
            reader.endObject();
        } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            // Extra items are skipped: [1, 2, 3] gives x 1 and y 2, and the 3 is skipped, so
            // endArray finds the array's end.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else {
            // The bare form reads two numbers in a row from the enclosing container.
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
        }
        // For example (10, 20) with scale 2 gives (20, 40).
        return new PointF(x * scale, y * scale);
    }
}
