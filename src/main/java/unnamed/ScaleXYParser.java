/*
 * Parses a scale given as a bare pair of numbers or as an array. The first two numbers are read as
 * x and y, and any further entries are skipped.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

public class ScaleXYParser implements ValueParser<ScaleXY> {
  public static final ScaleXYParser INSTANCE = new ScaleXYParser();

  @Override public ScaleXY parse(JsonReader reader, float scale) throws IOException {
    final boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    // Extra components, such as a third value, are skipped so that endArray can close the array.
    while (reader.hasNext()) {
      reader.skipValue();
    }
    if (isArray) {
      reader.endArray();
    }
    // Values are percentages: [50, 200] with scale 2 gives (1.0, 4.0).
    return new ScaleXY((x / 100f) * scale, (y / 100f) * scale);
  }
}
