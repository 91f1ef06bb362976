/*
 * A BaseShape that can be copied and that exposes its Style and its PathData.
 */
package unnamed;

public interface ShapeSource extends BaseShape {
   ShapeSource copy();

   Style getStyle();

   PathData getPath();
}
