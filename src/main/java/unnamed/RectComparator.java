/*
 * Declares ordering checks between two Bounds. defaultComparator is created once when the
 * interface initializes.
 */
package unnamed;

public interface RectComparator {
   RectComparator defaultComparator = RectComparatorDefaults.Companion.create();

   boolean isBefore(Bounds first, Bounds second);

   boolean isAfter(Bounds first, Bounds second);

   public interface PairComparator {
       boolean compare(PathData first, PathData second);
   }

}
