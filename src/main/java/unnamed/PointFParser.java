/*
 * Stateless ValueParser that reads a point from Lottie JSON through JsonValueUtils.readPoint,
 * applying the given scale. INSTANCE is the shared instance.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class PointFParser implements ValueParser<PointF> {
  public static final PointFParser INSTANCE = new PointFParser();

  @Override
  public PointF parse(JsonReader reader, float scale) throws IOException {
    return JsonValueUtils.readPoint(reader, scale);
  }
}
