package unnamed;

/**
 * The SVG document types that render options name.
 */
public class Svg {
    /**
     * A rectangle given by its corner and size.
     */
    public static class Box {
        public final float minX;
        public final float minY;
        public final float width;
        public final float height;

        public Box(float minX, float minY, float width, float height) {
            this.minX = minX;
            this.minY = minY;
            this.width = width;
            this.height = height;
        }
    }
}
