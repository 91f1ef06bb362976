package unnamed;

/**
 * The fill colour and corner radius of a round background.
 */
public class CornerParams {
    public final int color;
    public final float radius;

    public CornerParams(int color, float radius) {
        this.color = color;
        this.radius = radius;
    }
}
