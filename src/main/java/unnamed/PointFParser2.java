package unnamed;

import java.io.IOException;

public class PointFParser2 implements jy5<PointF2> {
  public static final PointFParser2 INSTANCE = new PointFParser2();

  @Override public PointF2 a(ox2 reader, float scale) throws IOException {
    // Accepts two numbers, either bare or wrapped in an array; any extra elements are skipped.
    final boolean isArray = reader.T() == ox2.b.BEGIN_ARRAY;
    if (isArray) {
      reader.d();
    }
    float x = (float) reader.y();
    float y = (float) reader.y();
    while (reader.r()) {
      reader.e0();
    }
    if (isArray) {
      reader.i();
    }
    // Inputs are percentages: x=50, y=20 with scale 2 gives (1.0, 0.4).
    return new PointF2((x / 100f) * scale, (y / 100f) * scale);
  }
}
